// Stand-in for TUIKit 4.x ToastUtil.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
