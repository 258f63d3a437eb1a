// Stand-in for LiteAVSDK (com.tencent.rtmp): constants.
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TXLiveConstants {
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    public static final int RENDER_ROTATION_PORTRAIT = 0, RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int PLAY_EVT_CONNECT_SUCC = 2001, PLAY_EVT_PLAY_BEGIN = 2004;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Bundle event(String message) {
        Bundle b = new Bundle();
        b.putString(EVT_DESCRIPTION, message);
        return b;
    }
}
