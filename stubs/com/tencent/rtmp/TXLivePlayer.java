// Stand-in for LiteAVSDK (com.tencent.rtmp): no decoder or renderer; checks the URL against the play type, keeps the
// player's state and reports connect/begin events to the play listener (on the main looper).
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0, PLAY_TYPE_LIVE_FLV = 1;

    private ITXLivePlayListener listener;
    private String playUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * Returns the SDK's start codes (-1 for an empty URL, -2 for a URL that does not match the
     * type, -3 for an unknown type). Nothing is connected: it only posts the connect and begin
     * events, and it drops them if stopPlay or a newer startPlay has changed playUrl before they
     * run.
     */
    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) return -1;
        if (playType != PLAY_TYPE_LIVE_RTMP && playType != PLAY_TYPE_LIVE_FLV) return -3;
        boolean rtmp = url.startsWith("rtmp://"), flv = (url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv");
        if (playType == PLAY_TYPE_LIVE_RTMP ? !rtmp : !flv) return -2;
        playUrl = url;
        final String current = url;
        TXLiveConstants.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !current.equals(playUrl)) return;
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, TXLiveConstants.event("已连接服务器"));
                if (listener != null && current.equals(playUrl))
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, TXLiveConstants.event("视频播放开始"));
            }
        });
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        playUrl = null;
        return 0;
    }

    public boolean isPlaying() {
        return playUrl != null;
    }

    public int stopRecord() {
        return 0;
    }
}
