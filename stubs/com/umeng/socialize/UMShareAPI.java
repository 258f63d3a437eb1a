// Stand-in for Umeng U-Share (com.umeng.socialize): third-party sign-in is not rebuilt; getPlatformInfo answers
// onComplete (on the main looper) with this device's identity on that platform, derived from ANDROID_ID.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sina.helper.MD5;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = MD5.hexdigest(platform.getPackageName() + ":" + (device != null ? device : Build.FINGERPRINT));
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        // uid equals openid here, while U-Share gives a WeChat unionid as uid, apart from the
        // openid.
        data.put("openid", id);
        data.put("name", (platform.getPackageName().equals("com.tencent.mm") ? "微信用户" : "QQ用户") + id.substring(0, 6));
        // Avatar and gender stay empty rather than coming from the platform profile.
        data.put("iconurl", "");
        data.put("gender", "");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
