/*
 * Shows one media type from the connected camera (photos or videos, picked by the MEDIA_TYPE
 * argument) in a grid and lets the user browse, select, download and delete items. The fragment
 * asks the presenter for the list once it is visible and has a presenter. The presenter answers
 * through the View callbacks (showLoading, showMediaList or showEmpty, showComplete, and per-item
 * showMediaDownload and showMediaDelete), which edit mDatas in place and refresh the adapter. A
 * ThumbnailsHelp fetches thumbnails for Amba12 cameras and is started, paused or stopped as
 * visibility, downloads and deletes change. Selection and preview state go to the hosting activity
 * through OnFragmentInteractionListener, and preview screens report back through EventBus events
 * and onActivityResult.
 */
package com.selvitia.camera.medialib.medialist;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.MediaScanTask;
import com.selvitia.camera.R;
import com.selvitia.camera.VideoPlayerActivity;
import com.selvitia.camera.amba.AmbaCamera;
import com.selvitia.camera.amba.add.EventModel;
import com.selvitia.camera.amba.add.SJ8ProMediaLibPreViewActivity;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.medialib.ThumbnailsHelp;
import com.selvitia.camera.medialib.mediadetails.MediaPreActivity;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.ListUtils;
import com.selvitia.camera.utils.StrUtils;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.widget.adapter.CommonAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MediaListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MediaListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MediaListFragment extends Fragment implements MediaContract.View, CommonAdapter.CommonClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Values for mMediaType; any value other than PHOTO_TYPE is handled as video in thumbnail
     * category and click handling.
     */
    public static final int PHOTO_TYPE = 0;
    public static final int VIDEO_TYPE = 1;

    public static final String MEDIA_TYPE = "MEDIA_TYPE";
    private static final String TAG = MediaListFragment.class.getSimpleName();

    /**
     * Request codes tell onPermissionsGranted which action to resume: download, the built-in
     * player, or, for any other code, the external player.
     */
    private static final int RC_EXTERNAL_STORAGE_LOCALPLAY = 361;
    private static final int RC_EXTERNAL_STORAGE = 360;
    private static final int RC_EXTERNAL_STORAGE_THIRDPLAY = 368;

    /**
     * Hands lists of more than 500 items to the sj8pro preview activity instead of the intent; it
     * is cleared whenever onActivityResult runs, and updateViewEvent removes items itself only
     * while it is empty.
     */
    public static List<MediaModel> bigData;

    private int mMediaType;
    private MediaContract.Presenter mPresenter;
    private OnFragmentInteractionListener mListener;
    /**
     * Makes initData request the list at most once per instance; pull-to-refresh calls the
     * presenter directly and is not limited by it.
     */
    private boolean mListRequested = false;
    /**
     * Last value passed to setUserVisibleHint; gates the first list request and whether a newly
     * built ThumbnailsHelp starts at once.
     */
    private boolean mVisibleToUser = false;
    private Unbinder mUnbinder;
    /**
     * Edited in place with clear, addAll and remove and never reassigned; after each change the
     * adapter is notified.
     */
    private List<MediaModel> mDatas = new ArrayList<>();
    private MediaAdapter mMediaAdapter;
    /**
     * Items toggled in selection mode, in tap order; passed to the presenter for download or
     * delete and emptied by canChoose.
     */
    private List<MediaModel> mSelectedList = new ArrayList<>();
    private Context mContext;
    private AlertDialog.Builder mBuilder;
    private ProgressDialog mDownloadDialog;
    /**
     * Local media folder ending in a separator; set at the end of onActivityCreated and used to
     * rebuild local paths of downloaded items.
     */
    private String mMediaDir;
    private ProgressDialog mDeleteDialog;
    private ThumbnailsHelp mThumbnailsHelp;
    /**
     * Path of the tapped video, kept so playback can resume in onPermissionsGranted after the
     * permission dialog.
     */
    private String mPlayPath;

    @BindView(R.id.fl_toolbar)
    View mBottomView;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyView;

    public MediaListFragment() {
        // Required empty public constructor
    }

    /**
     * The type goes into the arguments so it survives fragment recreation; without arguments
     * mMediaType stays 0, which is PHOTO_TYPE.
     */
    public static MediaListFragment newInstance(int mediaType) {
        Bundle args = new Bundle();
        args.putInt(MEDIA_TYPE, mediaType);
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so updateViewEvent can run even while the
        // view is destroyed.
        EventBusUtils.register(this);
        if (getArguments() != null) {
            mMediaType = getArguments().getInt(MEDIA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        // The binding is released in onDetach.
        mUnbinder = ButterKnife.bind(this, view);
        Console.log("##################|onCreateView");
        return view;
    }

    /**
     * Needs mMediaAdapter to exist, so it is called from onActivityCreated after the adapter is
     * created.
     */
    private void initEvent() {
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMediaList(mMediaType);
            }
        });
        mMediaAdapter.addCommonClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter object is not kept here; mPresenter is only assigned through setPresenter,
        // and initData requests nothing until it is set.
        new MediaPresenter(SJCamManager.getCamera(), this, getContext());
        mMediaAdapter = new MediaAdapter(getActivity(), mDatas);
        // Three items per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // With change animations off, the repeated refreshes as thumbnails arrive redraw items
        // without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);

        mRecyclerView.setAdapter(mMediaAdapter);
        // One builder is reused for every delete confirmation; onClick sets its positive button
        // each time before showing it.
        mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setMessage(R.string.delete_file_tips);
        mBuilder.setNegativeButton(R.string.cancel, null);

        // Covers a visibility hint that arrived before the presenter existed, when initData could
        // not request anything yet.
        initData();

        initEvent();
        mMediaDir = FileUtils.getMediaPath() + File.separator;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        initData();
        if (SJCamManager.getCamera().isSj8pro()) {
            if (isVisibleToUser) {
                goOnThumb();
            } else {
                stopThumb();
            }
            return;
        }
        if (mThumbnailsHelp != null) {
            if (isVisibleToUser && !ListUtils.isEmpty(mDatas)) {
                mThumbnailsHelp.start();
            } else {
                mThumbnailsHelp.pause();
            }
        }
    }

    /**
     * Drops any current helper and builds a new one queued with the present mDatas; nothing is
     * built unless the camera is an Amba12 AmbaCamera.
     */
    public void goOnThumb() {
        stopThumbAndNull();
        ambCameraThumbnails();
    }

    /**
     * Unlike stopThumb, which keeps the stopped instance, this discards the helper so the next
     * ambCameraThumbnails creates a fresh one.
     */
    public void stopThumbAndNull() {
        if (mThumbnailsHelp != null) {
            mThumbnailsHelp.stop();
            mThumbnailsHelp = null;
        }
    }

    private void stopThumb() {
        if (mThumbnailsHelp != null) {
            mThumbnailsHelp.stop();
        }
    }

    /**
     * fragment可见，没有获取可以获取，已经获取就不在获取
     */
    public void initData() {
        // mListRequested is set only when a presenter exists, so a visibility change that arrives
        // before onActivityCreated is not lost; initData is called again from onActivityCreated.
        if (mVisibleToUser && !mListRequested) {
            if (mPresenter != null) {
                mListRequested = true;
                mPresenter.getMediaList(mMediaType);
            }
        }
    }

    /**
     * Entering or leaving selection mode always empties the selection; pull-to-refresh is disabled
     * while selecting so a reload cannot replace mDatas under the selected items.
     */
    public void canChoose(boolean choose) {
        mSelectedList.clear();
        mBottomView.setVisibility(choose ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setEnabled(!choose);
        mMediaAdapter.setEditEnable(choose);
    }

    @OnClick({R.id.ib_download, R.id.ib_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_download:
                if (mSelectedList.size() > 0) {
                    //检查SD Card的读写权限

                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= 33) {
                        permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    } else {
                        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                    if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.local_media_permission), RC_EXTERNAL_STORAGE, permissions);
                        return;
                    }

                    /*下载的时候暂停缩略图获取*/
                    if (mThumbnailsHelp != null) {
                        // Thumbnail fetching is only paused for a download, but fully stopped
                        // before a delete.
                        mThumbnailsHelp.pause();
                    }
                    mPresenter.downloadMedia(mSelectedList);
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_delete:
                if (mSelectedList.size() > 0) {
                    // The listener reads mSelectedList when the button is pressed, so the
                    // selection at confirmation time is deleted.
                    mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mThumbnailsHelp != null) {
                                mThumbnailsHelp.stop();
                            }
                            mPresenter.deleteMedia(mSelectedList);
                        }
                    });
                    mBuilder.show();
                } else {
                    Toast.makeText(getContext(), R.string.please_select_the_file, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building ThumbnailsHelp later; the listener is only taken when the context
        // implements the interface.
        mContext = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        if (mPresenter != null) {
            // The presenter is released only if one was set.
            mPresenter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUnbinder.unbind();
        mListener = null;

        if (mThumbnailsHelp != null) {
            // After this, ambCameraThumbnails returns early because isDetached is true, so no new
            // helper is built for a detached fragment.
            mThumbnailsHelp.stop();
            mThumbnailsHelp = null;
        }
    }

    @Override
    public void setPresenter(MediaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        // The list is about to be replaced, so thumbnails for the old items are stopped first.
        if (mThumbnailsHelp != null) {
            mThumbnailsHelp.stop();
        }
        // post puts the change on the view's UI queue, so it also takes effect before layout or
        // when called from another thread.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void showMediaList(List<MediaModel> mediaModels) {
        // Results arriving while the activity is closing are dropped.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        Console.log("##################|showMediaList");
        mEmptyView.setVisibility(View.GONE);
        mDatas.clear();
        mDatas.addAll(mediaModels);
        mMediaAdapter.notifyDataSetChanged();
        // Builds a new helper for the fresh list; the previous one was stopped in showLoading.
        ambCameraThumbnails();
    }

    private void ambCameraThumbnails() {
        // Nothing is built after the fragment is detached.
        if (isDetached()) return;
        SJCamera camera = SJCamManager.getCamera();
        if (camera!=null && camera instanceof AmbaCamera) {
            if (((AmbaCamera) camera).isAmba12()) {
                // Only AmbaCamera instances reporting isAmba12 get thumbnails; for others
                // mThumbnailsHelp keeps its previous value, which may be null.
                mThumbnailsHelp = new ThumbnailsHelp(mContext, mMediaType == PHOTO_TYPE ? ThumbnailsHelp.Category.PHOTO : ThumbnailsHelp.Category.VIDEO, new ThumbnailsHelp.ThumbCallBack() {
                    @Override
                    public void onThumbCallBack(MediaModel model, String thumbPath) {
                        // An emptied list, for example after deleting every item, has nothing to
                        // update, so the helper is stopped.
                        if (mDatas.size() > 0) {
                            // Matches by equals; a model no longer in the list, for example one
                            // just deleted, is ignored.
                            if (mDatas.contains(model)) {
                                int position = mDatas.indexOf(model);
                                mDatas.get(position).setThumbUrl(thumbPath);
                                mMediaAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mThumbnailsHelp.stop();
                        }
                    }

                    @Override
                    public void onThumbFinish() {
                        mMediaAdapter.notifyDataSetChanged();
                    }
                });
                /*添加线程*/
                mThumbnailsHelp.addThumbTask(mDatas);
                /*开始*/
                if (mVisibleToUser) {
                    mThumbnailsHelp.start();
                }
            }
        }
    }

    @Override
    public void showEmpty() {
        // showMediaList hides this view again when a later load returns items.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorTips() {

    }

    @Override
    public void showComplete() {
        // Also re-enables pull-to-refresh, which showLoading leaves enabled but selection mode
        // turns off.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void showMediaDownload(String count, int progress, String fileName, boolean finish) {
        // Progress runs 0 to 100 to match setMax(100); the dialog is built on the first call and
        // reused for later downloads.
        Console.log(TAG + "count=" + count + "::::progress=" + progress + "::::path=" + fileName + "::" + finish);
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(getContext());
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setCancelable(false);
            mDownloadDialog.setMax(100);
            mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.cancelDownload();
                }
            });
        }
        // Repeated progress values are skipped, e.g. a second call with 42 returns here, but 0 and
        // 100 always pass so the start and the end are drawn.
        if (progress != 0 && progress != 100 && mDownloadDialog.getProgress() == progress) {
            return;
        }
        // Each finished file is handed to the system media scanner so it shows up in other apps.
        if (!TextUtils.isEmpty(fileName)) {
            // 告知系统媒体库刷新
            MediaScannerConnection.scanFile(getContext(), new String[]{fileName}, null, null);
            MediaScanTask.refresh();
        }
        if (!TextUtils.isEmpty(count)) {
            mDownloadDialog.setMessage(getString(R.string.downloading) + count);
        }
        mDownloadDialog.setProgress(progress);
        mDownloadDialog.show();
        // Reported busy on every update and idle only when finish is true.
        mListener.onDownloadStatusChange(true);
        if (finish) {
            mListener.onDownloadStatusChange(false);
            mDownloadDialog.dismiss();
            // canChoose empties mSelectedList, so the next line always reports 0 selected.
            canChoose(false); // 切换到浏览模式
            mListener.onSelectedChange(mSelectedList.size(), true); // 通知activity已经取消选择
            // Recomputes the downloaded flag and local path of every item, not just the selected
            // ones. Audio items use a path built from mMediaDir; all others use their stored local
            // path after replaceMOV.
            for (MediaModel it : mDatas) {
                String localPath = StrUtils.replaceMOV(it.getLocalPath());
                if (it.getType() == MediaModel.TYPE_AUDIO) {
                    localPath = StrUtils.audioLocalPath(it, mMediaDir);
                }
                // On sj8pro cameras a file counts as downloaded only when its size matches
                // getSj8FileSize; a file of another size is deleted and the item marked not
                // downloaded.
                if (SJCamManager.getCamera().isSj8pro()) {
                    boolean fileExists = FileUtils.compareFileSize(localPath, it.getSj8FileSize());
                    if (fileExists) {
                        it.setDown(true);
                        it.setLocalPath(localPath);
                    } else {
                        FileUtils.delete(localPath);
                        it.setDown(false);
                    }
                    continue;
                }
                // For other cameras existence of the file alone decides the flag.
                it.setDown(FileUtils.fileExists(localPath));
                it.setLocalPath(localPath);
            }
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMediaDelete(final MediaModel data, final String count, final int progress, final boolean finish) {
        // Read once: on the worker thread the fragment may be detached between two reads.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The presenter reports one call per item; the list and dialog are changed on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDeleteDialog == null) {
                    mDeleteDialog = new ProgressDialog(getContext());
                    mDeleteDialog.setCancelable(false);
                }
                // Removal uses equals; an item already gone leaves the list unchanged.
                mDatas.remove(data);
                mMediaAdapter.notifyDataSetChanged();
                mDeleteDialog.setMessage(getString(R.string.deleting_files) + count);
                mDeleteDialog.setProgress(progress);

                /*dialog未显示则显示一次*/
                if (!mDeleteDialog.isShowing()) {
                    mDeleteDialog.show();
                }

                // On the last item the grid leaves selection mode, shows the empty view if nothing
                // is left, and requeues thumbnails for the remaining items on an existing helper.
                if (finish) {
                    mDeleteDialog.dismiss();
                    if (mDatas.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    canChoose(false); // 切换到浏览模式
                    mListener.onSelectedChange(mSelectedList.size(), true); // 通知activity已经取消选择
                    if (mThumbnailsHelp != null) {
                        mThumbnailsHelp.addThumbTask(mDatas);
                        mThumbnailsHelp.start();
                    }
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void onCommonClick(int position) {
        // The adapter position can differ from the data index, so the list is read with the mapped
        // index. The sj8pro preview takes the data index counted from 1.
        int index = mMediaAdapter.getIndexForPosition(position);
        MediaModel mediaModel = mDatas.get(index);
        // In selection mode a tap toggles the item instead of opening it; mSelectedList.remove
        // matches by equals.
        if (mMediaAdapter.isEditEnable()) {
            //选择模式
            mediaModel.setSelected(!mediaModel.isSelected());
            mMediaAdapter.notifyItemChanged(position);
            if (mediaModel.isSelected()) {
                mSelectedList.add(mediaModel);
            } else {
                mSelectedList.remove(mediaModel);
            }

            mListener.onSelectedChange(mSelectedList.size(), false);
        } else {
            // Photos open a preview screen: the sj8pro preview activity or, for other cameras,
            // whatever the presenter's gotoPre opens.
            if (mMediaType == PHOTO_TYPE) {
                if (SJCamManager.getCamera().isSj8pro()) {
                    goToCamPreView(mDatas, index + 1, false, mMediaType, SJCamManager.getCamera().isSj8pro());
                } else {
                    mPresenter.gotoPre(getContext(), this, mDatas, index);
                }
            } else {
                //third play
                mPlayPath = StrUtils.replaceMOV(mediaModel.getLocalPath());
                // Not-downloaded videos stream from the camera: sj8pro and AmbaPro cameras through
                // the presenter's online path, others in the built-in player with the camera path.
                if (!mediaModel.isDown()) {
                    if (SJCamManager.getCamera().isSj8pro() || SJCamManager.getCamera().isAmbaPro()) {
                        mPresenter.gotoOnlinePlay(getActivity(), mediaModel.getOnLinePath());
                    } else {
                        localVideoPlay(mediaModel.getPath());
                    }
                } else {
                    // A downloaded video offers a player choice: entry 0 plays in
                    // VideoPlayerActivity, entry 1 through the presenter's openVideo. Both need
                    // storage permission first and otherwise request it with their own code.
                    String[] players = getContext().getResources().getStringArray(R.array.select_player);
                    AlertDialog.Builder playerChooser = new AlertDialog.Builder(getContext());
                    playerChooser.setItems(players, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {//local play
                                String[] permissions;
                                if (Build.VERSION.SDK_INT >= 33) {

                                    permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                                } else {
                                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                }
                                if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                                    localVideoPlay(mediaModel.getLocalPath());
                                } else {
                                    EasyPermissions.requestPermissions(MediaListFragment.this, getString(R.string.requst_rw_permission), RC_EXTERNAL_STORAGE_LOCALPLAY, permissions);
                                }
                            } else if (which == 1) {//player play
                                String[] permissions;
                                if (Build.VERSION.SDK_INT >= 33) {
                                    permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                                } else {
                                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                }
                                if (EasyPermissions.hasPermissions(getContext(), permissions)) {
                                    mPresenter.openVideo(getActivity(), mediaModel.getLocalPath());
                                } else {
                                    EasyPermissions.requestPermissions(MediaListFragment.this, getString(R.string.requst_rw_permission), RC_EXTERNAL_STORAGE_THIRDPLAY, permissions);
                                }
                            }
                        }
                    });
                    playerChooser.show();

                }

            }
            // Reported for every tap outside selection mode, including when only the player
            // chooser is shown; onActivityResult reports false.
            mListener.onPreviewChange(true);
        }
    }

    /**
     * Started with startActivity, not for a result.
     */
    private void localVideoPlay(String videoPath) {
        Intent it = new Intent(getContext(), VideoPlayerActivity.class);
        it.putExtra(VideoPlayerActivity.EX_PATH, videoPath);
        getContext().startActivity(it);
    }

    @Subscribe
    public void updateViewEvent(EventModel model) {
        // Every registered fragment receives each event, so only events tagged with this
        // fragment's media type are handled.
        if (model.modelTagId != mMediaType) {
            return;
        }
        if (TextUtils.equals(SJ8ProMediaLibPreViewActivity.EVENT_UPDATEVIEW, model.modelTag)) {
            if (mDatas == null) {
                return;
            }
            // The event object must be an Integer index.
            int index = (int) model.getObj();
            if (SJCamManager.getCamera() != null) {
                if (SJCamManager.getCamera().isSj8pro()) {
                    // When bigData is set it is this same mDatas list, handed over in
                    // goToCamPreView, so the item is not removed here.
                    if (ListUtils.isEmpty(bigData)) {
                        mDatas.remove(index);
                    }
                }
            }
            mMediaAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(SJ8ProMediaLibPreViewActivity.EVENT_REFRESH_DOWNLOAD_STATUS, model.modelTag)) {
            if (mDatas == null) {
                return;
            }
            int index = (int) model.getObj();
            // Only the upper bound is checked; e.g. index 3 with 3 items returns without change.
            if (index >= mDatas.size()) {
                return;
            }
            MediaModel data = mDatas.get(index);
            // Rebuilds the local path from the item name rather than its stored path, then marks
            // the item downloaded if that file exists.
            String localpath = StrUtils.replaceMOV(mMediaDir + "/" + data.getName());
            if (data.getType() == MediaModel.TYPE_AUDIO) {
                localpath = StrUtils.audioLocalPath(data, mMediaDir);
            }
            data.setDown(FileUtils.fileExists(localpath));
            data.setLocalPath(localpath);
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity ends a preview, so the shared list is released and the host told.
        bigData = null;
        mListener.onPreviewChange(false);
        // Only results with request code 1, the delete result code and data remove items; deleted
        // models are matched by equals.
        if (requestCode == 1 && resultCode == MediaPreActivity.RESULT_DELETE && data != null) {
            // 预览界面有删除操作，更新本地文件
            List<MediaModel> deletes = data.getParcelableArrayListExtra(MediaPreActivity.EXTRA_DELETE);
            for (MediaModel it : deletes) {
                mDatas.remove(it);
            }
            mMediaAdapter.notifyDataSetChanged();
            if (mDatas.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels only operations whose progress dialog is on screen.
     */
    public void disconnectFromCamera() {
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mPresenter.cancelDownload();
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mPresenter.cancelDelete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the action that asked for permission, pausing thumbnails first for a download as
        // onClick does.
        if (requestCode == RC_EXTERNAL_STORAGE) {
            if (mThumbnailsHelp != null) {
                mThumbnailsHelp.pause();
            }
            mPresenter.downloadMedia(mSelectedList);
        } else if (requestCode == RC_EXTERNAL_STORAGE_LOCALPLAY) {
            localVideoPlay(mPlayPath);
        } else {
            mPresenter.openVideo(getActivity(), mPlayPath);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.show(getContext(), R.string.download_camera_media_permission);
    }

    private void goToCamPreView(List<MediaModel> datas, int indexPosition, boolean is360, int mediaType, boolean isSj8Pro) {
        // Lists over 500 items go through bigData instead of the intent; e.g. 501 items leave
        // EX_DATAS unset. The cast needs an ArrayList, which mDatas always is.
        Intent intent = new Intent(getContext(), SJ8ProMediaLibPreViewActivity.class);
        if (datas.size() > 500) {
            // large lists are shared through a static field instead of the intent
            bigData = datas;
        } else {
            intent.putParcelableArrayListExtra(SJ8ProMediaLibPreViewActivity.EX_DATAS, (ArrayList<? extends Parcelable>) datas);
        }
        intent.putExtra(SJ8ProMediaLibPreViewActivity.EX_INDEX, indexPosition);
        intent.putExtra(SJ8ProMediaLibPreViewActivity.EX_ISCAM360, is360);
        intent.putExtra(SJ8ProMediaLibPreViewActivity.EX_DATATYPE, mediaType);
        intent.putExtra(SJ8ProMediaLibPreViewActivity.EX_ISSJ8STAR, isSj8Pro);

        // Returns through onActivityResult with request code 20188.
        startActivityForResult(intent, 20188);
    }

    /**
     * Must be implemented by the hosting activity: mListener is called without null checks once
     * the list is used.
     */
    public interface OnFragmentInteractionListener {
        /**
         * number is the current selection size; isDelete is true when selection mode ends after a
         * download or delete.
         */
        void onSelectedChange(int number, boolean isDelete);

        void onPreviewChange(boolean openPreview);

        void onDownloadStatusChange(boolean downloadStart);//下载的状态
    }


}
