/*
 * Runs color-filter and rotation edits on background tasks and hands the output path back on the
 * main thread, or null when the edit fails. Each kind of edit writes to its own fixed file in the
 * cache, so a new result replaces the previous one at the same path. The progress listener is told
 * when each edit starts and finishes. After release, results no longer reach callers.
 */
package com.selvitia.camera.ImageEditLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEdit {

    public interface CallBack {
        void imageEditResult(String imagePath);
    }

    public interface ImageEditProgressListener {
        void onStartEdit();

        void onFinishEdit();
    }

    private String mRotationPath;

    private String mColorFilterPath;

    private boolean released;

    private ImageEditProgressListener mListener;

    public ImageEdit(Context context, ImageEditProgressListener listener) {
        mRotationPath = ImageEditFactory.getCachePath(context, "rotation.jpg");
        mColorFilterPath = ImageEditFactory.getCachePath(context, "colorFilter.jpg");
        mListener = listener;
    }

    public void setColorFilter(final String inPath, final float[] filter, final CallBack callBack) {
        // A null or empty filter needs no work. The input path comes back at once, on the calling
        // thread, and no progress callbacks fire.
        if (filter == null || filter.length == 0) {
            if (callBack != null) {
                callBack.imageEditResult(inPath);
            }
            return;
        }
        if (mListener != null) {
            mListener.onStartEdit();
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                boolean isComplete = ImageEditFactory.setColorFilter(inPath, mColorFilterPath, filter);
                return isComplete ? mColorFilterPath : null;
            }


            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // After release the result is dropped. The finish callback reads the listener
                // again at this point, so it is skipped too once release has cleared it.
                if (callBack != null && !released) {
                    callBack.imageEditResult(path);
                }
                if (mListener != null) {
                    mListener.onFinishEdit();
                }
            }
        }.execute();
    }

    public void rotationImage(final String inPath, final float angle, final CallBack callBack) {
        if (mListener != null) {
            mListener.onStartEdit();
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return rotateImageFile(inPath, mRotationPath, angle) ? mRotationPath : null;
            }


            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (callBack != null && !released) {
                    callBack.imageEditResult(path);
                }
                if (mListener != null) {
                    mListener.onFinishEdit();
                }
            }
        }.execute();
    }

    /**
     * Decodes the full image, turns it about its center by angle degrees and writes it as a JPEG
     * at quality 90. A 90-degree turn of a 4000x3000 image gives 3000x4000, because createBitmap
     * sizes the output to the turned bounds. A failed decode throws on getWidth and is caught, so
     * every failure returns false.
     */
    private boolean rotateImageFile(String inPath, String outPath, float angle) {
        Bitmap bitmap = null;
        Bitmap rotatedBitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(inPath);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Success is judged by whether the output file exists, not by the value compress
            // returns.
            return new File(outPath).exists();
        } catch (OutOfMemoryError | Exception e) {
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (null != rotatedBitmap) {
                rotatedBitmap.recycle();
            }
        }
        return false;
    }

    /**
     * Setting released stops later results from reaching callers; setting the listener to null
     * stops progress callbacks for tasks still running.
     */
    public void release(Context context) {
        ImageEditFactory.clearCache(context);
        released = true;
        mListener = null;
    }
}
