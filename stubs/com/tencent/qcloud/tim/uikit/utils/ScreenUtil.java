// Stand-in for TUIKit 4.x ScreenUtil.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static DisplayMetrics metrics(Context context) {
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) { return metrics(context).heightPixels; }

    public static int getScreenWidth(Context context) { return metrics(context).widthPixels; }

    public static int getStatusBarHeight() {
        Resources r = Resources.getSystem();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /** The largest size with the real aspect ratio that fits in the container: {width, height}. */
    public static int[] scaledSize(int containerWidth, int containerHeight, int realWidth, int realHeight) {
        float rate = realWidth / (float) realHeight;
        if (rate < containerWidth / (float) containerHeight) {
            return new int[]{(int) (containerHeight * rate), containerHeight};
        }
        return new int[]{containerWidth, (int) (containerWidth / rate)};
    }
}
