// Stand-in for TUIKit 4.x UIKitVideoView: plain; no decoder, a readable local file counts as prepared.
package com.tencent.qcloud.tim.uikit.component.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class UIKitVideoView extends View {
    public interface OnPreparedListener {
        void onPrepared(UIKitVideoView view);
    }

    private OnPreparedListener preparedListener;
    private boolean prepared;
    private boolean playing;

    public UIKitVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setVideoURI(String path) {
        prepared = path != null && new File(path).isFile();
        playing = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (prepared && preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    /**
     * Only sets a flag and draws nothing, whereas TUIKit's view starts its media player.
     */
    public void start() { playing = prepared; }

    public void pause() { playing = false; }

    public void stop() { playing = prepared = false; }

    public boolean isPlaying() { return playing; }
}
