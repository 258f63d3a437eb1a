// Stand-in for TakePhoto 4.x (com.jph.takephoto): taking or picking images for an Activity.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

public interface TakePhoto {
    void onPickMultiple(int limit);

    void onPickFromGallery();

    void onPickFromCapture(Uri outPutUri);

    void permissionNotify(PermissionManager.TPermissionType type);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
