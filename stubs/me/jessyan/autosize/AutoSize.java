// Stand-in for AndroidAutoSize (me.jessyan.autosize): adapts an Activity's and the Application's density to the global design size.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    public static void autoConvertDensityOfGlobal(Activity activity) {
        autoConvertDensity(activity, AutoSizeConfig.getInstance().designWidthInDp, true);
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, isBaseOnWidth);
        AutoSizeCompat.autoConvertDensity(activity.getApplication().getResources(), sizeInDp, isBaseOnWidth);
    }
}
