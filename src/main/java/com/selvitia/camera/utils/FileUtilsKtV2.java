package com.selvitia.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Shared-storage file helpers for API 29 and up, in the shape of a Kotlin object (use INSTANCE).
 */
public final class FileUtilsKtV2 {

    public static final FileUtilsKtV2 INSTANCE = new FileUtilsKtV2();

    private FileUtilsKtV2() {
    }

    /**
     * Copies srcPath through the media store into topDir/subDir as displayName plus the source's
     * extension. onDone gets the saved file's path; onFail runs when nothing could be saved.
     */
    @RequiresApi(29)
    public final void refreshMediaFile(Context context, String srcPath, String displayName, String subDir,
                                       Function1<String, Unit> onDone, String topDir, Function0<Unit> onFail) {
        // The suffix keeps its dot, e.g. "/x/clip.mp4" gives ".mp4"; a path without a dot gives no
        // suffix.
        String suffix = srcPath.lastIndexOf('.') < 0 ? "" : srcPath.substring(srcPath.lastIndexOf('.'));
        String fileName = displayName + suffix;
        // This is null when the extension is not a known type.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, topDir + File.separator + subDir);
        // Pending keeps other apps from seeing the entry until the copy is complete.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = resolver.openOutputStream(uri)) {
                android.os.FileUtils.copy(in, out);
            }
            // Clearing first makes the update change only the pending flag.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            // A failed copy leaves a pending row, which is deleted here; uri is still null if the
            // insert itself threw.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            // Any exception ends here, including a missing source file, and onDone then never
            // runs.
            onFail.invoke();
            return;
        }
        // Reached only after the entry is published; the path is assembled from the arguments, not
        // read back from the store.
        onDone.invoke(Environment.getExternalStoragePublicDirectory(topDir).getAbsolutePath()
                + File.separator + subDir + File.separator + fileName);
    }
}
