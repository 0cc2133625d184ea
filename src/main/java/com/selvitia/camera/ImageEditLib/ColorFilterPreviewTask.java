/*
 * Renders one small filtered preview image per filter object for the editor's filter strip. The
 * constructor creates or empties the shared preview folder in the cache. doInBackground decodes a
 * reduced thumbnail of the image once, applies each object's color matrix to it, writes a JPEG and
 * publishes the file's path. onProgressUpdate then passes each path to the callback on the main
 * thread, with a running index that follows list order.
 */
package com.selvitia.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class ColorFilterPreviewTask extends AsyncTask<List<ImageEditObj>, String, Void> {

    public interface Callback {
        void onPreviewImageCallback(int position, String imagePath);
    }

    /**
     * Index handed to the callback. It advances once per published path, null paths included, so
     * it stays in step with the list position.
     */
    private int count;

    private final String mCacheDir;

    private String mImagePath;

    private Callback mCallback;

    public ColorFilterPreviewTask(Context context, String imagePath, Callback callback) {
        mImagePath = imagePath;
        mCallback = callback;
        File file = new File(context.getExternalCacheDir(), ImageEditFactory.DIR);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // An existing folder is emptied, so starting a new task deletes the previews written
            // by any earlier task. This work runs on the thread that builds the task.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
        mCacheDir = file.getAbsolutePath();
    }

    @Override
    protected Void doInBackground(List<ImageEditObj>... lists) {
        if (lists.length == 0) return null;
        // A failed decode ends the task without calling the callback at all.
        Bitmap bitmap = getSampleBitmap(mImagePath);
        if (bitmap == null) return null;
        List<ImageEditObj> editObjs = lists[0];
        for (ImageEditObj editObj : editObjs) {
            float[] colorFilter = editObj.getFilter();
            String filterImagePath = getColorFilterPreviewImage(bitmap, colorFilter);

            // Published even when null, so the indexes of later items stay aligned.
            publishProgress(filterImagePath);
        }
        bitmap.recycle();
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (mCallback != null) {
            mCallback.onPreviewImageCallback(count++, values[0]);
        }
    }

    private Bitmap getSampleBitmap(String bitmapPath) {
        Bitmap originBitmap = null;
        Bitmap targetBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000x3000 file decodes to 2000x1500.
            // extractThumbnail then center-crops and scales that to 100x100.
            options.inSampleSize = 2;
            originBitmap = BitmapFactory.decodeFile(bitmapPath, options);
            targetBitmap = ThumbnailUtils.extractThumbnail(originBitmap, 100, 100);
        } catch (Exception | OutOfMemoryError e) {
        } finally {
            if (originBitmap != null) {
                originBitmap.recycle();
            }
        }
        return targetBitmap;
    }

    @Nullable
    private String getColorFilterPreviewImage(Bitmap bitmap, float[] filter) {
        try {
            if (filter != null) {
                bitmap = ImageEditFactory.setColorFilter(bitmap, filter);
            }
            if (bitmap == null) return null;
            String filePath = mCacheDir + File.separator + UUID.randomUUID().toString().replace("-", "") + ".j";
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            return filePath;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
