/*
 * Runs a connected camera from one full-screen Activity. It plays the camera's preview stream in a
 * MediaView, switches shooting models through a DiscreteScrollView picker and a video/photo
 * toggle, fires the shutter, and edits the first two settings of the current model through two
 * popups. Setup runs onCreate, then initParams, then init; init takes the camera from
 * SJCamManager, syncs the UI in initCam, caches quick items and builds the picker lists and the
 * flat settings list in initCamModel. The current model category, the video, photo and general
 * categories and the total settings list are pushed into the SJCamManager helper, and the
 * quick-setting code reads them back from there. Camera callbacks and EventBus MFEvents then keep
 * buttons, labels and picker in step with what the camera reports.
 */
package com.selvitia.camera;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.amba.add.CamItemBean;
import com.selvitia.camera.amba.add.CamModelPickerAdapter;
import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.amba.add.ConfFactory;
import com.selvitia.camera.amba.add.IActionClickCallBack;
import com.selvitia.camera.amba.add.ISCEvent;
import com.selvitia.camera.amba.add.ItemSettingAdapter;
import com.selvitia.camera.amba.add.JFCameraSettingItem;
import com.selvitia.camera.amba.add.MFEvent;
import com.selvitia.camera.amba.add.RemoteSettingCameraDialog;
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
import com.selvitia.camera.utils.NetUtils;
import com.selvitia.camera.utils.StrUtils;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.utils.UIUtils;
import com.selvitia.camera.widget.WaitingDialogFragment;
import com.selvitia.camera.widget.discretescrollview.DSVOrientation;
import com.selvitia.camera.widget.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.integrate.MediaView;

/**
 * The class implements the camera, data-change, popup-click and picker callbacks itself. The same
 * instance is therefore registered with SJCamera, ItemSettingAdapter and the DiscreteScrollView,
 * and all of their callbacks end up in the methods below.
 */
