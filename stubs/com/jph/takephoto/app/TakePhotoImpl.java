// Stand-in for TakePhoto 4.x (com.jph.takephoto): takes and picks images through the system camera, picker and crop intents.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CROP = 1001, RC_CAPTURE = 1003, RC_GALLERY = 1006, RC_MULTIPLE = 1008;
    private final Activity activity;
    private final TakeResultListener listener;
    private PermissionManager.TPermissionType permissionType;
    private Uri outPutUri, tempUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TImage.FromType fromType;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle state) {
        if (state == null) return;
        outPutUri = state.getParcelable("outPutUri");
        tempUri = state.getParcelable("tempUri");
        cropOptions = (CropOptions) state.getSerializable("cropOptions");
        compressConfig = (CompressConfig) state.getSerializable("compressConfig");
        limit = state.getInt("limit", 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putParcelable("tempUri", tempUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("compressConfig", compressConfig);
        outState.putInt("limit", limit);
    }

    @Override
    public void permissionNotify(PermissionManager.TPermissionType type) {
        permissionType = type;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickMultiple(int limit) {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        this.limit = limit;
        cropOptions = null;
        start(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), RC_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        pick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    private void pick(Uri out, CropOptions options) {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        outPutUri = out;
        cropOptions = options;
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), RC_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    private void capture(Uri out, CropOptions options) {
        if (permissionType == PermissionManager.TPermissionType.WAIT) return;
        outPutUri = out;
        cropOptions = options;
        tempUri = options == null ? out : Uri.fromFile(new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg"));
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(tempUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), RC_CAPTURE);
    }

    private void crop(Uri source) {
        start(new Intent("com.android.camera.action.CROP").setDataAndType(shareable(source), "image/*").putExtra("crop", "true")
                .putExtra("aspectX", cropOptions.getAspectX()).putExtra("aspectY", cropOptions.getAspectY())
                .putExtra("outputX", cropOptions.getOutputX()).putExtra("outputY", cropOptions.getOutputY())
                .putExtra("scale", true).putExtra("return-data", false).putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), RC_CROP);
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
        if (requestCode != RC_CROP && requestCode != RC_CAPTURE && requestCode != RC_GALLERY && requestCode != RC_MULTIPLE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (data == null && (requestCode == RC_GALLERY || requestCode == RC_MULTIPLE)) {
            listener.takeFail(null, "没有选择图片");
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == RC_CROP) {
            images.add(TImage.of(path(outPutUri), fromType));
        } else if (requestCode == RC_MULTIPLE) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && i < limit; i++)
                    images.add(TImage.of(path(data.getClipData().getItemAt(i).getUri()), TImage.FromType.OTHER));
            } else if (data.getData() != null) {
                images.add(TImage.of(path(data.getData()), TImage.FromType.OTHER));
            }
        } else {
            fromType = requestCode == RC_CAPTURE ? TImage.FromType.CAMERA : TImage.FromType.OTHER;
            Uri source = requestCode == RC_CAPTURE ? tempUri : data.getData();
            if (cropOptions != null) {
                crop(source);
                return;
            }
            images.add(TImage.of(path(source), fromType));
        }
        if (compressConfig != null) for (TImage image : images) compress(image);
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

    private void compress(TImage image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getOriginalPath(), bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > compressConfig.getMaxPixel()) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getOriginalPath(), opts);
        if (bitmap == null) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 10);
        File out = new File(activity.getCacheDir(), "takephoto_compress_" + new File(image.getOriginalPath()).getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
            image.setCompressPath(out.getPath());
            image.setCompressed(true);
        } catch (Exception ignored) {
        }
    }
}
