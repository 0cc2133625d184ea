package com.selvitia.camera;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.selvitia.camera.model.AlbumItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the images or the videos that the media store holds under one folder, newest first, off the
 * main thread, each with its media store URI and the time it was added (seconds).
 */
public class MediaScanTask extends AsyncTask<Void, Void, List<AlbumItemModel>> {

    public interface CallBack {
        void onScanResultCallback(List<AlbumItemModel> datas);
    }

    /**
     * Set when media were added or removed; cleared when a scan has delivered its result.
     */
    private static boolean sRefresh;

    private Context mContext;
    private String mDir;
    private int mType;
    private CallBack mCallBack;

    /**
     * Any type other than TYPE_VIDEO scans images.
     */
    public MediaScanTask(Context context, String dir, int type) {
        mContext = context;
        mDir = dir;
        mType = type;
    }

    public static void refresh() {
        sRefresh = true;
    }

    public static boolean isRefresh() {
        return sRefresh;
    }

    public void setResultCallback(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected List<AlbumItemModel> doInBackground(Void... voids) {
        Uri contentUri = mType == AlbumItemModel.TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The cursor reads below go by index, so this column order (id, path, date added) must
        // stay.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        List<AlbumItemModel> datas = new ArrayList<>();
        // The pattern matches files anywhere under the folder. For example, dir "/sdcard/DCIM"
        // matches "/sdcard/DCIM/a.jpg" and "/sdcard/DCIM/x/b.jpg" but not "/sdcard/DCIM2/c.jpg". A
        // "%" or "_" in dir acts as a LIKE wildcard.
        Cursor cursor = mContext.getContentResolver().query(contentUri, projection,
                MediaStore.MediaColumns.DATA + " like ?", new String[]{mDir + File.separator + "%"},
                MediaStore.MediaColumns.DATE_ADDED + " desc");
        // With no cursor, the scan gives an empty list rather than failing.
        if (cursor == null) {
            return datas;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // A file deleted by path stays in the media store until it is scanned again.
                if (new File(path).exists()) {
                    Uri mediaUri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
                    datas.add(new AlbumItemModel(path, cursor.getLong(2), mType, mediaUri.toString()));
                }
            }
        } finally {
            cursor.close();
        }
        return datas;
    }

    @Override
    protected void onPostExecute(List<AlbumItemModel> datas) {
        // The flag is static, so any task that finishes clears it, whatever folder or type that
        // task scanned.
        sRefresh = false;
        // Without a callback, the result is dropped.
        if (mCallBack != null) {
            mCallBack.onScanResultCallback(datas);
        }
    }
}
