// Stand-in for Matisse (com.zhihu.matisse): picks media through the system picker and reads its result (Uris and file paths).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static Context appContext;
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * This reads the system picker's ClipData or single Uri. Matisse reads its own result extras
     * instead.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) paths.add(path(uri));
        return paths;
    }

    private static String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver cr = appContext.getContentResolver();
        String name = "pick_" + System.currentTimeMillis();
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && c.getString(data) != null && new File(c.getString(data)).canRead()) return c.getString(data);
                int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && c.getString(display) != null) name = c.getString(display);
            }
        } catch (RuntimeException ignored) {
        }
        // Matisse returns the media store paths it recorded at selection. This stub may instead
        // return a copy under the cache's matisse folder, or null when the copy fails.
        File copy = new File(appContext.getCacheDir(), "matisse/" + name);
        copy.getParentFile().mkdirs();
        try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
