/*
 * Connects the media list view to the camera: it loads photo or video lists, downloads and deletes
 * files, and opens players and the preview screen. For downloads, mCamera.isSj8pro() picks one of
 * two managers, and this presenter listens to both. Callbacks from the camera and from downloads
 * check the isRelease and isCancelDownload flags before using mMediaView, because release sets the
 * view to null. Deleting runs on its own thread, which reads isCancelDelete and mMediaView while
 * the UI thread may be changing them.
 */
package com.selvitia.camera.medialib.medialist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selvitia.camera.amba.add.SDownloadManagerSJ8Pro;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.medialib.download.SDownloadManager;
import com.selvitia.camera.medialib.mediadetails.MediaPreActivity;
import com.selvitia.camera.medialib.mediadetails.VLCOnlinePlayActivity;
import com.selvitia.camera.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaPresenter implements MediaContract.Presenter, SDownloadManager.OnSDownloadListener {

    private Context mContext;
    private MediaContract.View mMediaView;
    private SJCamera mCamera;
    private SDownloadManager mDownloadManager;
    private SDownloadManagerSJ8Pro mDownloadManagerSJ8Pro;
    /**
     * Set by release and never cleared, so list and download callbacks that arrive after release
     * are ignored.
     */
    private boolean isRelease;
    /**
     * The delete thread checks this before each file, and cancelDelete sets it.
     */
    private boolean isCancelDelete = false;
    /**
     * While this is true, download progress callbacks do not reach the view; downloadMedia clears
     * it again.
     */
    private boolean isCancelDownload = false;
    /**
     * Counts the files deleted so far in the current deleteMedia run and is reset to 0 each time a
     * run starts.
     */
    private int count = 0;

    public MediaPresenter(SJCamera camera, MediaContract.View mediaView, Context context) {
        mMediaView = mediaView;
        mCamera = camera;

        // The view receives this presenter here, so the view can make calls back from then on.
        mMediaView.setPresenter(this);
        mContext = context;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void release() {
        isRelease = true;
        mMediaView = null;
    }

    @Override
    public void getMediaList(int mediaType) {
        // If the view is released or no camera is present, the method returns without showing
        // loading.
        if(mMediaView == null){
            return;
        }

        if(mCamera == null){
            return;
        }

        mMediaView.showLoading();
        SJCamera.MediaType type = null;
        // PHOTO_TYPE maps to PHOTO, and any other value is treated as VIDEO.
        if(mediaType == MediaListFragment.PHOTO_TYPE){
            type = SJCamera.MediaType.PHOTO;
        }else{
            type = SJCamera.MediaType.VIDEO;
        }

        mCamera.getMediaList(type, new SJCamResponseListener<List<MediaModel>>() {
            @Override
            public void onResponseSuccess(List<MediaModel> mediaModels) {
                // The request can complete after release has set the view to null.
                if(isRelease){
                    return;
                }

                // A null or empty result shows the empty state, and showComplete then ends loading
                // in either case.
                if(mediaModels == null || mediaModels.size() <= 0){
                    mMediaView.showEmpty();
                }else{
                    mMediaView.showMediaList(mediaModels);
                }
                mMediaView.showComplete();
            }

            @Override
            public void onResponseError() {
                if(isRelease){
                    return;
                }
                mMediaView.showErrorTips();
                mMediaView.showComplete();
            }
        });
    }

    @Override
    public void downloadMedia(List<MediaModel> mediaModels) {
        isCancelDownload = false;
        // Each manager is created once, on first use, with this presenter as its listener. reSet
        // runs before every batch so tasks from an earlier batch are not mixed into this one.
        if (mCamera.isSj8pro()) {
            if (mDownloadManagerSJ8Pro == null) {
                mDownloadManagerSJ8Pro = new SDownloadManagerSJ8Pro(mContext);
                mDownloadManagerSJ8Pro.setDownloadListener(this);
            }
            mDownloadManagerSJ8Pro.reSet();
        } else {
            if (mDownloadManager == null) {
                mDownloadManager = new SDownloadManager();
                mDownloadManager.setDownloadListener(this);
            }
            mDownloadManager.reSet();
        }

        for(MediaModel model : mediaModels){
            // Files already marked as downloaded are skipped. For example, 3 models with 1 already
            // downloaded add 2 tasks.
            if(model.isDown()){
                continue;
            }
            String url = model.getPath();
            String savePath = model.getLocalPath();

            if (mCamera.isSj8pro()) {
                mDownloadManagerSJ8Pro.addTask(url, savePath);
            } else {
                mDownloadManager.addTask(url, savePath);
            }
        }

        if (mCamera.isSj8pro()) {
            mDownloadManagerSJ8Pro.start();
        }
    }

    @Override
    public void cancelDownload() {
        if (mCamera.isSj8pro()) {
            if (mDownloadManagerSJ8Pro != null) {
                mDownloadManagerSJ8Pro.cancelAllTask();
            }
        } else {
            if (mDownloadManager != null) {
                mDownloadManager.cancelAllTask();
            }
        }
        // The view is told the download ended before the flag is set. Manager callbacks that come
        // after this are dropped.
        mMediaView.showMediaDownload("", 100, "", true);
        isCancelDownload = true;
    }

    @Override
    public void deleteMedia(List<MediaModel> mediaModels) {
        isCancelDelete = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int size = mediaModels.size();
                count = 0;
                for (Iterator<MediaModel> iterator = mediaModels.iterator(); iterator.hasNext(); ) {
                    // On cancel, the view gets a null model, the current count, and the finished
                    // flag set to true.
                    if (isCancelDelete) {
                        MediaContract.View view = mMediaView;
                        if (view != null) {
                            view.showMediaDelete(null, count + "/" + size, count, true);
                        }
                        return;
                    }
                    final MediaModel model = iterator.next();

                    mCamera.deleteMediaFile(model.getPath());

                    //从集合中删除
                    iterator.remove();

                    count++;

                    // Once release has nulled the view the deletes go on unreported; the view is
                    // read once, as release runs on another thread.
                    MediaContract.View view = mMediaView;
                    if (view != null) {
                        // Progress is shown as "count/size", and the flag is true only after the
                        // last file. For example, with 4 files the second report is "2/4" with
                        // false.
                        view.showMediaDelete(model, count + "/" + size, count, count == size);
                    }

                    // Pauses 80 ms between deletions.
                    SystemClock.sleep(80);
                }
            }
        }).start();
    }

    @Override
    public void cancelDelete() {
        isCancelDelete = true;
    }

    @Override
    public void openVideo(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri uri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.orllo.camera.fileProvider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }

            intent.setDataAndType(uri, "video/*");

            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void gotoOnlinePlay(Context context, String url) {
        Intent intent = new Intent(context, VLCOnlinePlayActivity.class);
        intent.putExtra(VLCOnlinePlayActivity.EX_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void gotoPre(Context context, Fragment fragment, List<MediaModel> mediaModels, int position) {
        Intent intent = new Intent(context, MediaPreActivity.class);
        // The cast needs the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra(MediaPreActivity.EXTRA_LIST, (ArrayList<? extends Parcelable>) mediaModels);
        intent.putExtra(MediaPreActivity.EXTRA_INDEX, position);
        // Starting through the fragment with request code 1 sends the result back to that
        // fragment.
        fragment.startActivityForResult(intent, 1);
    }


    @Override
    public void onSDownload(int finishCount, int taskCount, int progress) {
        if(isCancelDownload || isRelease){
            return;
        }
        mMediaView.showMediaDownload(finishCount + "/" + taskCount, progress, "", false);
    }

    @Override
    public void onSDownloadFinish(String localPath) {
        if(isCancelDownload || isRelease){
            return;
        }
        // Progress of 100 together with a local path marks one file as saved.
        mMediaView.showMediaDownload("", 100, localPath, false);
    }

    @Override
    public void onAllDownloadFinish(int succCount, int errorCount, int errorCode) {
        if(isCancelDownload || isRelease){
            return;
        }
        // The finished flag is true whether or not some tasks failed, because the success and
        // error counts are not passed on.
        mMediaView.showMediaDownload("", 100, "", true);
    }
}
