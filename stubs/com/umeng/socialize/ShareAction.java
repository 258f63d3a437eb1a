// Stand-in for Umeng U-Share (com.umeng.socialize): sharing is not rebuilt; share() reports onStart, then onResult on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) return;
        final UMShareListener l = callback;
        final SHARE_MEDIA p = platform;
        l.onStart(p);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onResult always follows, so onError and onCancel, which U-Share sends on failure
                // or cancelling, never fire here.
                l.onResult(p);
            }
        });
    }
}
