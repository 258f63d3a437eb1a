// Stand-in for TUIKit 4.x TUIKit: init over the IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;

    /**
     * configs is ignored here; TUIKit applies its settings.
     */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        TIMManager.getInstance().init(appContext, new TIMSdkConfig(sdkAppID));
    }

    public static Context getAppContext() { return appContext; }
}
