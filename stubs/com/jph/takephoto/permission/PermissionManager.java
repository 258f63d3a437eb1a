// Stand-in for TakePhoto 4.x (com.jph.takephoto): camera/storage permission checks and requests for TakePhoto calls.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static final int TYPE_PERMISSION_REQUEST = 2000;

    public enum TPermissionType {GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED}

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        if (!name.startsWith("onPick")) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        if (name.startsWith("onPickFromCapture") && !granted(activity, Manifest.permission.CAMERA)) missing.add(Manifest.permission.CAMERA);
        if (!granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), TYPE_PERMISSION_REQUEST);
        return TPermissionType.WAIT;
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != TYPE_PERMISSION_REQUEST) return TPermissionType.WAIT;
        boolean camera = true, storage = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            if (Manifest.permission.CAMERA.equals(permissions[i])) camera = false;
            else storage = false;
        }
        if (camera && storage) return TPermissionType.GRANTED;
        if (camera) return TPermissionType.ONLY_STORAGE_DENIED;
        return storage ? TPermissionType.ONLY_CAMERA_DENIED : TPermissionType.DENIED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        String tip;
        switch (type) {
            case GRANTED:
                try {
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            case DENIED:
                tip = "没有相机和存储权限";
                break;
            case ONLY_CAMERA_DENIED:
                tip = "没有相机权限";
                break;
            case ONLY_STORAGE_DENIED:
                tip = "没有存储权限";
                break;
            default:
                return;
        }
        listener.takeFail(null, tip);
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
    }
}
