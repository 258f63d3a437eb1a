// Stand-in for AndroidAutoSize (me.jessyan.autosize): rewrites a Resources' DisplayMetrics so the design size fills the screen.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    public static void autoConvertDensityOfGlobal(Resources resources) {
        autoConvertDensity(resources, AutoSizeConfig.getInstance().designWidthInDp, true);
    }

    /**
     * Only density, densityDpi and scaledDensity are rewritten here. The library also sets xdpi
     * for its subunits.
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig c = AutoSizeConfig.getInstance();
        float density = (isBaseOnWidth ? c.screenWidth : c.screenHeight) / sizeInDp;
        DisplayMetrics m = resources.getDisplayMetrics();
        m.density = density;
        m.densityDpi = (int) (density * 160);
        m.scaledDensity = density * (c.initScaledDensity / c.initDensity);
    }
}
