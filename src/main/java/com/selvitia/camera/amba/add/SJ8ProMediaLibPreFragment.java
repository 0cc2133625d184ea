/*
 * Shows one camera media item as a page in the preview pager. When the page becomes visible, it
 * loads a thumbnail from a copy in the external cache directory, and if no copy exists it first
 * downloads the file from the camera. A tap on the page opens images in PhotoPreViewActivity and
 * hands everything else to the system video player. The download button saves the file to the
 * media folder once storage permission is held, and the delete button defers to the host activity.
 * At most one download manager is held at a time: each new fetch cancels the old one, and hiding
 * the page or onStop also cancels it.
 */
package com.selvitia.camera.amba.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvitia.camera.R;
import com.selvitia.camera.medialib.download.SDownloadManager;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.ToastUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SJ8ProMediaLibPreFragment extends Fragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks {

    /**
     * The item passed in under the "data" argument. Finished downloads change its temp path, down
     * flag and local path in place, so the host's list sees the same changes.
     */
    private MediaModel mFileBean;


    private static final int RC_EXTERNAL_STORAGE = 360;
    private SJ8ProMediaLibPreViewActivity mViewActivity;
    private Context mContext;
    private String mDownloadPath;
    /**
     * Replaced on every fetch or download and set to null in onStop, so a non-null value means a
     * transfer this page may still be running.
     */
    private SDownloadManagerSJ8Pro mDownloadManagerSJ8Pro;


    private ImageView mIvBg;
    private ImageView mIvPlay;
    /**
     * Last value given to setUserVisibleHint. Download callbacks check it so that a file finishing
     * after the page was swiped away does not update this page.
     */
    private boolean isVisible;
    ImageView mIvDelete;
    ImageView mIvDownload;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast means this fragment only works inside SJ8ProMediaLibPreViewActivity; any other
        // host throws ClassCastException here.
        mViewActivity = (SJ8ProMediaLibPreViewActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The activity stores each MediaModel under the key "data" when it builds the pages.
            mFileBean = getArguments().getParcelable("data");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cameramedia_preview_sj8item, container, false);


        mIvBg = view.findViewById(R.id.iv_bg);
        mIvPlay = view.findViewById(R.id.iv_play);
        mIvPlay.setImageResource(R.mipmap.m_img_play);

        mIvDelete = view.findViewById(R.id.iv_delete);
        mIvDownload = view.findViewById(R.id.iv_download);

        // Folder where user-requested downloads are saved. It is separate from the cache copy that
        // preMedia uses for previews.
        mDownloadPath = FileUtils.getMediaPath();


        // Shows a cached copy that an earlier fetch already recorded, without waiting for the
        // visibility hint.
        if (mFileBean.getTempFilePath() != null) {
            Glide.with(mContext).load(mFileBean.getTempFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(mIvBg);
        }

        // An image is shown as a photo and opens PhotoPreViewActivity. Any other type gets the play
        // icon and its cached copy goes to the system video player.
        mIvPlay.setVisibility(mFileBean.getType() == MediaModel.TYPE_IMAGE ? View.GONE : View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileBean == null) {
                    return;
                }
                if (mFileBean.getType() == MediaModel.TYPE_IMAGE) {
                    if (mFileBean.getTempFilePath() == null) return;
                    Intent intent = new Intent(mContext, PhotoPreViewActivity.class);
                    if (mFileBean.getTempFilePath() != null) {
                        intent.putExtra(PhotoPreViewActivity.EX_PATH, mFileBean.getTempFilePath());
                    }
                    mContext.startActivity(intent);
                } else {
                    // playVideoForSys returns without doing anything while the temp path is still
                    // null or empty, for example when the fetch has not finished.
                    playVideoForSys(mContext, mFileBean.getTempFilePath());
                }
            }
        });


        mIvDelete.setOnClickListener(this);
        mIvDownload.setOnClickListener(this);
        // The visibility hint can arrive before the view exists. In that case the preview fetch
        // starts here instead, once mIvBg is available.
        if (isVisible && mFileBean!=null){
            preMedia(mFileBean);
        }
        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (!isVisibleToUser ) {
            if (mDownloadManagerSJ8Pro != null) {
                mDownloadManagerSJ8Pro.cancelAllTask();
            }
        }

        if (isVisibleToUser && mFileBean!=null){
            preMedia(mFileBean);
        }
    }


    /**
     * Builds the cache path from the cache directory, the separator and the item name. For a name
     * "A001.JPG" that is <cache>/A001.JPG. If that file exists, it is loaded at once. Otherwise
     * any earlier manager is cancelled, and a new one downloads getFpath() to that path.
     */
    private void preMedia(MediaModel fileBean) {
        String tempFilePath = FileUtils.getExternalCacheDirectory(getContext()) + File.separator + fileBean.getName();
        if (fileBean != null) {
            if (FileUtils.fileExists(tempFilePath)) {
                fileBean.setTempFilePath(tempFilePath);
                Glide.with(mContext).load(fileBean.getTempFilePath())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(mIvBg);
            } else {
                if (mDownloadManagerSJ8Pro != null) {
                    mDownloadManagerSJ8Pro.cancelAllTask();
                    mDownloadManagerSJ8Pro = null;
                }
                if (mDownloadManagerSJ8Pro == null) {
                    mDownloadManagerSJ8Pro = new SDownloadManagerSJ8Pro(mContext);
                    mDownloadManagerSJ8Pro.setDownloadListener(new SDownloadManager.OnSDownloadListener() {
                        @Override
                        public void onSDownloadFinish(String localPath) {
                            // mContext is null after onDetach and isVisible is false after a hide.
                            // Either case skips the Glide load, so a late callback never calls
                            // Glide with a null context or paints a page that is no longer shown.
                            if (localPath != null && isVisible && mContext != null) {
                                fileBean.setTempFilePath(localPath);
                                Glide.with(mContext).load(fileBean.getTempFilePath())
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .into(mIvBg);
                            }
                        }

                        @Override
                        public void onSDownload(int taskFinishCount, int taskCount, int percent) {

                        }

                        @Override
                        public void onAllDownloadFinish(int succCount, int errorCount, int errorCode) {

                        }
                    });
                }
                mDownloadManagerSJ8Pro.reSet();
                // Only one task is queued, mapping the camera path to the cache path, so localPath
                // in the finish callback is the cache file.
                mDownloadManagerSJ8Pro.addTask(fileBean.getFpath(), tempFilePath);
                mDownloadManagerSJ8Pro.start();
            }
        }
    }
    /**
     * Downloads to the user media folder rather than the cache. For "V1.MP4" the target is
     * mDownloadPath/V1.MP4. On finish the item is marked as downloaded, the file is copied to
     * <cache>/V1.MP4 for previews, and an event is sent so that other views can refresh that
     * item's download state.
     */
    private void downBitmap(MediaModel fileBean,boolean isPic){
        String localPath = mDownloadPath + "/" + fileBean.getName();
        String tempFilePath = FileUtils.getExternalCacheDirectory(getContext()) + File.separator + fileBean.getName();
        if (mDownloadManagerSJ8Pro != null) {
            mDownloadManagerSJ8Pro.cancelAllTask();
            mDownloadManagerSJ8Pro = null;
        }
        if (mDownloadManagerSJ8Pro == null) {
            mDownloadManagerSJ8Pro = new SDownloadManagerSJ8Pro(mContext);
            mDownloadManagerSJ8Pro.setDownloadListener(new SDownloadManager.OnSDownloadListener() {
                @Override
                public void onSDownloadFinish(String localPath) {
                    if (localPath != null && isVisible && mContext != null) {
                        fileBean.setDown(true);
                        fileBean.setLocalPath(localPath);
                        FileUtils.copyFile(localPath, tempFilePath);
                        fileBean.setTempFilePath(tempFilePath);
                        // mDataType and the pager's current index tell receivers which list and
                        // which row changed.
                        EventModel update = new EventModel(SJ8ProMediaLibPreViewActivity.EVENT_REFRESH_DOWNLOAD_STATUS, mViewActivity.mDataType);
                        update.setObj(mViewActivity.mVpVpg.getCurrentItem());
                        update.send();
                        // Both callers pass mFileBean, so this loads the cache path that was just
                        // set on fileBean.
                        Glide.with(mContext).load(mFileBean.getTempFilePath())
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .into(mIvBg);
                    }
                }

                @Override
                public void onSDownload(int taskFinishCount, int taskCount, int percent) {

                }

                @Override
                public void onAllDownloadFinish(int succCount, int errorCount, int errorCode) {

                }
            });
        }
        mDownloadManagerSJ8Pro.reSet();
        mDownloadManagerSJ8Pro.addTask(fileBean.getFpath(), localPath);
        mDownloadManagerSJ8Pro.start();

        mViewActivity.isFinishing();

    }




    @Override
    public void onStop() {
        super.onStop();
        if (mDownloadManagerSJ8Pro != null) {
            mDownloadManagerSJ8Pro.cancelAllTask();
            mDownloadManagerSJ8Pro = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes pending download callbacks skip their Glide loads.
        mContext = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_delete:
                // The activity shows a confirmation dialog and deletes whichever page is current
                // when the dialog opens.
                mViewActivity.delete();
                break;

            case R.id.iv_download:
                String[] perms;
                // On API 33 and later the media read permissions are requested. On older versions
                // the legacy read and write storage permissions are requested.
                if (Build.VERSION.SDK_INT >= 33) {
                    perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                } else {
                    perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    // Items already marked as downloaded get a toast instead of a second transfer.
                    if (!mFileBean.isDown()) {
                        downBitmap(mFileBean,true);
                    } else {
                        ToastUtils.show(getContext(), R.string.downloaded);
                    }
                } else {
                    // The answer comes back through onRequestPermissionsResult, which routes it to
                    // onPermissionsGranted or onPermissionsDenied.
                    EasyPermissions.requestPermissions(this, getString(R.string.doowload_camera_media_permission), RC_EXTERNAL_STORAGE, perms);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the results to the requested permissions and calls this
        // fragment's PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_EXTERNAL_STORAGE:
                // After a grant, the download starts directly for this page's item.
                downBitmap(mFileBean,true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shown for any denial, whatever the request code.
        ToastUtils.show(getContext(), R.string.doowload_camera_media_permission);
    }


    /**
     * On Android N and later, a content URI is built through FileProvider, and the read-grant flag
     * lets the chosen player open it. Earlier versions use a plain file URI. Any exception while
     * resolving the URI or starting the activity is caught, and the tap then has no effect.
     */
    public void playVideoForSys(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "org.jght.sjcam.zone.fileProvider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }

            intent.setDataAndType(uri, "video/*");
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
