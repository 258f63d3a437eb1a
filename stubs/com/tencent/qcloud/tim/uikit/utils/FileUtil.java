// Stand-in for TUIKit 4.x FileUtil: saves under the app's files dir (TUIKit.init gives the context).
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /** Returns the saved JPEG's path, or "" when it could not be written. */
    public static String saveBitmap(String dir, Bitmap b) {
        File f = new File(new File(TUIKit.getAppContext().getFilesDir(), dir), "picture_" + System.currentTimeMillis() + ".jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            return b.compress(Bitmap.CompressFormat.JPEG, 100, out) ? f.getAbsolutePath() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
