// Stand-in for TUIKit 4.x JCameraView DeviceUtil.
package com.tencent.qcloud.tim.uikit.component.video.util;

import android.os.Build;

public class DeviceUtil {
    public static String getDeviceModel() { return Build.MODEL; }
}
