// Stand-in for AndroidAutoSize (me.jessyan.autosize): design size from the manifest meta-data and the device's initial metrics.
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {
    private static AutoSizeConfig instance;
    final int designWidthInDp, designHeightInDp, screenWidth, screenHeight;
    final float initDensity, initScaledDensity;

    private AutoSizeConfig(Context app) {
        Bundle meta;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        designWidthInDp = meta == null ? 0 : meta.getInt("design_width_in_dp");
        designHeightInDp = meta == null ? 0 : meta.getInt("design_height_in_dp");
        if (designWidthInDp <= 0) throw new IllegalStateException("you must set design_width_in_dp in your AndroidManifest file");
        if (designHeightInDp <= 0) throw new IllegalStateException("you must set design_height_in_dp in your AndroidManifest file");
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeight = m.heightPixels;
        initDensity = m.density;
        initScaledDensity = m.scaledDensity;
    }

    public static synchronized AutoSizeConfig getInstance() {
        if (instance == null) {
            try {
                // This finds the Application through ActivityThread on first use. The library is
                // instead initialised at startup by its own content provider.
                Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app == null) throw new IllegalStateException("AutoSize is not initialised");
                instance = new AutoSizeConfig(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("AutoSize is not initialised", e);
            }
        }
        return instance;
    }
}
