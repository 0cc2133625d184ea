/*
 * Drives one connected action camera: it plays the camera's live preview stream, shows battery
 * level and record time, and offers the shutter, shooting-model choice, a quick setting value,
 * shutdown, the settings screen and the media library. onCreate takes the camera from
 * SJCamManager, registers this activity as its listener and as an EventBus subscriber, then builds
 * the model dialog, the setting lists and the quick items and starts the preview. The camera
 * reports back through onCameraEvent, onCameraBatteryChange and onCameraRecordTime, which update
 * the shutter state, the timer and which controls are enabled. A model picked in the dialog
 * reaches the camera through onTabSelect; a model changed on the camera comes back through
 * selectCameraModel. Losing Wi-Fi, or having no camera at all, ends the activity.
 */
package com.selvitia.camera;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.amba.add.ConfFactory;
import com.selvitia.camera.amba.add.ISCEvent;
import com.selvitia.camera.amba.add.MFEvent;
import com.selvitia.camera.amba.add.RemoteSettingCameraDialog;
import com.selvitia.camera.amba.add.SJ8ProModelDialog;
import com.selvitia.camera.amba.add.WifiState;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnCameraListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.utils.DUtils;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.utils.ListUtils;
import com.selvitia.camera.utils.StrUtils;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.utils.UIUtils;
import com.selvitia.camera.widget.CirclePercentView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.integrate.MediaView;

/**
 * 星空系列相机控制界面Activity
 */
public class SJ8ProCameraControlActivity extends OtherStatusBarActivity implements ISCEvent, OnCameraListener {

