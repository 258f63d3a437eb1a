// Stand-in for LiteAVSDK (com.tencent.rtmp): pusher settings, kept as given.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public int mHardwareAcceleration = 2, mVideoResolution = 1, mHomeOrientation = 1, mVideoEncodeGop = 3, mPauseTime = 300, mPauseFps = 5;
    public Bitmap mPauseImg;

    public void setHardwareAcceleration(int mode) {
        mHardwareAcceleration = mode;
    }

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setHomeOrientation(int orientation) {
        mHomeOrientation = orientation;
    }

    public int getVideoEncodeGop() {
        return mVideoEncodeGop;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void setPauseImg(Bitmap bitmap) {
        mPauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        mPauseTime = time;
        mPauseFps = fps;
    }
}
