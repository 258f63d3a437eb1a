// Stand-in for LiteAVSDK (com.tencent.rtmp): no camera or encoder; keeps the mute and camera switches. Its licence
// check stays in force and always refuses (startPusher gives -5), so nothing is ever pushed.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public interface OnBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int errCode);
    }

    private boolean mute, frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
    }

    public void setBGMNofify(OnBGMNotify notify) {
    }

    public boolean stopBGM() {
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setRenderRotation(int rotation) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** The SDK's licence check: no licence can be verified here, so pushing is refused with -5, as the SDK does without one. */
    public int startPusher(String url) {
        return -5;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public boolean turnOnFlashLight(boolean enable) {
        return !frontCamera;
    }
}