    /**
     * The views below are injected by ButterKnife.bind in onCreate and released by unbind in
     * onDestroy, so they are null before binding.
     */
    @BindView(R.id.iv_logo)
    ImageView mIvNoVideoLogo;
    @BindView(R.id.ss_video)
    MediaView mPlayer;
    @BindView(R.id.fl_timelapse_bg)
    View mVRecordTimelapseBg;
    @BindView(R.id.iv_battery)
    ImageView mIvBattery;
    @BindView(R.id.tv_recordtime)
    TextView mTvRecordTime;
    @BindView(R.id.iv_shutdown)
    ImageView mIvShutdown;
    @BindView(R.id.iv_quicksetting)
    ImageView mIvQuickSetting;
    @BindView(R.id.tv_liveview_tip)
    View mLiveViewTip;
    @BindView(R.id.v_top)
    View mVtop;
    @BindView(R.id.fl_titlebar)
    View mVTitlebar;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.v_bottom)
    View mVbottom;
    @BindView(R.id.iv_medialib)
    ImageView mIvMediaLib;
    @BindView(R.id.iv_take)
    ImageView mIvTake;
    @BindView(R.id.rl_control)
    View mRlControl;
    @BindView(R.id.pb_loading)
    ProgressBar mLoading;
    @BindView(R.id.take_circle_view)
    CirclePercentView takeCircleView;
    @BindView(R.id.tv_size)
    TextView mTvSize;

    private Unbinder mUnbinder;
    /**
     * The touch-down position, saved in dispatchTouchEvent and compared on release to tell a tap
     * from a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The SJCamManager singleton, which holds the setting categories and items; initCamModel
     * writes the current categories and the flat setting list into it.
     */
    private SJCamManager mCameraHelper;
    private SJCamera mCamera;
    /**
     * Kept from the last battery update whose level was outside 0 to 4, which is when the looping
     * animation is used.
     */
    private AnimationDrawable mBatteryAnimation;
    /**
     * 是否可见
     */
    private boolean isVisiable;
    /**
     * Set in init from the flag isQuickSettings (1 photo, 2 video, 3 timelapse video); each stays
     * null if no item carries its flag, and showQuickDefaultValue does nothing until both the
     * photo and the video item are set.
     */
    private SJCameraSettingItem mQuickPhotoSettingItem;
    private SJCameraSettingItem mQuickVideoSettingItem;
    private SJCameraSettingItem mQuickTlVideoSettingItem;
    /**
     * The last size label taken from a video model; takeClick reads its frame number while a photo
     * model is active.
     */
    private String mVideoResolution;
    /**
     * Read from the camera's extra info bundle in onCreate; it stays false when that bundle is
     * null.
     */
    private boolean mShortVideoMode;
    private WifiState mWifiState;
    private String action;
    /**
     * Offers nine model choices, indexes 0 to 8, which selectCameraModel and onTabSelect translate
     * to and from camera model numbers.
     */
    private SJ8ProModelDialog mStarModelDialog;
    /**
     * The index that was checked when the dialog was opened, so its dismiss listener can tell
     * whether the choice changed.
     */
    private int showDialogChecked = 0;
    /**
     * Cleared on the first Wi-Fi-off report, so wifiBreak runs at most once.
     */
    private boolean isShowDialog = true;
    /**
     * Set from the "model_r_c" flag in the camera's extra info; when true, onTabSelect leaves the
     * preview playing during a model change.
     */
    private boolean isA7;
    /**
     * Filled by initCamModel with title rows (type -1) each followed by that category's items,
     * then handed to the manager.
     */
    private List<SJCameraSettingItem> settings = new ArrayList<>();


    /**
     * Created at the first MENU_ON event and reused for every later one.
     */
    private RemoteSettingCameraDialog mSettingCameraDialog;
    /**
     * Categories of model_type 1 and 2, collected by initCamModel.
     */
    private List<CameraModelCategory> mVideoModelList = new ArrayList<>();
    private List<CameraModelCategory> mPhotoModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_jfcamera_control_sj8pro);
        // Binding happens before any view is used; init and the layout code below both touch bound
        // views.
        mUnbinder = ButterKnife.bind(this);
        mWifiState = new WifiState(this);
        mCamera = SJCamManager.getCamera();
        // With no camera the activity finishes at once; the listeners, setting lists and preview
        // below are never set up.
        if (mCamera == null) {
            finish();
            return;
        }
        mCameraHelper = SJCamManager.getSjCamManager();

        mCamera = SJCamManager.getCamera();
        // This makes battery, record-time and camera events arrive at the onCamera methods of this
        // activity.
        mCamera.setCameraListener(this);

        mCamera.startCameraEventlistener();

        init();
        EventBusUtils.register(this);

        // Only the Wi-Fi-off report acts; the first one shows the loading spinner, a toast, and
        // finishes.
        mWifiState.listener(new WifiState.WifiStateListener() {
            @Override
            public void onWifiStateChange(boolean open, String ssid) {
                if (!open) {
                    if (isShowDialog) {
                        isShowDialog = false;
                        wifiBreak();
                    }
                }
            }
        });


        // The layout is built for portrait; when the activity starts in landscape, a new
        // Configuration carrying only the orientation is passed to onConfigurationChanged so the
        // landscape layout is applied at once.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Configuration newConfig = new Configuration();
                newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
                onConfigurationChanged(newConfig);
                break;
        }

        // When the bundle is null, both flags keep their default of false.
        Bundle cameraExInfo = mCamera.getCameraExInfo();
        if (cameraExInfo != null) {
            mShortVideoMode = cameraExInfo.getBoolean("model_short_video");
            isA7 = cameraExInfo.getBoolean("model_r_c");
        }

        action = getIntent().getAction();

    }

    /**
     * Maps a camera model number to its dialog index: 1→0, 3→1, 8→2, 0→3, 4→4, 6→5, 9→6, 10→7,
     * 11→8, and any other model also gives 0; onTabSelect performs the reverse mapping. For
     * example, model 8 gives index 2, which sets icon 2 and checks choice 2.
     */
    private void selectCameraModel(int model) {
        int index = 0;
        switch (model) {
            case 3:
                index = 1;
                break;
            case 8:
                index = 2;
                break;
            case 0:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            case 6:
                index = 5;
                break;
            case 9:
                index = 6;
                break;
            case 10:
                index = 7;
                break;
            case 11:
                index = 8;
                break;
        }

        setModelIc(index);
        mStarModelDialog.setChecked(index);
    }


    private void init() {
        // The dialog must exist before selectCameraModel runs later in this method, because that
        // method calls setChecked on it.
        mStarModelDialog = new SJ8ProModelDialog(this, mCamera.getCameraModel());
        // Closing the dialog with its checked index unchanged sends nothing. For example, opened
        // on index 0 and closed on 3, it calls onModelPicked(3), which asks the camera for model
        // 0.
        mStarModelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int checkedPosition = mStarModelDialog.getChecked();
                if (checkedPosition == showDialogChecked) {
                    return;
                }
                onModelPicked(mStarModelDialog.getChecked());
            }
        });
        initCamModel();
        // A new-UI camera keeps its quick items in its mode categories, the items its settings
        // screen shows; the others in the flat list.
        List<SJCameraSettingItem> quickItems = mCameraHelper.getSettingItems();
        if (mCamera.isNewUi() && mCameraHelper.getSettingCategory() != null) {
            quickItems = new ArrayList<>();
            for (CameraModelCategory category : mCameraHelper.getSettingCategory())
                quickItems.addAll(category.getSettingItem());
        }
        // When several items share a flag, the last one in the list wins; items with any other
        // flag value are skipped.
        if (quickItems != null) {
            for (SJCameraSettingItem item : quickItems) {
                if (item.isQuickSettings == 1) mQuickPhotoSettingItem = item;
                else if (item.isQuickSettings == 2) mQuickVideoSettingItem = item;
                else if (item.isQuickSettings == 3) mQuickTlVideoSettingItem = item;
            }
        }

        selectCameraModel(mCamera.getCameraModel());

        // A selected shutter means the camera is shooting; takeClick sends the opposite of this
        // state.
        mIvTake.setSelected(mCamera.isRecording());
        // The timelapse background is shown on entry only for models 3 and 4 while already
        // recording.
        showTimelapseTip((mCamera.getCameraModel() == 3 || mCamera.getCameraModel() == 4) && mCamera.isRecording());

        // Models 0, 4 and 6 use the photo shutter image and every other model uses the record
        // image; onTabSelect and the model-change event make the same choice.
        int takeImageId = R.drawable.record_style;
        if (mCamera.getCameraModel() == 0 ||
                mCamera.getCameraModel() == 4 || mCamera.getCameraModel() == 6) {
            takeImageId = R.drawable.take_photo_style;
        }
        mIvTake.setSelected(mCamera.isRecording());
        mIvTake.setImageResource(takeImageId);
        // On entering while the camera is already recording, only the shutter stays enabled. The
        // timer is shown at once only for models 1 and 3; for the others, onCameraRecordTime
        // reveals it on the first tick, except in model 4.
        if (mCamera.isRecording()) {
            allControlViewEnable(false);
            setViewEnable(mIvTake, true);
            if (mCamera.getCameraModel() == 1 || mCamera.getCameraModel() == 3) {
                mTvRecordTime.setVisibility(View.VISIBLE);
            }
        }

        // The spinner follows playback: it is hidden while playing and shown when the stream
        // stops, while buffer-ready and error leave it as it is.
        mPlayer.setIStateLisenter(new MediaView.IStateLisenter() {
            @Override
            public void onPlaying() {
                showLoading(false);
            }

            @Override
            public void onBufferReady() {
            }

            @Override
            public void onStop() {
                showLoading(true);
            }

            @Override
            public void onError() {

            }
        });
        mPlayer.playByNet(mCamera.getPreviewVideoUrl());


    }

    /**
     * Walks the categories once and builds the flat setting list in category order. A category
     * whose model equals the current one is marked selected and its rows are added; categories of
     * model_type 3 and 4 are always stored as the current video and photo categories, but their
     * rows are added only for video or photo models; model_type 0 rows are always added. For
     * example, with current model 0 and the categories [model 0, type 4, type 0], the list becomes
     * three title rows, each followed by its category's items.
     */
    private void initCamModel() {
        int currentModel = mCamera.getCameraModel();

        List<CameraModelCategory> categories = SJCamManager.getSjCamManager().getSettingCategory();
        // With a null or empty category list, nothing is built and the manager's total setting
        // list is not set.
        if (!ListUtils.isEmpty(categories)) {
            for (CameraModelCategory category : categories) {
                if (currentModel == category.getModel()) {
                    category.setSelected(true);
                    mCameraHelper.setCurrentModelCategory(category);
                    List<SJCameraSettingItem> items = category.getSettingItem();
                    // A title row carries only the category title, with type -1 marking it as a
                    // header rather than a setting.
                    SJCameraSettingItem title = new SJCameraSettingItem();
                    title.title = category.getTitle();
                    title.type = -1;
                    settings.add(title);
                    settings.addAll(items);
                } else
                    category.setSelected(false);

                if (category.getModel_type() == 3) {
                    List<SJCameraSettingItem> items = category.getSettingItem();
                    SJCameraSettingItem title = new SJCameraSettingItem();
                    title.title = category.getTitle();
                    title.type = -1;
                    // This is the same set of video models that getQuickSettingItem and
                    // showQuickDefaultValue use.
                    if (currentModel == 1 ||
                            currentModel == 3 ||
                            currentModel == 8 ||
                            currentModel == 9 ||
                            currentModel == 10 ||
                            currentModel == 11) {
                        settings.add(title);
                        settings.addAll(items);
                    }
                    mCameraHelper.setCurrentVideoCategory(category);
                }

                if (category.getModel_type() == 4) {
                    List<SJCameraSettingItem> items = category.getSettingItem();
                    SJCameraSettingItem title = new SJCameraSettingItem();
                    title.title = category.getTitle();
                    title.type = -1;
                    if (currentModel == 0 ||
                            currentModel == 4 ||
                            currentModel == 6) {
                        settings.add(title);
                        settings.addAll(items);
                    }
                    mCameraHelper.setCurrentPhotoCategory(category);
                }

                if (category.getModel_type() == 1) {
                    mVideoModelList.add(category);
                } else if (category.getModel_type() == 2) {
                    mPhotoModelList.add(category);
                } else if (category.getModel_type() == 0) {
                    List<SJCameraSettingItem> items = category.getSettingItem();
                    SJCameraSettingItem title = new SJCameraSettingItem();
                    title.title = category.getTitle();
                    title.type = -1;
                    settings.add(title);
                    settings.addAll(items);
                    mCameraHelper.setCurrentSettingCategory(category);
                }
            }
            // The manager receives the same list object that this activity keeps in settings.
            mCameraHelper.setTotalSettingItems(settings);

        }


    }

    /**
     * A null view is ignored; a disabled view is drawn at half opacity and an enabled one fully
     * opaque.
     */
    private void setViewEnable(View view, boolean enable) {
        if (view == null)
            return;
        float alpha = 0.5f;
        if (enable) {
            alpha = 1;
        }
        view.setAlpha(alpha);
        view.setEnabled(enable);
    }

    /**
     * 设置所有控制键可用某些控制键展示半透明
     */
    private void allControlViewEnable(boolean enable) {
        // Only these four buttons are affected; back, shutdown and the size label stay usable.
        setViewEnable(mIvSetting, enable);
        setViewEnable(mIvQuickSetting, enable);
        setViewEnable(mIvMediaLib, enable);
        setViewEnable(mIvTake, enable);
    }

    /**
     * 显示或隐藏时间延时背景
     */
    private void showTimelapseTip(boolean isShow) {
        // Photo models 4 and 6 get the capture logo and every other model the record logo; the
        // logo is set even when the background ends up hidden.
        int logoId = ((mCamera.getCameraModel() == 4 || mCamera.getCameraModel() == 6) ? R.mipmap.ic_capture_timelapse_logo : R.mipmap.ic_record_timelapse_logo);
        mIvNoVideoLogo.setImageResource(logoId);

        // On chip 2 in model 4 or 6, only the logo changes and the background keeps its current
        // visibility.
        if (((mCamera.getCameraModel() == 4 || mCamera.getCameraModel() == 6))
                && mCamera.getCameraChip() == 2) {
            return;
        }
        mVRecordTimelapseBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showLoading(boolean isShow) {
        // Nothing happens once the activity is finishing or while the spinner view is not bound.
        if (!isFinishing()) {
            if (mLoading != null) {
                mLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 相机控制设置
     */
    private void settingClick() {
        UIUtils.startActivity(this, CamSettingsActivity.class);
    }

    /**
     * 相机关机
     */
    private void shutdownClick() {
        // Cancel closes the dialog and does nothing else; confirm sends shutdown and then finishes
        // the activity without waiting for a reply.
        new AlertDialog.Builder(this).setMessage(getString(R.string.shutdown_camera_tip))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCamera.shutdown();
                        finish();
                    }
                })
                .show();
    }



    /**
     * 选择快捷设置项
     */
    private void selectQuickSettingItem(int which) {
        // which is the choice index from the dialog and is used directly to index item.list. The
        // quick-setting button is enabled again only when the camera reports success.
        SJCameraSettingItem item = getQuickSettingItem();
        if (item != null) {
            item.paramValueIndex = which;
            // The preview is stopped before any setting is sent and is not restarted here; the
            // video-stream-refresh event restarts it.
            mPlayer.stop();
            // With no options, nothing is sent, but paramValueIndex is already set and the preview
            // is already stopped.
            if (item.list != null && item.list.size() > 0) {
                // What goes to the camera is the option's command string, not its displayed value.
                item.paramValue = item.list.get(which).command;
                mCamera.setting(item.cmd,
                        item.paramValue, new SJCamResponseListener<SJCamResponse>() {
                            @Override
                            public void onResponseSuccess(SJCamResponse response) {
                                setViewEnable(mIvQuickSetting, true);
                            }

                            @Override
                            public void onResponseError() {

                            }
                        });
            }
        }
        // The size label and the cached resolution are refreshed right after sending, without
        // waiting for the camera's reply.
        showQuickDefaultValue();
    }

    /**
     * 快捷设置
     */
    private void quickSettingClick() {
        // Labels follow the order of item.list, so the index the dialog reports is the same list
        // index that selectQuickSettingItem reads.
        ArrayList<String> labels = new ArrayList<>();
        SJCameraSettingItem item = getQuickSettingItem();
        // When the current model has no quick item, no dialog appears.
        if (item != null) {
            for (SJCameraSettingItem.Items option : item.list)
                labels.add(option.value);

            int defaultId = item.getDefaultId();

            String[] quickSettings = labels.toArray(new String[labels.size()]);
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(quickSettings, defaultId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectQuickSettingItem(which);
                            // This disables the model button, not the size label; the success
                            // reply of the setting call enables it again.
                            setViewEnable(mIvQuickSetting, false);
                            dialog.dismiss();
                        }
                    }).show();
        }


    }

    /**
     * 抓拍/摄像点击事件
     */
    private void takeClick() {
        // Controls are disabled straight away. The start, stop, no-card and storage-full events
        // enable them again, and so does the refused-photo case below.
        allControlViewEnable(false);
        if (mCamera.getCameraChip() == 1 && (mCamera.getCameraModel() == 0 || mCamera.getCameraModel() == 4)) {
            // On chip 1, photo models 0 and 4 are refused when the last video resolution is 120P
            // or more. The number is taken from between " " and "P", so "1080 120P" gives 120.
            // mVideoResolution is set by showQuickDefaultValue and is still null until the quick
            // items and their values are in.
            int frameRate = StrUtils.str2Int(StrUtils.getStrSub(mVideoResolution, " ", "P"));
            if (frameRate >= 120) {
                ToastUtils.show(this, getString(R.string.tip_nosupport_picture));
                allControlViewEnable(true);
                return;
            }
        }
        // An unselected shutter sends a start and a selected one sends a stop; no reply listener
        // is passed, so the shutter's state follows the camera events.
        boolean isTaking = !mIvTake.isSelected();
        mCamera.shutter(isTaking, null);
    }

    /**
     * 媒体库
     */
    private void mediaLibClick() {
        UIUtils.startActivity(this, MediaListActivity.class);
    }

    /**
     * Model 3 prefers the timelapse item and falls back to the video item; models 0, 4 and 6 use
     * the photo item; 1, 8, 9, 10 and 11 use the video item; any other model gets null.
     */
    private SJCameraSettingItem getQuickSettingItem() {
        SJCameraSettingItem item = null;
        switch (mCamera.getCameraModel()) {
            case 3:
                item = mQuickTlVideoSettingItem != null ? mQuickTlVideoSettingItem : mQuickVideoSettingItem;
                break;
            case 0:
            case 4:
            case 6:
                item = mQuickPhotoSettingItem;
                break;
            case 1:
            case 8:
            case 9:
            case 10:
            case 11:
                item = mQuickVideoSettingItem;
                break;
        }
        return item;
    }

    /**
     * Returns early until both quick items and mTvSize are available. The size label is copied
     * into mVideoResolution for video models, which lets takeClick check the resolution later
     * while in a photo model; opened in a photo model, it takes the video item's value.
     */
    private void showQuickDefaultValue() {
        if (mQuickPhotoSettingItem == null || mQuickVideoSettingItem == null || mTvSize == null)
            return;
        // The value stays "" when the model has no quick item, and a video model would then store
        // "" as its resolution.
        String defaultValue = "";
        SJCameraSettingItem item = getQuickSettingItem();
        if (item != null) {
            defaultValue = item.getDefaultValue();
            mTvSize.setText(defaultValue);
        }

        if (mCamera.getCameraModel() == 1 || mCamera.getCameraModel() == 3 || mCamera.getCameraModel() == 8
                || mCamera.getCameraModel() == 9 || mCamera.getCameraModel() == 10
                || mCamera.getCameraModel() == 11) {
            mVideoResolution = defaultValue;
        } else if (TextUtils.isEmpty(mVideoResolution)) {
            mVideoResolution = mQuickVideoSettingItem.getDefaultValue();
        }

        // While recording on chip 1, a size label of 120P or more shows the live-view tip, as in
        // "1080 120P" giving 120; this method only shows the tip and never hides it.
        if (mCamera.isRecording() && mCamera.getCameraChip() == 1) {
            int frameRate = StrUtils.str2Int(StrUtils.getStrSub(mTvSize.getText().toString(), " ", "P"));
            if (frameRate >= 120) {
                mLiveViewTip.setVisibility(View.VISIBLE);
            }
        }

    }

    /** The mode categories' options are in from the camera: the quick value can show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callEvent(MFEvent event) {
        if (event.id == ConfFactory.EVENT_UPDATE_CAMERA_SETTINGVIEW) showQuickDefaultValue();
    }

    /**
     * wifi连接 断开提示
     */
    protected void wifiBreak() {
        // The spinner and the toast appear just before the activity finishes.
        showLoading(true);
        ToastUtils.show(this, getString(R.string.check_wifi));
        finish();

    }


    /**
     * tv_size opens the quick setting options and iv_quicksetting opens the model dialog;
     * v_control_blank is bound as well but matches no case, so a tap on it does nothing.
     */
    @OnClick({R.id.iv_quicksetting, R.id.iv_shutdown, R.id.iv_setting, R.id.iv_medialib, R.id.iv_take, R.id.iv_back, R.id.tv_size, R.id.v_control_blank})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shutdown:
                shutdownClick();
                break;
            case R.id.iv_setting:
                settingClick();
                break;
            case R.id.iv_medialib:
                mediaLibClick();
                break;
            case R.id.iv_take:
                takeClick();
                break;
            case R.id.iv_quicksetting:
                // The checked index is stored before showing the dialog, so that its dismiss
                // listener can compare against it.
                showDialogChecked = mStarModelDialog.getChecked();
                mStarModelDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_size:
                quickSettingClick();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is paused and resumed together with the activity, and isVisiable lets the
        // stream-refresh event restart the preview only while the activity is in front.
        mCamera.onResume();
        isVisiable = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.onPause();
        isVisiable = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This refreshes the size label every time the activity becomes visible again, for example
        // after the settings screen closes.
        showQuickDefaultValue();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registrations are undone in the reverse order of setup, and the shared camera manager is
        // released last.
        EventBusUtils.unregister(this);
        mUnbinder.unbind();
        mWifiState.unListener();
        SJCamManager.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The control panel is 250dp high in portrait and 150dp in any other orientation,
        // converted to pixels.
        ViewGroup.LayoutParams conLp = mRlControl.getLayoutParams();
        int conHeight = 250;
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            conHeight = 150;
        }
        conLp.height = DUtils.dip2Px(conHeight);
        mRlControl.setLayoutParams(conLp);

        // The top and bottom spacer views exist only in portrait.
        mVbottom.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        mVtop.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        // Portrait puts the timer 65dp from the top and 20dp from the right, aligned right;
        // landscape uses 8dp from the top and centres it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvRecordTime.getLayoutParams();
        lp.topMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? DUtils.dip2Px(65) : DUtils.dip2Px(8);
        lp.rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? DUtils.dip2Px(20) : DUtils.dip2Px(0);
        mTvRecordTime.setLayoutParams(lp);
        // One rule is added and the other cleared with 0, so switching orientation never leaves
        // both alignment rules set.
        lp.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // In portrait, a panel hidden by a landscape tap is brought back; in every other case both
        // bars get a translucent black background.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mRlControl.getVisibility() == View.GONE) {
            mRlControl.setVisibility(View.VISIBLE);
            mVTitlebar.setVisibility(View.VISIBLE);
        } else {
            mVTitlebar.setBackgroundColor(Color.parseColor("#50000000"));
            mRlControl.setBackgroundColor(Color.parseColor("#50000000"));
        }
        // Portrait then replaces those backgrounds with its opaque ones.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRlControl.setBackgroundResource(R.mipmap.ic_control_bg);
            mVTitlebar.setBackgroundColor(Color.parseColor("#38373C"));
            mVtop.setBackgroundColor(Color.parseColor("#38373c"));
        }

        // The title bar always ends up with the same visibility as the control panel.
        mVTitlebar.setVisibility(mRlControl.getVisibility());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release more than 5 pixels from the touch-down point on either axis counts as
                // a drag and is ignored.
                if (Math.abs(mDownX - ev.getX()) > 5 || Math.abs(mDownY - ev.getY()) > 5)
                    break;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && ev.getAction() == MotionEvent.ACTION_UP) {
                    // In landscape, a tap outside the control panel toggles the panel and the
                    // title bar together; the event still goes on to super.
                    if (!UIUtils.pointIsView(mRlControl, ev)) {
                        mVTitlebar.setVisibility(mVTitlebar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        mRlControl.setVisibility(mRlControl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        mVTitlebar.setVisibility(mRlControl.getVisibility());
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onModelPicked(int index) {
        // The icon changes right away, before the camera confirms the new model.
        setModelIc(index);
        onTabSelect(index);
    }

    private void setModelIc(int index) {
        int icoResId = SJ8ProModelDialog.getIcoResId(index);
        mIvQuickSetting.setImageResource(icoResId);
    }


    /**
     * Maps a dialog index back to a camera model number: 0→1, 1→3, 2→8, 3→0, 4→4, 5→6, 6→9, 7→10,
     * 8→11, and any other index asks for model 1. For example, index 5 requests model 6 and sets
     * the photo shutter image.
     */
    public void onTabSelect(int index) {
        // Controls stay disabled until the camera answers the model change, or its request fails.
        allControlViewEnable(false);

        int model = 1;
        switch (index) {
            case 0:
                model = 1;
                break;
            case 1:
                model = 3;
                break;
            case 2:
                model = 8;
                break;
            case 3:
                model = 0;
                break;
            case 4:
                model = 4;
                break;
            case 5:
                model = 6;
                break;
            case 6:
                model = 9;
                break;
            case 7:
                model = 10;
                break;
            case 8:
                model = 11;
                break;

        }

        int takeImageId = R.drawable.record_style;
        // Indexes 3, 4 and 5 are models 0, 4 and 6, so the shutter image matches what init chooses
        // for those models.
        if (index == 3 || index == 4 || index == 5) {

            takeImageId = R.drawable.take_photo_style;
        }
        // The timelapse background and the shutter selection are cleared before the request is
        // sent, because the camera leaves any shooting state when its model changes.
        showTimelapseTip(false);
        mIvTake.setSelected(false);
        mIvTake.setImageResource(takeImageId);
        // As on the quick-setting path, a stopped preview comes back through the stream-refresh
        // event.
        if (!isA7) {
            mPlayer.stop();
        }
        mCamera.changeCameraModel(model, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                allControlViewEnable(true);
                // On success, the size label is refreshed for the new model's quick item.
                showQuickDefaultValue();
            }

            @Override
            public void onResponseError() {
                allControlViewEnable(true);
            }
        });
    }

    /**
     * 显示无法使用Liveview
     */
    private void ambNoLiveViewTip() {
        // Only chip 1 is handled. The tip is shown while recording at 120P or more, for example
        // "1080 120P" gives 120, and is hidden in every other case.
        if (mCamera.getCameraChip() == 1) {
            boolean isNoLiveView = false;
            int frameRate = StrUtils.str2Int(StrUtils.getStrSub(mTvSize.getText().toString(), " ", "P"));
            if (frameRate >= 120) {
                isNoLiveView = true;
            }
            mLiveViewTip.setVisibility(mCamera.isRecording() && isNoLiveView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both volume keys act as the shutter and are consumed, so they do not change the volume here.
     * Like a tap, a press shoots only while the shutter is enabled; a held key's repeats do not.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mIvTake.isEnabled() && event.getRepeatCount() == 0) {
                    takeClick();
                }
                break;
            default:
                // Keys other than the volume keys get the default handling.
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onCameraBatteryChange(int battery) {
        // Levels 0 to 4 map to the five-bar through one-bar images; any other value, such as 5 or
        // -1, shows the looping animation instead.
        if (battery == 0) {
            mIvBattery.setImageResource(R.mipmap.battery_five);
        } else if (battery == 1) {
            mIvBattery.setImageResource(R.mipmap.battery_four);
        } else if (battery == 2) {
            mIvBattery.setImageResource(R.mipmap.battery_three);
        } else if (battery == 3) {
            mIvBattery.setImageResource(R.mipmap.battery_two);
        } else if (battery == 4) {
            mIvBattery.setImageResource(R.mipmap.battery_one);
        } else {
            mIvBattery.setImageResource(R.drawable.battery_animation);
            // The cast requires battery_animation to be an animation-list drawable.
            mBatteryAnimation = (AnimationDrawable) mIvBattery.getDrawable();
            mBatteryAnimation.setOneShot(false);
            mBatteryAnimation.start();
        }
    }

    @Override
    public void onCameraRecordTime(String recordTime) {

        // The first tick while the timer is hidden shows it, starting from "00:00:00", except in
        // model 4, where the text keeps updating but stays hidden.
        if (mTvRecordTime != null && mTvRecordTime.getVisibility() != View.VISIBLE) {
            if (mCamera.getCameraModel() != 4) {
                mTvRecordTime.setText("00:00:00");
                mTvRecordTime.setVisibility(View.VISIBLE);
            }
        }
        mTvRecordTime.setText(recordTime);
    }

    @Override
    public void onCameraEvent(int action, Bundle bundle) {
        switch (action) {
            // The record timelapse start goes on into the record start, so the timer is reset to "00:00:00", shown, and every
            // control except the shutter is disabled.
            case SJCamera.CamEvent.RECORD_TIMELAPSE_START:
                showTimelapseTip(true);
            case SJCamera.CamEvent.RECORD_START:
                mTvRecordTime.setText("00:00:00");
                mTvRecordTime.setVisibility(View.VISIBLE);
                mIvTake.setSelected(true);
                allControlViewEnable(false);
                setViewEnable(mIvTake, true);
                break;
            // The capture timelapse start goes on into the capture start; mIvTake is selected twice,
            // which does no harm. Unlike the record start, the record timer is left alone here.
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_START:
                mIvTake.setSelected(true);
                showTimelapseTip(true);
            case SJCamera.CamEvent.CAPTURE_START:
                mIvTake.setSelected(true);
                allControlViewEnable(false);
                setViewEnable(mIvTake, true);
                break;
            // Without a card, every control is enabled again and the shutter's selection is left
            // as it was.
            case SJCamera.CamEvent.EVENT_NO_CARD:
                allControlViewEnable(true);
                ToastUtils.show(this, getString(R.string.tip_check_sdc));
                break;
            // The timelapse stops go on into the record and capture stops after hiding the timelapse background.
            case SJCamera.CamEvent.RECORD_TIMELAPSE_STOP:
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_STOP:
                showTimelapseTip(false);
            case SJCamera.CamEvent.RECORD_STOP:
            case SJCamera.CamEvent.CAPTURE_STOP:
                mTvRecordTime.setVisibility(View.GONE);
                mIvTake.setSelected(false);
                allControlViewEnable(true);
                break;
            // The video-stream-refresh event reconnects the preview stream, but only while the activity is resumed.
            case SJCamera.CamEvent.VIDEO_STREAM_REFRESH:
                if (isVisiable) {
                    mPlayer.stop();
                    mPlayer.playByNet(mCamera.getPreviewVideoUrl());
                }
                break;
            // The model-change event syncs the dialog, the icon and the shutter style to a model change made on
            // the camera itself.
            case SJCamera.CamEvent.CAMERA_MODEL_CHANGE:
                selectCameraModel(mCamera.getCameraModel());
                int takeImageId = R.drawable.record_style;
                if (mCamera.getCameraModel() == 0 ||
                        mCamera.getCameraModel() == 4 || mCamera.getCameraModel() == 6) {
                    takeImageId = R.drawable.take_photo_style;
                }
                mIvTake.setImageResource(takeImageId);
                showQuickDefaultValue();
                break;
            // A full storage is handled like a stop, with a toast added.
            case SJCamera.CamEvent.STORAGE_RUNOUT:
                ToastUtils.show(this, getString(R.string.storage_runout));
                mIvTake.setSelected(false);
                allControlViewEnable(true);
                mTvRecordTime.setVisibility(View.GONE);
                break;
            // The menu on and off events show and hide the remote-setting dialog. The dialog is created once
            // and then reused.
            case SJCamera.CamEvent.MENU_ON:
                // The preview is stopped while the camera's own menu is open; it restarts through
                // the stream-refresh event.
                mPlayer.stop();
                if (mSettingCameraDialog == null) {
                    mSettingCameraDialog = new RemoteSettingCameraDialog(this);
                }
                mSettingCameraDialog.show();
                break;
            case SJCamera.CamEvent.MENU_OFF:
                if (mSettingCameraDialog != null) {
                    mSettingCameraDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onCameraModeChange() {

    }

    @Override
    public void onCameraResolutionChange() {

    }

    /**
     * Nothing is done here; Wi-Fi loss is handled by the listener set up in onCreate, which ends
     * the activity.
     */
    @Override
    public void onCameraLostConnection() {

    }
}
