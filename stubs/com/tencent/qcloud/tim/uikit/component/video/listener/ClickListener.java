// Stand-in for TUIKit 4.x JCameraView ClickListener.
package com.tencent.qcloud.tim.uikit.component.video.listener;

public interface ClickListener {
    void onClick();
}
