// Stand-in for TUIKit 4.x ImageUtil.
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {
    /**
     * Decodes at full size with no EXIF rotation, unlike TUIKit's, which samples down and rotates.
     */
    public static Bitmap getBitmapFormPath(String path) {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
