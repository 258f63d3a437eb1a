// Stand-in for TakePhoto 4.x (com.jph.takephoto): takes and picks images through the system camera and picker intents.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CAPTURE = 1003, RC_GALLERY = 1006, RC_MULTIPLE = 1008;
    private final Activity activity;
    private final TakeResultListener listener;
    private PermissionManager.TPermissionType permissionType;
    private Uri outPutUri;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle state) {
        if (state == null) return;
        outPutUri = state.getParcelable("outPutUri");
        limit = state.getInt("limit", 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putInt("limit", limit);
    }

    @Override
    public void permissionNotify(PermissionManager.TPermissionType type) {
        permissionType = type;
    }

    @Override
    public void onPickMultiple(int limit) {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        this.limit = limit;
        // Uses the system picker, which may return more than limit; the library opens its own
        // multi-image selector that enforces the limit, while here extra picks are dropped when
        // the result arrives.
        start(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), RC_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), RC_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        this.outPutUri = outPutUri;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), RC_CAPTURE);
    }

    private Uri shareable(Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri;
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
        } catch (RuntimeException e) {
            return uri;
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, "没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three pick codes are handled, with no cropping or compression step as the
        // library offers.
        if (requestCode != RC_CAPTURE && requestCode != RC_GALLERY && requestCode != RC_MULTIPLE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (data == null && (requestCode == RC_GALLERY || requestCode == RC_MULTIPLE)) {
            listener.takeFail(null, "没有选择图片");
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == RC_MULTIPLE) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && i < limit; i++)
                    images.add(TImage.of(path(data.getClipData().getItemAt(i).getUri())));
            } else if (data.getData() != null) {
                images.add(TImage.of(path(data.getData())));
            }
        } else {
            images.add(TImage.of(path(requestCode == RC_CAPTURE ? outPutUri : data.getData())));
        }
        listener.takeSuccess(TResult.of(images));
    }

    private String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver cr = activity.getContentResolver();
        try (Cursor c = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        File copy = new File(activity.getCacheDir(), "takephoto_" + System.nanoTime() + ".jpg");
        try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return uri.toString();
        }
    }
}
