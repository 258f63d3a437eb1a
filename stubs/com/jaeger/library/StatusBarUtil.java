// Stand-in for StatusBarUtil (com.jaeger.library): status bar colour, light mode and translucency through the Window API.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtil {
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;
    private static final String FAKE_VIEW_TAG = "statusbarutil_translucent_view";
    private static final Set<View> OFFSET = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the standard light-status-bar flag is set; the library also tries vendor-specific
        // ways on some ROMs.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(Color.TRANSPARENT);
        View decor = w.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ViewGroup content = (ViewGroup) decor;
        View fake = content.findViewWithTag(FAKE_VIEW_TAG);
        if (fake == null) {
            fake = new View(activity);
            fake.setTag(FAKE_VIEW_TAG);
            content.addView(fake, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity)));
        }
        fake.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        fake.setVisibility(View.VISIBLE);
        if (needOffsetView != null && OFFSET.add(needOffsetView)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += statusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    public static void setTranslucentForImageViewInFragment(Activity activity, int alpha, View needOffsetView) {
        setTranslucentForImageView(activity, alpha, needOffsetView);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) return color;
        float a = 1 - alpha / 255f;
        int r = (int) (Color.red(color) * a + 0.5), g = (int) (Color.green(color) * a + 0.5), b = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(r, g, b);
    }
}
