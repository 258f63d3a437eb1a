// Stand-in for TUIKit 4.x JCameraView: plain; the camera device is not rebuilt, so no photo or recording is ever made.
package com.tencent.qcloud.tim.uikit.component.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.live.whcd.yingqu.R;
import com.tencent.qcloud.tim.uikit.component.video.listener.ClickListener;
import com.tencent.qcloud.tim.uikit.component.video.listener.ErrorListener;
import com.tencent.qcloud.tim.uikit.component.video.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private int features = 259;
    private ErrorListener errorListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        inflate(context, R.layout.tuikit_camera_view, this);
        // In this stub a long press never records and only checks the audio permission when
        // recording is enabled, whereas in TUIKit's camera view holding this button starts a
        // recording.
        findViewById(R.id.camera_capture).setOnLongClickListener(v -> {
            if (features != 257 && errorListener != null && context.checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                errorListener.AudioPermissionError();
            }
            return true;
        });
    }

    /** 257 capture only, 258 record only, 259 both. */
    public void setFeatures(int state) { features = state; }

    public void setTip(String tip) { ((TextView) findViewById(R.id.camera_tip)).setText(tip); }

    public void setMediaQuality(int quality) {}

    public void setErrorLisenter(ErrorListener listener) { errorListener = listener; }

    public void setJCameraLisenter(JCameraListener listener) {}

    public void setLeftClickListener(ClickListener l) {
        findViewById(R.id.camera_left).setOnClickListener(l == null ? null : v -> l.onClick());
    }

    public void setRightClickListener(ClickListener l) {
        findViewById(R.id.camera_right).setOnClickListener(l == null ? null : v -> l.onClick());
    }

    public void onResume() {}

    public void onPause() {}
}
