// Stand-in for TUIKit 4.x JCameraView ErrorListener.
package com.tencent.qcloud.tim.uikit.component.video.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