public class SJ8ProCameraControlActivityNew extends AppCompatActivity implements ISCEvent, OnCameraListener,
        IActionClickCallBack, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
        DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
        SJCamera.OnDataChangeListener {
    private String TAG = SJ8ProCameraControlActivityNew.class.getSimpleName();
    private Unbinder mUnbinder;
    @BindView(R.id.iv_back)
    ImageView backView;
    @BindView(R.id.iv_back2)
    ImageView backView2;
    @BindView(R.id.media)
    MediaView mPlayer;
    private SJCamera mCamera;
    private SJCamManager mCameraHelper;

    @BindView(R.id.tv_recordtime)
    TextView mTvRecordTime;
    @BindView(R.id.tv_parameter)
    TextView mTvParameter;
    /**
     * Params of mTvParameter as inflated from the layout, captured in initParams and put back in
     * the portrait branch of onConfigurationChanged; the landscape branch swaps in freshly built
     * params instead.
     */
    private ConstraintLayout.LayoutParams mTvParameterParams;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.cover_view)
    View mCoverView;


    @BindView(R.id.pb_loading)
    ProgressBar mLoading;

    @BindView(R.id.model_picker)
    DiscreteScrollView mDiscreteScrollView;
    /**
     * Captured in initParams with the others; the portrait branch edits the picker's current
     * params in place rather than restoring this object.
     */
    private ConstraintLayout.LayoutParams mDiscreteScrollViewParams;
    @BindView(R.id.video_layout)
    FrameLayout videoFrame;
    /**
     * Restored in portrait; in landscape the frame gets new params constrained to all four parent
     * edges so the preview fills the screen.
     */
    private ConstraintLayout.LayoutParams videoFrameParams;
    @BindView(R.id.iv_available)
    ImageView mIvAvailable;
    @BindView(R.id.iv_unavailable)
    ImageView mivUnavailable;
    @BindView(R.id.iv_shutdown)
    ImageView mIVshutdown;
    /**
     * Restored in portrait; landscape pins the shutdown icon to the top-right corner with a 10 dp
     * top margin.
     */
    private ConstraintLayout.LayoutParams mIVshutdownParams;
    /**
     * Restored in portrait; landscape centers the resolution label vertically on iv_available,
     * between iv_medialib and iv_available.
     */
    private ConstraintLayout.LayoutParams mTvResolutionParams;

    @BindView(R.id.iv_medialib)
    ImageView mIvMediaLib;
    @BindView(R.id.iv_battery)
    ImageView mIvBattery;
    /**
     * Restored in portrait; landscape places the battery icon to the left of the shutdown icon, at
     * the top with a 10 dp margin.
     */
    private ConstraintLayout.LayoutParams mIvBatteryParams;

    @BindView(R.id.tv_resolution)
    TextView mTvResolution;

    @BindView(R.id.top_view)
    View topView;
    /**
     * Watches Wi-Fi; its listener calls wifiBreak when Wi-Fi is reported disabled, and onDestroy
     * detaches it.
     */
    private WifiState mWifiState;
    /**
     * Left quick-setting popup, created on the first tap of the resolution label and reused
     * afterwards; it lists the options of getLeftSettingItem.
     */
    private PopupWindow mResolutionPopup;
    private TextView mResolutionPopupTitle;
    /**
     * Right quick-setting popup, created on the first tap of the parameter label and reused
     * afterwards; it lists the options of getRightSettingItem.
     */
    private PopupWindow mParameterPopup;
    private TextView mParameterPopupTitle;
    /**
     * Points at the list inside whichever popup view was inflated most recently, since both popup
     * builders assign it.
     */
    private RecyclerView recycler;
    /**
     * One adapter for both popups; setFlag(1) is applied before the left popup shows and
     * setFlag(2) before the right one, and its clicks reach onActionClick.
     */
    private ItemSettingAdapter itemAdapter;
    /**
     * Text of the left quick item, stored by showQuickDefaultValue only while the camera is in
     * model 1 or 3. It keeps the last video value while a photo model is active, which is what
     * takeClick checks before allowing a photo on chip 1.
     */
    private String mVideoResolution;
    @BindView(R.id.iv_gimbal)
    ImageView gimbalView;
    private View mParameterPopupView;
    private View mResolutionPopupView;
    /**
     * Charging animation drawable, loaded once on the first battery level of -1 and stopped when
     * any other level arrives.
     */
    private AnimationDrawable mChargingAnimation;
    private boolean a10StarTimeC = false;
    private WaitingDialogFragment mWaitingDialogFragment;
    private RemoteSettingCameraDialog mSettingCameraDialog;
    @BindView(R.id.fl_timelapse_bg)
    FrameLayout mTimelapseBg;
    @BindView(R.id.view1)
    View bottomShadowview;
    @BindView(R.id.view2)
    View topShadowview;
    @BindView(R.id.iv_red_point)
    ImageView mIvRedPoint;
    /**
     * Blinking animation for the recording dot, built on first use and reused for every later
     * recording.
     */
    private AlphaAnimation mRedPointAnimation;
    private boolean shortRec = false;
    private boolean a10ToggleFlag = false;
    /**
     * Backs the model picker; its list is swapped between mVideoModelList and mPhotoModelList by
     * init, the video/photo toggle and changeSlideModelData.
     */
    private CamModelPickerAdapter modelPickerAdapter;
    /**
     * Position of the camera's model in the chosen picker list at init time, consumed by the
     * runnable that init posts to the picker.
     */
    private int currentModelInList;
    /**
     * Filled by initCamModel with every category of model_type 1; the video half of the picker.
     */
    private List<CameraModelCategory> mVideoModelList = new ArrayList<>();
    /**
     * Filled by initCamModel with every category of model_type 2; the photo half of the picker.
     */
    private List<CameraModelCategory> mPhotoModelList = new ArrayList<>();
    /**
     * Flat settings list handed to SJCamManager: each section starts with a header item of type -1
     * carrying the category title, followed by that category's setting items. initCamModel and
     * setSettingDatas rebuild it.
     */
    private List<SJCameraSettingItem> settings = new ArrayList<>();
    /**
     * The video, photo and general headers and item lists come from the categories of model_type
     * 3, 4 and 0 and are reused by setSettingDatas whenever the list is rebuilt.
     */
    private SJCameraSettingItem mVideoHeader;
    private SJCameraSettingItem mPhotoHeader;
    private SJCameraSettingItem mGeneralHeader;
    private List<SJCameraSettingItem> mVideoItems;
    private List<SJCameraSettingItem> mPhotoItems;
    private List<SJCameraSettingItem> mGeneralItems;
    /**
     * Whether landscape controls are visible; flipped by tapping the preview and passed to
     * showControls.
     */
    private boolean mControlsShown = true;
    private boolean LY_A10;
    /**
     * False until the first onResume has run, so the chip-1 model resend in onResume skips the
     * first resume after onCreate.
     */
    private boolean isNotFirstInit;
    /**
     * Model the camera reported when the video/photo toggle was last pressed; -1 before the first
     * press. The next press looks it up in the target list to return to that model, falling back
     * to position 0 when it is absent.
     */
    private int oldModel = -1;

    /**
     * Quick items found by initQuickSettingItemData from isQuickSettings 1, 2 and 3, and mapped to
     * camera models by getQuickSettingItem.
     */
    private SJCameraSettingItem mQuickPhotoSettingItem;
    private SJCameraSettingItem mQuickVideoSettingItem;
    private SJCameraSettingItem mQuickTlVideoSettingItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on are set before the content view so the preview starts
        // without status bar and the display stays on while the camera is driven.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sjcam_control);
        // Views are bound and the EventBus is registered before the early finish below, so the
        // unbind and unregister in onDestroy always have a matching bind and register.
        mUnbinder = ButterKnife.bind(this);
        EventBusUtils.register(this);
        // No camera (the screen brought back after the app was closed): nothing to drive.
        if (SJCamManager.getCamera() == null) {
            finish();
            return;
        }
        // The waiting dialog is only shown for chip 1 and is dismissed when EVENT_UPDATE_CAMERA_SETTINGVIEW arrives.
        if (SJCamManager.getCamera().getCameraChip() == 1) {

            mWaitingDialogFragment = new WaitingDialogFragment();
            mWaitingDialogFragment.show(getSupportFragmentManager(), "waiting");

        }
        // initParams must run before init: init may switch to the landscape layout, and the
        // portrait params have to be captured from the inflated layout before that happens.
        initParams();
        init();
        // The loading spinner follows the player: hidden once playback is running, shown again
        // when playback stops.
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
        // Playback starts after init because playVideo reads the URL from mCamera, which init
        // assigns.
        playVideo();
    }

    /**
     * Opens the camera's preview URL in the MediaView; chip 1 uses the overload with the extra
     * argument 300, other chips the single-argument call.
     */
    private void playVideo() {
        if (SJCamManager.getCamera().getCameraChip() == 1) {
            mPlayer.playByNet(mCamera.getPreviewVideoUrl(), 300);
        } else {
            mPlayer.playByNet(mCamera.getPreviewVideoUrl());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes both quick labels on every start, so values changed on the settings screen
        // appear when the user comes back.
        showQuickDefaultValue();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another Activity, initCam resyncs the recording UI and registers this
        // instance again as camera, event and data listener.
        initCam();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            // The camera listener is registered again on every resume, since onPause removes it.
            mCamera.onResume();
            mCamera.setCameraListener(this);
            if (mCamera.getCameraChip() == 1) {
                // On chip 1, every resume after the first sends mCurrentModel to the camera again,
                // without a response callback.
                if (isNotFirstInit) {
                    mCamera.changeCameraModel(mCurrentModel, null);
                }
            }
            isNotFirstInit = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.onPause();
        }
        mCamera.removeCameraListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown undoes onCreate: EventBus unregistered, views unbound, Wi-Fi listener detached,
        // and SJCamManager released.
        EventBusUtils.unregister(this);
        mUnbinder.unbind();
        if (mWifiState != null) {
            mWifiState.unListener();
        }
        SJCamManager.release();
    }

    /**
     * Records the layout params the views received from the layout file, so the portrait branch of
     * onConfigurationChanged can put the original constraints back after landscape replaced them.
     */
    private void initParams() {
        videoFrameParams = (ConstraintLayout.LayoutParams) videoFrame.getLayoutParams();
        mDiscreteScrollViewParams = (ConstraintLayout.LayoutParams) mDiscreteScrollView.getLayoutParams();
        mTvResolutionParams = (ConstraintLayout.LayoutParams) mTvResolution.getLayoutParams();
        mTvParameterParams = (ConstraintLayout.LayoutParams) mTvParameter.getLayoutParams();
        mIvBatteryParams = (ConstraintLayout.LayoutParams) mIvBattery.getLayoutParams();
        mIVshutdownParams = (ConstraintLayout.LayoutParams) mIVshutdown.getLayoutParams();
    }


    /**
     * Order matters here: initCam and initQuickSettingItemData use the helper's data, initCamModel
     * fills the picker lists, and only then is the adapter given a list, so the picker never
     * starts from empty lists.
     */
    private void init() {
        if ((mCamera = SJCamManager.getCamera()) == null) {
            finish();
            return;
        }
        mCameraHelper = SJCamManager.getSjCamManager();
        initCam();
        initQuickSettingItemData();
        mWifiState = new WifiState(this);
        mWifiState.listener(new WifiState.WifiStateListener() {
            @Override
            public void onWifiStateChange(boolean enable, String param) {
                if (!enable) {
                    wifiBreak();
                }
            }
        });
        // onConfigurationChanged only fires on a later rotation, so when the Activity starts in
        // landscape it is called by hand with a landscape-only Configuration to apply the
        // landscape layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Configuration configuration = new Configuration();
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            onConfigurationChanged(configuration);
        }

        initCamModel();
        int model = mCamera.getCameraModel();
        mCurrentModel = model;
        // Models 1, 3, 8, 9 and 10 open the picker on the video list and every other model on the
        // photo list; for example, model 8 selects mVideoModelList and its position there, or 0
        // when model 8 is missing from it.
        if (model == 1 || model == 3 || model == 8 || model == 9 || model == 10) {
            modelPickerAdapter = new CamModelPickerAdapter(SJ8ProCameraControlActivityNew.this, mVideoModelList);
            currentModelInList = getCurrentModelInList(model, mVideoModelList);
        } else {
            modelPickerAdapter = new CamModelPickerAdapter(SJ8ProCameraControlActivityNew.this, mPhotoModelList);
            currentModelInList = getCurrentModelInList(model, mPhotoModelList);
        }

        mDiscreteScrollView.setAdapter(modelPickerAdapter);
        mDiscreteScrollView.addOnItemChangedListener(this);
        mDiscreteScrollView.addScrollStateChangeListener(this);
        mDiscreteScrollView.setItemTransitionTimeMillis(50);
        // Posted to the picker so the enable state and scroll position are applied after the
        // current setup pass, once the adapter is attached.
        mDiscreteScrollView.post(new Runnable() {
            @Override
            public void run() {
                allControlViewEnable(!mCamera.isRecording());
                mDiscreteScrollView.scrollToPosition(currentModelInList);
            }
        });

    }

    /**
     * Linear search over the helper's setting categories; returns the first category whose model
     * matches, or null when none matches or the list is empty.
     */
    private CameraModelCategory getCategoryByModel(int model) {
        List<CameraModelCategory> settingCategory = SJCamManager.getSjCamManager().getSettingCategory();
        CameraModelCategory targetCategory = null;
        if (!ListUtils.isEmpty(settingCategory)) {
            for (CameraModelCategory category : settingCategory) {
                if (model == category.getModel()) {
                    targetCategory = category;
                    break;
                }
            }
        }
        return targetCategory;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The portrait-only views (top bar, gimbal) and the landscape-only views (shadows, second
        // back button) are toggled in opposite directions by orientation.
        topView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        gimbalView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        bottomShadowview.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        topShadowview.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        backView2.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // showControls(true) makes the shadows visible, so the next two lines hide them again:
            // in portrait the controls are shown but the shadows stay hidden.
            showControls(true);
            topShadowview.setVisibility(View.GONE);
            bottomShadowview.setVisibility(View.GONE);
            videoFrame.setLayoutParams(videoFrameParams);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDiscreteScrollView.getLayoutParams();
            // In portrait the picker takes a height-based ratio and sits between R.id.space and
            // R.id.line across the full width.
            layoutParams.dimensionRatio = "H,1:0.28";
            layoutParams.bottomToTop = R.id.line;
            layoutParams.topToBottom = R.id.space;
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            mTvResolution.setLayoutParams(mTvResolutionParams);
            mTvParameter.setLayoutParams(mTvParameterParams);
            mIvBattery.setLayoutParams(mIvBatteryParams);
            mIVshutdown.setLayoutParams(mIVshutdownParams);

        } else {
            // In landscape the video frame becomes a WRAP_CONTENT view constrained to all four
            // parent edges, centering the preview over the whole screen.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.dimensionRatio = "";
            params.leftToLeft = 0;
            params.rightToRight = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            videoFrame.setLayoutParams(params);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDiscreteScrollView.getLayoutParams();
            // The landscape picker uses a width-based ratio, is anchored above iv_available, and
            // loses its top constraint so it no longer hangs under R.id.space.
            layoutParams.dimensionRatio = "W,0.15:1";
            layoutParams.bottomToTop = R.id.iv_available;
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            mDiscreteScrollView.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams tvParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            tvParams.leftToRight = R.id.iv_medialib;
            tvParams.rightToLeft = R.id.iv_available;
            // Constraining both top and bottom to iv_available centers the label vertically on the
            // shutter button; the parameter label below does the same on the other side.
            tvParams.bottomToTop = R.id.iv_available;
            tvParams.topToBottom = R.id.iv_available;
            mTvResolution.setLayoutParams(tvParams);

            ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params2.leftToRight = R.id.iv_unavailable;
            params2.rightToLeft = R.id.iv_setting;
            params2.bottomToTop = R.id.iv_available;
            params2.topToBottom = R.id.iv_available;
            mTvParameter.setLayoutParams(params2);

            ConstraintLayout.LayoutParams params3 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params3.rightToLeft = R.id.iv_shutdown;
            params3.topToTop = 0;
            params3.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params3.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            params3.topMargin = DUtils.dip2Px(10);
            mIvBattery.setLayoutParams(params3);
            ConstraintLayout.LayoutParams params4 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params4.topToTop = 0;
            params4.rightToRight = 0;
            params4.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params4.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            params4.topMargin = DUtils.dip2Px(10);
            mIVshutdown.setLayoutParams(params4);

        }
    }

    /**
     * Returns the first position whose model matches, or 0 when none matches or the list is empty.
     * For a list holding models [1, 3, 8], model 3 gives 1 and model 4 gives 0.
     */
    private int getCurrentModelInList(int model, List<CameraModelCategory> modelList) {
        int position = 0;
        if (!ListUtils.isEmpty(modelList)) {
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getModel() == model) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 初始化参数
     */
    private void initCamModel() {
        // One pass over the categories does everything. The category matching the camera's model
        // is marked selected, becomes the helper's current category, and its header and items are
        // appended. Type 3 and type 4 categories become the video and photo sections, appended
        // only for the model sets checked below. Type 1 and type 2 go into the two picker lists,
        // and type 0 becomes the general section, which is always appended. For model 1 with
        // categories [general, record, video settings] in that order, settings becomes general,
        // record, then video, each led by its header.
        int model = mCamera.getCameraModel();
        List<CameraModelCategory> cmcs = SJCamManager.getSjCamManager().getSettingCategory();
        if (!ListUtils.isEmpty(cmcs)) {
            for (CameraModelCategory cmc : cmcs) {
                if (model == cmc.getModel()) {
                    cmc.setSelected(true);
                    mCameraHelper.setCurrentModelCategory(cmc);
                    List<SJCameraSettingItem> settingItem = cmc.getSettingItem();
                    SJCameraSettingItem header = new SJCameraSettingItem();
                    header.title = cmc.getTitle();
                    header.type = -1;
                    settings.add(header);
                    settings.addAll(settingItem);
                } else {
                    cmc.setSelected(false);
                }
                if (cmc.getModel_type() == 3) {
                    List<SJCameraSettingItem> settingItem = cmc.getSettingItem();
                    mVideoHeader = new SJCameraSettingItem();
                    mVideoHeader.title = cmc.getTitle();
                    mVideoHeader.type = -1;
                    mVideoItems = settingItem;
                    // The video section is appended for models 1, 3, 8, 9, 10 and 11; this set
                    // includes 11, which the picker's video list test does not.
                    if (model == 1 || model == 3 || model == 8 || model == 9
                            || model == 10 || model == 11) {
                        settings.add(mVideoHeader);
                        settings.addAll(mVideoItems);
                    }
                    mCameraHelper.setCurrentVideoCategory(cmc);

                }
                if (cmc.getModel_type() == 4) {
                    List<SJCameraSettingItem> settingItem = cmc.getSettingItem();
                    mPhotoHeader = new SJCameraSettingItem();
                    mPhotoHeader.title = cmc.getTitle();
                    mPhotoHeader.type = -1;
                    mPhotoItems = settingItem;
                    if (model == 0 || model == 4 || model == 6) {
                        settings.add(mPhotoHeader);
                        settings.addAll(mPhotoItems);
                    }
                    mCameraHelper.setCurrentPhotoCategory(cmc);
                }
                if (cmc.getModel_type() == 1) {
                    mVideoModelList.add(cmc);
                } else if (cmc.getModel_type() == 2) {
                    mPhotoModelList.add(cmc);
                } else if (cmc.getModel_type() == 0) {
                    List<SJCameraSettingItem> settingItem = cmc.getSettingItem();
                    mGeneralItems = settingItem;
                    mGeneralHeader = new SJCameraSettingItem();
                    mGeneralHeader.title = cmc.getTitle();
                    mGeneralHeader.type = -1;
                    settings.add(mGeneralHeader);
                    settings.addAll(mGeneralItems);
                    mCameraHelper.setCurrentSettingCategory(cmc);
                }
            }
            // The finished list is handed to the helper only when categories exist; with an empty
            // category list the helper's total list is left as it was.
            mCameraHelper.setTotalSettingItems(settings);

        }
    }

    /**
     * Brings the screen in line with the camera's current recording state, so it works both on
     * first entry and when returning in onRestart.
     */
    private void initCam() {


        selectCameraModel();
        mIvAvailable.setSelected(mCamera.isRecording());
        allControlViewEnable(!mCamera.isRecording());
        mCoverView.setVisibility(mCamera.isRecording() ? View.VISIBLE : View.GONE);
        // The red recording dot blinks only while recording and not in model 4; model 4 gets the
        // timelapse background instead, as does model 3.
        redPointAnimation(mCamera.isRecording() && mCamera.getCameraModel() != 4);
        changeTwoButtonState();
        // Registers this instance as camera listener, starts camera event delivery and registers
        // the data-change listener, so onCameraEvent and onDataChange start arriving from here on.
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();
        mCamera.setDataChangeListener(this);
        showTimelapseTip((mCamera.getCameraModel() == 3 && mCamera.isRecording())
                || (mCamera.getCameraModel() == 4 && mCamera.isRecording()));
        if (mCamera.isRecording()) {
            allControlViewEnable(false);
            // The record timer is shown only for models 1 and 3 while recording; otherwise it is
            // hidden.
            if (mCamera.getCameraModel() == 1 ||
                    mCamera.getCameraModel() == 3) {
                mTvRecordTime.setVisibility(View.VISIBLE);
            }
        } else {
            mTvRecordTime.setVisibility(View.GONE);
        }

    }

    /**
     * Scans all helper setting items and keeps the item for each isQuickSettings value 1, 2 and 3;
     * a later match overwrites an earlier one, and fields with no match keep their previous value.
     * With no item list it returns and changes nothing.
     */
    private void initQuickSettingItemData() {
        List<SJCameraSettingItem> jfCameraSettingItems = mCameraHelper.getSettingItems();
        if (jfCameraSettingItems == null) {
            return;
        }
        Iterator<SJCameraSettingItem> iterator = jfCameraSettingItems.iterator();
        while (iterator.hasNext()) {
            SJCameraSettingItem item = iterator.next();
            if (item.isQuickSettings == 1) {
                mQuickPhotoSettingItem = item;
            } else if (item.isQuickSettings == 2) {
                mQuickVideoSettingItem = item;
            } else if (item.isQuickSettings == 3) {
                mQuickTlVideoSettingItem = item;
            }
        }
    }


    /**
     * Shows the loading spinner, tells the user to check Wi-Fi and closes the screen; called when
     * the Wi-Fi listener reports Wi-Fi disabled.
     */
    protected void wifiBreak() {
        showLoading(true);
        ToastUtils.show(this, getString(R.string.check_wifi));
        finish();
    }

    /**
     * R.id.v_bottom_blank is bound but has no case, so a tap on it is taken and does nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_medialib, R.id.iv_setting, R.id.tv_resolution, R.id.tv_parameter, R.id.iv_shutdown, R.id.iv_available, R.id.iv_unavailable, R.id.media, R.id.iv_back2, R.id.v_bottom_blank})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                settingClick();
                break;
            // The toggle flips between the video and photo model families. It clears every
            // selection, moves the picker to the other list at oldModel's position (or position 0
            // on the first press), selects that model and sends it to the camera, and rebuilds the
            // settings list. The model read before the switch becomes the new oldModel, so the
            // next press returns to it.
            case R.id.iv_unavailable:
                clearStatus();
                changeTwoButtonState();
                int model = mCamera.getCameraModel();
                List<SJCameraSettingItem> settingItem;
                SJCameraSettingItem header;
                if (isVideoModel()) {
                    if (oldModel == -1) {
                        settingItem = mPhotoModelList.get(0).getSettingItem();
                        header = newHeader(0, mPhotoModelList);
                        setSelectedModel(0, mPhotoModelList);
                    } else {
                        int modelInList = getCurrentModelInList(oldModel, mPhotoModelList);
                        settingItem = mPhotoModelList.get(modelInList).getSettingItem();
                        header = newHeader(modelInList, mPhotoModelList);
                        setSelectedModel(modelInList, mPhotoModelList);
                    }
                    modelPickerAdapter.setModels(mPhotoModelList);
                } else {
                    if (oldModel == -1) {
                        settingItem = mVideoModelList.get(0).getSettingItem();
                        header = newHeader(0, mVideoModelList);
                        setSelectedModel(0, mVideoModelList);
                    } else {
                        int modelInList = getCurrentModelInList(oldModel, mVideoModelList);
                        settingItem = mVideoModelList.get(modelInList).getSettingItem();
                        header = newHeader(modelInList, mVideoModelList);
                        setSelectedModel(modelInList, mVideoModelList);
                    }
                    modelPickerAdapter.setModels(mVideoModelList);
                }
                // The adapter list was replaced, so the picker is refreshed before the settings
                // list is rebuilt.
                modelPickerAdapter.notifyDataSetChanged();
                oldModel = model;
                setSettingDatas(settingItem, header);
                break;
            case R.id.iv_shutdown:
                shutdownClick();
                break;
            case R.id.media:
                // Tapping the preview toggles the controls only in landscape; in portrait the tap
                // is ignored and the controls stay visible.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mControlsShown = !mControlsShown;
                    showControls(mControlsShown);
                }
                break;
            case R.id.iv_back:
            case R.id.iv_back2:
                onBackPressed();
                break;
            case R.id.iv_medialib:
                mediaLibClick();
                break;
            case R.id.tv_parameter:
                quickParameterClick();
                break;
            case R.id.tv_resolution:
                quickSettingClick();
                break;
            case R.id.iv_available:
                takeClick();
                break;
        }

    }

    /**
     * Shows or hides every overlay control together; used for the landscape tap toggle and to
     * reset the controls when returning to portrait.
     */
    private void showControls(boolean isShow) {

        topShadowview.setVisibility(isShow ? View.VISIBLE : View.GONE);
        bottomShadowview.setVisibility(isShow ? View.VISIBLE : View.GONE);
        backView2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvBattery.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIVshutdown.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mDiscreteScrollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvMediaLib.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvResolution.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvParameter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvSetting.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvAvailable.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mivUnavailable.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the flat settings list as: the given header and items, then the video section for
     * models 1, 3, 8, 9, 10 and 11 or the photo section for models 0, 4 and 6, then the general
     * header and its items. The model is the one the camera reports at call time. The result is
     * pushed to the helper.
     */
    private void setSettingDatas(List<SJCameraSettingItem> items, SJCameraSettingItem header) {
        settings.clear();
        settings.add(header);
        settings.addAll(items);
        int model = mCamera.getCameraModel();
        if (model == 1 || model == 3 || model == 8 || model == 9 || model == 10
                || model == 11) {
            settings.add(mVideoHeader);
            settings.addAll(mVideoItems);
        }
        if (model == 0 || model == 4 || model == 6) {
            settings.add(mPhotoHeader);
            settings.addAll(mPhotoItems);
        }
        settings.add(mGeneralHeader);
        if (!ListUtils.isEmpty(mGeneralItems)) {
            settings.addAll(mGeneralItems);
        }
        mCameraHelper.setTotalSettingItems(settings);
    }

    /**
     * Makes one list entry current: it marks it selected, sets it as the helper's model category,
     * asks the camera to switch to its model, and jumps the picker to its position.
     */
    private void setSelectedModel(int modelInList, List<CameraModelCategory> modelList) {
        modelList.get(modelInList).setSelected(true);
        mCameraHelper.setCurrentModelCategory(modelList.get(modelInList));
        changeCameraModel(modelList.get(modelInList).getModel());
        mDiscreteScrollView.scrollToPosition(modelInList);
    }

    /**
     * Builds a section header: an item of type -1 whose title is the category title at that
     * position.
     */
    private SJCameraSettingItem newHeader(int modelInList, List<CameraModelCategory> modelList) {
        SJCameraSettingItem header = new SJCameraSettingItem();
        header.title = modelList.get(modelInList).getTitle();
        header.type = -1;
        return header;
    }

    /**
     * Clears the selected flag in both picker lists, so the model chosen afterwards is the only
     * selected one.
     */
    private void clearStatus() {
        if (!ListUtils.isEmpty(mPhotoModelList)) {
            for (CameraModelCategory category : mPhotoModelList) {
                category.setSelected(false);
            }
        }
        if (!ListUtils.isEmpty(mVideoModelList)) {
            for (CameraModelCategory category : mVideoModelList) {
                category.setSelected(false);
            }
        }
    }

    /**
     * Video family as used by the picker and the toggle: models 1, 3, 8, 9 and 10.
     */
    private boolean isVideoModel() {
        int model = mCamera.getCameraModel();
        return model == 1 || model == 3 || model == 8 || model == 9 || model == 10;
    }

    /**
     * Delivered on the main thread, so the handler may touch views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callEvent(MFEvent event) {
        // EVENT_UPDATE_CAMERA_SETTINGVIEW closes the waiting dialog and reloads quick items,
        // EVENT_UPDATE_CAMERA_SETTINGVIEW2 delivers a data map like onDataChange, and
        // EVENT_RESETCAMERA closes the screen.
        if (event.id == ConfFactory.EVENT_UPDATE_CAMERA_SETTINGVIEW) {
            // The dismiss is skipped while the Activity is finishing.
            if (!isFinishing()) {
                if (mWaitingDialogFragment != null) {
                    mWaitingDialogFragment.dismiss();
                }
            }
            initQuickSettingItemData();
            showQuickDefaultValue();
        } else if (event.id == ConfFactory.EVENT_UPDATE_CAMERA_SETTINGVIEW2) {
            // Unchecked cast: event.obj must be a Map of strings for EVENT_UPDATE_CAMERA_SETTINGVIEW2.
            Map<String, String> map = (Map<String, String>) event.obj;
            onDataChange(map);
        } else if (event.id == ConfFactory.EVENT_RESETCAMERA) {
            finish();
        }


    }

    /**
     * Controls are disabled first and come back through the camera's stop, error or no-card
     * events, or through the early return below when the photo is refused.
     */
    private void takeClick() {
        allControlViewEnable(false);
        if (mCamera.getCameraChip() == 1) {
            if (mCamera.getCameraModel() == 0 || mCamera.getCameraModel() == 4) {
                // For chip 1 in models 0 and 4, the integer that StrUtils takes from
                // mVideoResolution between a space and "P" is checked: 120 or more refuses the
                // shot with a toast and re-enables the controls, while 60 lets it through.
                if (StrUtils.str2Int(StrUtils.getStrSub(mVideoResolution, " ", "P")) >= 120) {
                    ToastUtils.show(this, getString(R.string.tip_nosupport_picture));
                    allControlViewEnable(true);
                    return;
                }
            }
        }
        // The shutter button's selected state mirrors recording: unselected means start, selected
        // means stop. Camera events set it, not this click.
        boolean isRecord = !mIvAvailable.isSelected();
        if (isRecord) {
            a10StarTimeC = false;
        }
        mCamera.shutter(isRecord, null);
    }


    /**
     * Model the picker was last aligned to; changeSlideModelData skips work when the camera
     * reports the same model, and onResume sends it to chip-1 cameras again.
     */
    int mCurrentModel = -1;

    /**
     * Asks the camera for a model change with controls disabled until the answer comes. Success
     * re-enables them and refreshes the two buttons and quick labels; an error only re-enables
     * them.
     */
    private void changeCameraModel(final int model) {
        allControlViewEnable(false);
        mCamera.changeCameraModel(model, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse data) {
                Log.e(TAG, "change CameraModel Success");
                allControlViewEnable(true);
                selectCameraModel();
                showQuickDefaultValue();

            }

            @Override
            public void onResponseError() {
                allControlViewEnable(true);
            }
        });
    }

    /**
     * Fills the two quick labels with the default values of the current category's first and
     * second items, or blank text when an item is absent; it returns early when the resolution
     * view is not bound.
     */
    private void showQuickDefaultValue() {
        if (mTvResolution == null) {
            return;
        }
        SJCameraSettingItem leftSettingItem = getLeftSettingItem();
        if (leftSettingItem != null) {
            String defaultValue = leftSettingItem.getDefaultValue();
            mTvResolution.setText(defaultValue);
            // Only models 1 and 3 update mVideoResolution, so in photo models it keeps the last
            // video value that takeClick checks.
            if (mCamera.getCameraModel() == 1 ||
                    mCamera.getCameraModel() == 3) {
                mVideoResolution = defaultValue;
            }
            if (mCamera.isRecording() && mCamera.getCameraChip() == 1) {
                StrUtils.str2Int(StrUtils.getStrSub(mTvResolution.getText().toString(), " ", "P"));
            }
        } else {
            mTvResolution.setText("");
        }

        SJCameraSettingItem rightSettingItem = getRightSettingItem();
        if (rightSettingItem != null) {
            String defaultValue = rightSettingItem.getDefaultValue();
            mTvParameter.setText(defaultValue);
        } else {
            mTvParameter.setText("");
        }


    }

    /**
     * Left quick item: the first setting item of the helper's current model category; null when
     * the helper or the category is missing.
     */
    private SJCameraSettingItem getLeftSettingItem() {
        if (mCameraHelper != null) {
            CameraModelCategory category = mCameraHelper.getCurrentModelCategory();

            if (category != null) {
                SJCameraSettingItem item = category.getSettingItem().get(0);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Right quick item: the second setting item of the current category. A category with only one
     * item yields null, which blanks the parameter label and stops its popup from opening.
     */
    private SJCameraSettingItem getRightSettingItem() {
        if (mCameraHelper == null || mCameraHelper.getCurrentModelCategory() == null || mCameraHelper.getCurrentModelCategory().getSettingItem().size() <= 1) {
            return null;
        }
        CameraModelCategory category = mCameraHelper.getCurrentModelCategory();
        if (category != null) {
            SJCameraSettingItem item = category.getSettingItem().get(1);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Maps the camera's model to a cached quick item: 1 to the video item, 0, 4 and 6 to the photo
     * item, and 3 to the timelapse item or the video item when none was found. Any other model
     * gives null.
     */
    private SJCameraSettingItem getQuickSettingItem() {
        int cameraModel = mCamera.getCameraModel();
        switch (cameraModel) {
            case 1:
                return mQuickVideoSettingItem;
            case 0:
            case 6:
                return mQuickPhotoSettingItem;
            case 4:
                return mQuickPhotoSettingItem;
            case 3:
                return mQuickTlVideoSettingItem != null ? mQuickTlVideoSettingItem : mQuickVideoSettingItem;
        }
        return null;
    }


    /**
     * Enables or disables the controls that must not be used while shooting.
     */
    private void allControlViewEnable(boolean clickable) {
        setViewEnable(mivUnavailable, clickable);
        setViewEnable(mIvMediaLib, clickable);
        setViewEnable(mIvSetting, clickable);
        setViewEnable(mTvResolution, clickable);
        setViewEnable(mTvParameter, clickable);
        setViewEnable(mDiscreteScrollView, clickable);
        // Picker scrolling is switched separately through DSVOrientation.setCanScroll, alongside
        // the picker's own enabled flag.
        DSVOrientation.setCanScroll(clickable);

    }

    /**
     * Enables or disables a view and, for a group, every view beneath it, using a breadth-first
     * queue instead of recursion. For a FrameLayout holding a LinearLayout with a TextView: the
     * frame is set, the LinearLayout is queued and set when dequeued, then the TextView is set as
     * a leaf. A null view is ignored.
     */
    private void setViewEnable(View view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            LinkedList<ViewGroup> viewStack = new LinkedList<>();
            viewStack.add(vg);
            while (!viewStack.isEmpty()) {
                vg = viewStack.removeFirst();
                vg.setEnabled(enable);
                for (int i = 0; i < vg.getChildCount(); ++i) {
                    if (vg.getChildAt(i) instanceof ViewGroup) {
                        viewStack.addLast((ViewGroup) vg.getChildAt(i));
                    } else {
                        vg.getChildAt(i).setEnabled(enable);
                    }
                }
            }
        }
    }


    /**
     * Opens the media list screen; on return, onRestart resyncs the camera state.
     */
    private void mediaLibClick() {
        UIUtils.startActivity(this, MediaListActivity.class);
    }

    /**
     * Opens the settings screen; onStart refreshes the quick labels when the user comes back.
     */
    private void settingClick() {
        UIUtils.startActivity(this, CamSettingsActivity.class);
    }


    /**
     * Asks for confirmation first. Confirming shuts the camera down, turns off the phone's Wi-Fi
     * through NetUtils and closes this screen; cancel only closes the dialog.
     */
    private void shutdownClick() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.shutdown_camera_tip))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCamera.shutdown();
                        NetUtils.shutdownWifi(SJ8ProCameraControlActivityNew.this);
                        finish();
                    }
                }).show();
    }

    /**
     * Shows or hides the loading indicator.
     */
    private void showLoading(boolean show) {
        // The isFinishing check lets callbacks such as the player listener or wifiBreak arrive
        // during teardown without touching the spinner.
        if (!isFinishing() && mLoading != null) {
            mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * show timelapse mode background
     */
    private void showTimelapseTip(boolean show) {
        mTimelapseBg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Blinks the recording dot: alpha goes 1 to 0 in 1000 ms and reverses forever, so one full
     * blink takes 2 seconds. Stopping clears the animation and hides the dot.
     */
    private void redPointAnimation(boolean isRecord) {
        if (mIvRedPoint == null) {
            return;
        }
        if (isRecord) {
            mIvRedPoint.setVisibility(View.VISIBLE);
            if (mRedPointAnimation == null) {
                mRedPointAnimation = new AlphaAnimation(1, 0);
                mRedPointAnimation.setRepeatMode(Animation.REVERSE);
                mRedPointAnimation.setRepeatCount(Animation.INFINITE);
                mRedPointAnimation.setDuration(1000);
            }
            mIvRedPoint.startAnimation(mRedPointAnimation);
        } else {
            mIvRedPoint.clearAnimation();
            mIvRedPoint.setVisibility(View.GONE);
        }
    }

    private void selectCameraModel() {
        changeTwoButtonState();

    }

    /**
     * Realigns the picker when the camera reports a model other than mCurrentModel. It picks the
     * video or photo list, marks only the matching entry selected, makes it the helper's current
     * category, and smoothly scrolls to it after a post. For example, with mCurrentModel 1 and the
     * camera now in 0, the photo list is loaded and scrolled to the position of model 0.
     */
    private void changeSlideModelData() {
        if (modelPickerAdapter == null) {
            return;
        }
        int model = mCamera.getCameraModel();
        if (model == mCurrentModel) {
            return;
        }
        mCurrentModel = model;
        List<CameraModelCategory> models = null;
        int index = 0;
        if (model == 1 || model == 3 || model == 8 || model == 9 || model == 10) {
            models = mVideoModelList;
            index = getCurrentModelInList(model, mVideoModelList);
            modelPickerAdapter.setModels(models);
        } else {
            models = mPhotoModelList;
            index = getCurrentModelInList(model, mPhotoModelList);
            modelPickerAdapter.setModels(models);

        }
        List<CameraModelCategory> cameraModels = modelPickerAdapter.getModels();
        for (CameraModelCategory category : cameraModels) {
            if (category.getModel() == model) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
            if (category.isSelected()) {
                mCameraHelper.setCurrentModelCategory(category);
            }
        }

        modelPickerAdapter.notifyDataSetChanged();
        final int finalIndex = index;
        mDiscreteScrollView.post(new Runnable() {
            @Override
            public void run() {
                mDiscreteScrollView.smoothScrollToPosition(finalIndex);
            }
        });
    }


    /**
     * Video-family models show the record icon with the toggle unselected; model 4 shows the
     * timelapse capture icon and other models the photo icon, both with the toggle selected.
     */
    private void changeTwoButtonState() {
        if (mCamera != null) {
            int cameraModel = mCamera.getCameraModel();
            Log.e(TAG, "改变底部两个按钮状态====" + cameraModel);
            if (cameraModel == 1 || cameraModel == 3 || cameraModel == 8 || cameraModel == 9
                    || cameraModel == 10) {

                if (mIvAvailable != null){
                    mIvAvailable.setImageResource(R.drawable.cam_record_selector);
                }
                if (mivUnavailable != null){
                    mivUnavailable.setSelected(false);
                }
            } else {
                if (cameraModel == 4) {
                    if (mIvAvailable != null){
                        mIvAvailable.setImageResource(R.drawable.capture_timelapse_selector);
                    }

                } else {
                    if (mIvAvailable != null){
                        mIvAvailable.setImageResource(R.mipmap.icon_take_ailable);
                    }

                }
                if (mivUnavailable != null){
                    mivUnavailable.setSelected(true);
                }

            }
        }

    }


    /**
     * Lists the left item's options as CamItemBean rows, checking the row whose value equals the
     * current default and remembering its position for the scroll. The popup view, window and list
     * setup are created on first use and reused afterwards.
     */
    private void quickSettingClick() {

        ArrayList<CamItemBean> items = new ArrayList<>();
        SJCameraSettingItem sjCameraSettingItem = getLeftSettingItem();
        if (sjCameraSettingItem == null) {
            return;
        }
        int selectedPosition = 0;
        for (int i = 0; i < sjCameraSettingItem.list.size(); i++) {
            SJCameraSettingItem.Items option = sjCameraSettingItem.list.get(i);
            CamItemBean item = new CamItemBean();
            item.setTitle(option.value);
            item.setChecked(option.value.equals(sjCameraSettingItem.getDefaultValue()));
            if (item.isChecked()) {
                selectedPosition = i;
            }
            item.setResId(0);
            items.add(item);
        }

        if (mResolutionPopupView == null) {
            mResolutionPopupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_setting, null);
            recycler = mResolutionPopupView.findViewById(R.id.recycler);
            mResolutionPopupTitle = mResolutionPopupView.findViewById(R.id.tv_title);
            mResolutionPopup = new PopupWindow(this);
            mResolutionPopup.setContentView(mResolutionPopupView);
            mResolutionPopup.setOutsideTouchable(true);
            mResolutionPopup.setFocusable(true);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            if (itemAdapter == null) {
                itemAdapter = new ItemSettingAdapter(SJ8ProCameraControlActivityNew.this, R.layout.layout_item_text_setting);
            }
        }
        mResolutionPopup.setWidth(DUtils.dip2Px(180));
        // The height grows with the option count up to a cap: 4 or more options give 250 dp, fewer
        // give 55 dp per option plus 35, so 3 options give 200 dp and 2 give 145 dp.
        mResolutionPopup.setHeight(DUtils.dip2Px(items.size() >= 4 ? 250 : items.size() * 55 + 35));
        mResolutionPopup.setAnimationStyle(R.style.anim_left);

        itemAdapter.setDatas(items);
        itemAdapter.setFlag(1);
        itemAdapter.notifyDataSetChanged();
        Rect frame = new Rect();
        // The y offset lifts the popup above whatever covers the bottom of the window: window
        // height minus the visible frame's bottom, plus 20 px. A 1920 px window with its visible
        // area ending at 1800 gives 140.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int heights = getWindow().getDecorView().getHeight();
        mResolutionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 20, heights - frame.bottom + 20);
        mResolutionPopupTitle.setText(sjCameraSettingItem.title);
        // Row clicks go to onActionClick, which applies the choice and closes the popup.
        itemAdapter.setClickCallBack(SJ8ProCameraControlActivityNew.this);
        recycler.setAdapter(itemAdapter);
        recycler.scrollToPosition(selectedPosition);
    }

    /**
     * Same steps as quickSettingClick but for the right item: flag 2, right-side animation and
     * anchored to the bottom-right corner.
     */
    private void quickParameterClick() {

        ArrayList<CamItemBean> items = new ArrayList<>();
        SJCameraSettingItem sjCameraSettingItem = getRightSettingItem();
        if (sjCameraSettingItem == null) {
            return;
        }
        int selectedPosition = 0;
        for (int i = 0; i < sjCameraSettingItem.list.size(); i++) {
            SJCameraSettingItem.Items option = sjCameraSettingItem.list.get(i);
            CamItemBean item = new CamItemBean();
            item.setTitle(option.value);
            item.setChecked(option.value.equals(sjCameraSettingItem.getDefaultValue()));
            if (item.isChecked()) {
                selectedPosition = i;
            }
            item.setResId(0);
            items.add(item);
        }

        if (mParameterPopupView == null) {
            mParameterPopupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_setting, null);
            recycler = mParameterPopupView.findViewById(R.id.recycler);
            mParameterPopupTitle = mParameterPopupView.findViewById(R.id.tv_title);
            mParameterPopup = new PopupWindow(this);
            mParameterPopup.setContentView(mParameterPopupView);
            mParameterPopup.setOutsideTouchable(true);
            mParameterPopup.setFocusable(true);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            if (itemAdapter == null) {
                itemAdapter = new ItemSettingAdapter(SJ8ProCameraControlActivityNew.this, R.layout.layout_item_text_setting);
            }
        }
        mParameterPopup.setWidth(DUtils.dip2Px(180));
        mParameterPopup.setHeight(DUtils.dip2Px(items.size() >= 4 ? 250 : items.size() * 55 + 35));
        mParameterPopup.setAnimationStyle(R.style.anim_right);

        itemAdapter.setDatas(items);
        itemAdapter.setFlag(2);
        itemAdapter.notifyDataSetChanged();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int heights = getWindow().getDecorView().getHeight();
        mParameterPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 20, heights - frame.bottom + 20);
        mParameterPopupTitle.setText(sjCameraSettingItem.title);
        itemAdapter.setClickCallBack(SJ8ProCameraControlActivityNew.this);
        recycler.setAdapter(itemAdapter);
        recycler.scrollToPosition(selectedPosition);
    }


    /**
     * Applies option position to the left item when index is 1 and to the right item otherwise.
     * The preview is stopped, and the option's command is stored on the item and sent to the
     * camera, which re-enables the resolution label on success. The choice is then mirrored to
     * sibling categories and the labels are refreshed. With an empty option list key stays null,
     * so the two mirror calls do nothing.
     */
    private void selectQuickSettingItem(int position, int index) {
        SJCameraSettingItem sjCameraSettingItem;
        if (index == 1) {
            sjCameraSettingItem = getLeftSettingItem();
        } else {
            sjCameraSettingItem = getRightSettingItem();
        }
        sjCameraSettingItem.paramValueIndex = position;

        mPlayer.stop();
        String paramValue = null;
        String key = null;
        if (sjCameraSettingItem.list != null && sjCameraSettingItem.list.size() > 0) {
            key = sjCameraSettingItem.cmd;
            sjCameraSettingItem.paramValue = sjCameraSettingItem.list.get(position).command;
            paramValue = sjCameraSettingItem.paramValue;
            sjCameraSettingItem.paramValueIndex = position;
            mCamera.setting(sjCameraSettingItem.cmd, sjCameraSettingItem.paramValue, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse data) {
                    setViewEnable(mTvResolution, true);
                }

                @Override
                public void onResponseError() {
                }
            });
        }
        setResulotion("" + position, paramValue, key);
        setImageSize("" + position, paramValue, key);
        showQuickDefaultValue();

    }

    /**
     * Only action 1 is handled, and values[0] must be an Integer telling which popup the row
     * belongs to. The resolution label is disabled after the setting is sent; the camera's success
     * callback arrives later and re-enables it. Both popups are then closed.
     */
    @Override
    public void onActionClick(int action, int position, Object... values) {
        if (action == 1) {
            selectQuickSettingItem(position, (Integer) values[0]);
            setViewEnable(mTvResolution, false);
            if (mResolutionPopup != null && mResolutionPopup.isShowing()) {
                mResolutionPopup.dismiss();
            }
            if (mParameterPopup != null && mParameterPopup.isShowing()) {
                mParameterPopup.dismiss();
            }
        }
    }

    /**
     * The switch falls through on purpose. The record timelapse start shows the timelapse background
     * and then runs the "recording started" block. The timelapse stops hide that background and then
     * run the record/capture stop block. The capture timelapse start marks the shutter and cover, then
     * runs the capture start block. Adding a break to any of these cases changes which UI steps run.
     */
    @Override
    public void onCameraEvent(int eventId, Bundle args) {
        switch (eventId) {
            // Falls through into the record start, so the record-time reset and the control lock also apply
            // here.
            case SJCamera.CamEvent.RECORD_TIMELAPSE_START:
                showTimelapseTip(true);
            case SJCamera.CamEvent.RECORD_START:
                mTvRecordTime.setText("00:00:00");
                mTvRecordTime.setVisibility(View.VISIBLE);
                mIvAvailable.setSelected(true);
                redPointAnimation(true);
                allControlViewEnable(false);
                mCoverView.setVisibility(View.VISIBLE);
                break;
            // Falls through into the shared stop handling of the record and capture stops.
            case SJCamera.CamEvent.RECORD_TIMELAPSE_STOP:
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_STOP:
                showTimelapseTip(false);
            case SJCamera.CamEvent.RECORD_STOP:
            case SJCamera.CamEvent.CAPTURE_STOP:
                changeTwoButtonState();
                mTvRecordTime.setVisibility(View.GONE);
                redPointAnimation(false);
                mIvAvailable.setSelected(false);
                allControlViewEnable(true);
                mCoverView.setVisibility(View.GONE);
                break;
            // Falls through into the capture start, which disables the controls and ends the block.
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_START:
                mIvAvailable.setSelected(true);
                showTimelapseTip(true);
                mCoverView.setVisibility(View.VISIBLE);
            case SJCamera.CamEvent.CAPTURE_START:
                mIvAvailable.setSelected(true);
                allControlViewEnable(false);
                break;
            // The camera asked for the stream to be reopened, so the player is stopped and
            // playVideo connects again.
            case SJCamera.CamEvent.VIDEO_STREAM_REFRESH:
                mPlayer.stop();
                playVideo();
                break;
            // The camera switched models on its own side, so buttons, picker and quick labels are
            // realigned to it.
            case SJCamera.CamEvent.CAMERA_MODEL_CHANGE:
                changeTwoButtonState();
                changeSlideModelData();
                showQuickDefaultValue();
                break;
            // The card filled mid-shot: the shutter is reset and controls re-enabled here without
            // a stop event, and the record timer is hidden.
            case SJCamera.CamEvent.STORAGE_RUNOUT:
                ToastUtils.show(this, getString(R.string.storage_runout));
                mIvAvailable.setSelected(false);
                allControlViewEnable(true);
                mTvRecordTime.setVisibility(View.GONE);
                break;
            // The camera opened its own menu; the preview stops and a dialog, created once and
            // reused, stays up until MENU_OFF dismisses it.
            case SJCamera.CamEvent.MENU_ON:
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
            // Both cases re-enable the controls that takeClick disabled and show the storage card
            // tip.
            case SJCamera.CamEvent.SHUTTER_ACTION_ERROR:
            case SJCamera.CamEvent.EVENT_NO_CARD:
                allControlViewEnable(true);
                ToastUtils.show(SJ8ProCameraControlActivityNew.this, getString(R.string.tip_check_sdc));
                break;
        }
    }

    /**
     * Level -1 plays the charging animation. Levels 0 to 4 each pick a fixed icon, with 3 and 4
     * sharing the same one, after stopping the animation. Any other level stops the animation and
     * leaves the current icon in place.
     */
    @Override
    public void onCameraBatteryChange(int level) {
        if (level == -1) {
            if (mChargingAnimation == null) {
                mChargingAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.charging_anim);
            }
            mIvBattery.setImageDrawable(mChargingAnimation);
            mChargingAnimation.start();
        } else {
            if (mChargingAnimation != null) {
                mChargingAnimation.stop();
            }
            if (level == 0) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_green_0);
            } else if (level == 1) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_green_3);
            } else if (level == 2) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_orange_2);
            } else if (level == 3) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_red_1);
            } else if (level == 4) {
                mIvBattery.setImageResource(R.mipmap.icon_battery_red_1);
            }
        }
    }

    @Override
    public void onCameraModeChange() {

    }

    @Override
    public void onCameraLostConnection() {
        // A lost connection ends the screen, with the same Wi-Fi check message that wifiBreak
        // shows.
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    @Override
    public void onCameraRecordTime(String time) {
        // When a time arrives while the label is hidden and the camera is in a video-family model,
        // the label is reset and shown before the time is written. In other models the time is
        // written but the label stays hidden.
        if (mTvRecordTime.getVisibility() != View.VISIBLE) {
            if (isVideoModel()) {
                mTvRecordTime.setText("00:00:00");
                mTvRecordTime.setVisibility(View.VISIBLE);
            }
        }
        mTvRecordTime.setText(time);

    }

    @Override
    public void onCameraResolutionChange() {

    }


    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Runs when the picker settles on an entry: it marks only that position selected, makes its
     * category current, rebuilds the settings list with its header and items, and asks the camera
     * to switch to its model.
     */
    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        Log.e(TAG, "+++onScrollEnd++++");
        List<CameraModelCategory> models = modelPickerAdapter.getModels();
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setSelected(i == adapterPosition);
        }
        modelPickerAdapter.notifyDataSetChanged();
        mCameraHelper.setCurrentModelCategory(models.get(adapterPosition));
        List<SJCameraSettingItem> settingItem = models.get(adapterPosition).getSettingItem();
        SJCameraSettingItem header = new SJCameraSettingItem();
        header.title = models.get(adapterPosition).getTitle();
        header.type = -1;
        setSettingDatas(settingItem, header);
        changeCameraModel(models.get(adapterPosition).getModel());
    }


    @Override
    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

    }


    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

    }

    /**
     * Only the first entry of the map is read. A non-empty value is an option index for the
     * current category's item whose cmd equals the key, so "2" stores option 2's command and index
     * 2 and is then mirrored to siblings. An empty value means the key names a model: for example
     * "timelapse_video" resolves to 3, and that category's items rebuild the settings list after
     * the UI realigns.
     */
    @Override
    public void onDataChange(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                if (!TextUtils.isEmpty(value)) {
                    String paramValue = null;
                    List<SJCameraSettingItem> settingItems = mCameraHelper.getCurrentModelCategory().getSettingItem();
                    for (SJCameraSettingItem item : settingItems) {
                        if (item.cmd.equals(key)) {
                            paramValue = item.list.get(Integer.parseInt(value)).command;
                            item.paramValue = paramValue;
                            item.paramValueIndex = Integer.parseInt(value);
                            break;
                        }
                    }
                    setResulotion(value, paramValue, key);
                    setImageSize(value, paramValue, key);
                    showQuickDefaultValue();
                } else {
                    changeTwoButtonState();
                    changeSlideModelData();
                    showQuickDefaultValue();
                    int model = parseCameraModel(key);
                    if (model != -1) {
                        CameraModelCategory category = getCategoryByModel(model);
                        List<SJCameraSettingItem> settingItem = category.getSettingItem();
                        SJCameraSettingItem header = new SJCameraSettingItem();
                        header.title = category.getTitle();
                        header.type = -1;
                        setSettingDatas(settingItem, header);
                    }

                }
            }

        }
    }

    /**
     * Maps a model key to its number; an empty or unknown key gives -1, which makes onDataChange
     * skip the settings rebuild.
     */
    private int parseCameraModel(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        int model = -1;
        switch (key) {
            case "normal_record":
                model = 1;
                break;
            case "slow_video":
                model = 8;
                break;
            case "timelapse_video":
                model = 3;
                break;
            case "timelapse_photo":
                model = 4;
                break;
            case "burst_capture":
                model = 6;
                break;
            case "normal_capture":
                model = 0;
                break;
            case "car_mode":
                model = 10;
                break;
            case "video_capture":
                model = 9;
                break;
        }
        return model;
    }

    /**
     * Keeps the resolution of models 1 and 10 in step: a RESOLUTION change while model 1 is
     * current is copied into model 10's category, and one made in model 10 is copied into model
     * 1's. Other keys and models are left alone.
     */
    private void setResulotion(String index, String paramvalue, String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(JFCameraSettingItem.RESOLUTION)) {
                if (mCameraHelper.getCurrentModelCategory().getModel() == 1) {
                    setAnotherValue(index, paramvalue, getCategoryByModel(10), JFCameraSettingItem.RESOLUTION);
                } else if (mCameraHelper.getCurrentModelCategory().getModel() == 10) {
                    setAnotherValue(index, paramvalue, getCategoryByModel(1), JFCameraSettingItem.RESOLUTION);
                }
            }
        }
    }

    // Only the first setting item of the category is checked against the key.
    private void setAnotherValue(String index, String paramvalue, CameraModelCategory category, String key) {
        // index must be a decimal integer string, since Integer.parseInt throws on anything else;
        // for "2" the sibling item gets index 2 and the same command.
        Iterator<SJCameraSettingItem> iterator = category.getSettingItem().iterator();
        if (iterator.hasNext()) {
            SJCameraSettingItem item = iterator.next();
            if (item.cmd.equals(key)) {
                item.paramValue = paramvalue;
                item.paramValueIndex = Integer.parseInt(index);
            }
        }
    }

    /**
     * Models 0, 4 and 6 share one image size: an IMAGE_SIZE change in any of them is copied into
     * the other two categories, so a change in model 4 updates 0 and 6.
     */
    private void setImageSize(String index, String paramvalue, String key) {
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(JFCameraSettingItem.IMAGE_SIZE)) {
                if (mCameraHelper.getCurrentModelCategory().getModel() == 0) {

                    setAnotherValue(index, paramvalue, getCategoryByModel(4), JFCameraSettingItem.IMAGE_SIZE);
                    setAnotherValue(index, paramvalue, getCategoryByModel(6), JFCameraSettingItem.IMAGE_SIZE);
                } else if (mCameraHelper.getCurrentModelCategory().getModel() == 4) {
                    setAnotherValue(index, paramvalue, getCategoryByModel(0), JFCameraSettingItem.IMAGE_SIZE);
                    setAnotherValue(index, paramvalue, getCategoryByModel(6), JFCameraSettingItem.IMAGE_SIZE);

                } else if (mCameraHelper.getCurrentModelCategory().getModel() == 6) {
                    setAnotherValue(index, paramvalue, getCategoryByModel(4), JFCameraSettingItem.IMAGE_SIZE);
                    setAnotherValue(index, paramvalue, getCategoryByModel(0), JFCameraSettingItem.IMAGE_SIZE);

                }
            }
        }
    }
}
