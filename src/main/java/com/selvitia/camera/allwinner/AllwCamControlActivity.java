/*
 * Drives the live control screen for a connected camera. onCreate takes the camera from
 * SJCamManager, registers this activity as its event, countdown and video listener, and starts the
 * preview stream after a delay. User actions on the mode tabs, shutter, resolution dialog,
 * shutdown button, media library and settings menu are forwarded to the camera. The UI mostly
 * changes in response to camera callbacks, chiefly onCameraEvent. allControlWidgetEnable and
 * setViewEnable hold the lock state of the controls, and syncCamera rebuilds the UI from the
 * camera's current state. onDestroy releases the manager and clears mCamera, which the delayed and
 * lifecycle paths check.
 */
package com.selvitia.camera.allwinner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvitia.camera.CamConnectionActivity;
import com.selvitia.camera.CamSettingsActivity;
import com.selvitia.camera.R;
import com.selvitia.camera.core.CountDownCallback;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnCameraListener;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.widget.CamBatteryWidget;
import com.selvitia.camera.widget.CamShutterWidget;
import com.selvitia.camera.widget.RatioFrameLayout;
import com.selvitia.camera.widget.SimpleTabLinearLayout;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.util.List;

/**
 * Acts as the listener for the toolbar menu, the camera, the mode tabs, the video helper and the
 * countdown, so all of those callbacks land in this one object and touch its views directly.
 */
public class AllwCamControlActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, OnCameraListener, SimpleTabLinearLayout.TabSelectListener, UNVideoViewHelper.UNVideoViewListener, CountDownCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ss_video)
    RatioFrameLayout mPlayerView;
    @BindView(R.id.pb_loading)
    ProgressBar mLoading;
    @BindView(R.id.ll_preview_area)
    LinearLayout mPreviewArea;
    @BindView(R.id.tv_size)
    TextView mTvResulotion;
    @BindView(R.id.iv_battery)
    CamBatteryWidget mIvBattery;
    @BindView(R.id.iv_shutdown)
    ImageView mIvShutdown;
    @BindView(R.id.iv_resulotion_menu)
    ImageView mIvResulotionMenu;
    @BindView(R.id.iv_take)
    CamShutterWidget mShutter;
    @BindView(R.id.iv_medialib)
    ImageView mIvMedialib;
    @BindView(R.id.jftab)
    SimpleTabLinearLayout mCamModeTab;
    @BindView(R.id.tv_recordtime)
    TextView mTvRecordtime;
    @BindView(R.id.rl_control)
    View mControlArea;
    @BindView(R.id.iv_tab_recorde)
    ImageView mIvTabRecorde;
    @BindView(R.id.iv_tab_capture)
    ImageView mIvTabCapture;
    @BindView(R.id.tv_countdown)
    TextView mTvCountDown;

    /**
     * Set only after onCreate finds a camera, and cleared in onDestroy. The delayed stream start,
     * onResume and onPause check it for null.
     */
    private AllwinnerCamera mCamera;

    /**
     * Cached by onPrepareOptionsMenu and null until the menu is first prepared.
     */
    private MenuItem mCamSettings;

    /**
     * Returned by ButterKnife.bind; onDestroy uses it to clear the view fields and click
     * listeners.
     */
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_allw_control);
        mUnbinder = ButterKnife.bind(this);
        // With no camera the activity closes before mCamera is set, so mCamera stays null. The
        // bind above has already run, so onDestroy can still unbind.
        if (SJCamManager.hasCamera() == false) {
            finish();
            return;
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cast assumes the manager holds an AllwinnerCamera; any other type throws
        // ClassCastException here.
        mCamera = (AllwinnerCamera) SJCamManager.getCamera();
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();
        mCamera.setCountdownCallback(this);
        // The helper renders the stream into mPlayerView and is handed to the camera. This
        // activity listens for its show and end events to toggle the loading spinner.
        UNVideoViewHelper helper = new UNVideoViewHelper(this, mPlayerView);
        mCamera.setVideoHelper(helper);
        // For one camera model string the timelapse-record tab is hidden; the null check skips
        // this when the camera has no info model.
        if ((mCamera.getCameraInfoModel() != null) && (mCamera.getCameraInfoModel().getCameraModel().equals("OnepaaP4plus_4653"))) {
            mCamModeTab.setTabVisibility(R.id.iv_tab_record_timelapse, false);
        }
        helper.setVideoViewListener(this);
        initAll();
        firstStartVideoStream();
    }

    private void firstStartVideoStream() {
        // Waits one second before the first stream start. The task is posted on the player view,
        // so it runs on the UI thread.
        mPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the activity may have been destroyed during the delay
                if (mCamera != null) {
                    mCamera.startVideoStream();
                }
            }
        }, 1000);
    }

    private void initAll() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
        mCamModeTab.setTabSelectListener(this);
        syncCamera();
    }

    /**
     * Rebuilds the UI from the camera's present state; it runs once at startup and again on
     * SYNC_CONFIG_FINISH. If a recording is already running, the shutter shows as started and the
     * other controls are locked, the same as after a RECORD_START event.
     */
    private void syncCamera() {
        mTvRecordtime.setVisibility(mCamera.isRecording() ? View.VISIBLE : View.GONE);
        selectCameraModel(mCamera.getCameraModel());
        mTvResulotion.setText(mCamera.getCurrentResolutionValue());
        int cameraModel = mCamera.getCameraModel();
        // record modes (1, 3) use the video shutter (2), the others the photo shutter (1)
        int mode = cameraModel == 1 || cameraModel == 3 ? CamShutterWidget.MODE_RECORD : CamShutterWidget.MODE_PHOTO;
        mShutter.changeMode(mode);
        mShutter.status(mCamera.isRecording());
        if (mCamera.isRecording()) {
            // Posted so the lock runs after the current UI-thread work. The shutter is re-enabled
            // afterwards because allControlWidgetEnable(false) disables it as well.
            mShutter.post(new Runnable() {
                @Override
                public void run() {
                    allControlWidgetEnable(false);
                    setViewEnable(mShutter, true);
                }
            });
            mTvRecordtime.setVisibility(View.VISIBLE);
        }
        // Refreshes the capture and record tab icons for the current sub-modes.
        onCameraModeChange();
    }

    /**
     * Maps camera mode to tab: 0 to capture, 3 to record timelapse, 4 to capture timelapse, and
     * any other value, 1 included, to the record tab.
     */
    private void selectCameraModel(int cameraModel) {
        int resId;
        switch (cameraModel) {
            case 0:
                resId = R.id.iv_tab_capture;
                break;
            case 3:
                resId = R.id.iv_tab_record_timelapse;
                break;
            case 4:
                resId = R.id.iv_cam_mode_capture_timelapse;
                break;
            default:
                resId = R.id.iv_tab_recorde;
                break;
        }
        mCamModeTab.setSelectTab(resId, false);
    }

    private void showLoading(final boolean loading) {
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The settings menu item only exists after onPrepareOptionsMenu; when it is still null the
     * change is posted, and a menu prepared later takes the mode tabs' state.
     */
    private void allControlWidgetEnable(final boolean enable) {
        if (mCamSettings != null) {
            mCamSettings.setEnabled(enable);
        }else{
            mCamModeTab.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamSettings != null) {
                        mCamSettings.setEnabled(enable);
                    }
                }
            });
        }
        setViewEnable(mCamModeTab, enable);
        setViewEnable(mIvResulotionMenu, enable);
        setViewEnable(mIvMedialib, enable);
        setViewEnable(mShutter, enable);
    }

    /**
     * Null views are ignored. Disabled views are drawn at half opacity so the lock is visible, and
     * enabling restores full opacity.
     */
    private void setViewEnable(View view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setAlpha(enable ? 1 : 0.5f);
        view.setEnabled(enable);
    }

    /**
     * Lists the camera's resolution values in a single-choice dialog with the current index
     * preselected. A null list shows nothing. The label is refreshed from
     * onCameraResolutionChange, not here.
     */
    private void showResulotionMenu() {
        final List<SJCameraSettingItem.Items> items = mCamera.getResolution();
        if (items == null) return;
        String[] resulotions = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            resulotions[i] = items.get(i).value;
        }
        int current = mCamera.getCurrentResolutionIndex();
        // With three items and current index 1, the second row is checked; tapping the third row
        // passes which = 2 to changeResolution.
        new AlertDialog.Builder(this).setSingleChoiceItems(resulotions, current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCamera.changeResolution(which, null);
                dialog.dismiss();
            }
        }).show();
    }

    private void onOpenCamSettingsClick() {
        startActivity(new Intent(this, CamSettingsActivity.class));
    }

    @OnClick({R.id.iv_medialib, R.id.iv_resulotion_menu, R.id.iv_shutdown, R.id.iv_take})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_medialib:
                startActivity(new Intent(this, MediaListActivity.class));
                break;
            case R.id.iv_resulotion_menu:
                showResulotionMenu();
                break;
            case R.id.iv_shutdown:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.camcore_shutdown)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asks the camera to shut down and closes this screen at once,
                                // without waiting for a reply.
                                mCamera.shutdown();
                                finish();
                            }
                        })
                        .show();
                break;
            case R.id.iv_take:
                // Requests the opposite of the shutter's shown state. The widget is flipped by the
                // start and stop events in onCameraEvent, not here.
                boolean newStatus = !mShutter.isStart();
                mCamera.shutter(newStatus, null);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null) {
            // Passes 0 to the player view in portrait and -1 in every other orientation.
            mPlayerView.setRelative(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : -1);
        }
        //Change ControlArea
        ViewGroup.LayoutParams params = mControlArea.getLayoutParams();
        final int controlHeight = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.control_area_portait_height) :
                getResources().getDimensionPixelSize(R.dimen.control_area_landscape_height);
        params.height = controlHeight;
        mControlArea.setLayoutParams(params);
        //Preview Area
        final int top = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_top) : 0;
        final int bottom = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.preview_area_bottom) : 0;
        mPreviewArea.setPadding(mPreviewArea.getPaddingLeft(), top, mPreviewArea.getPaddingRight(), bottom);
        //Recorde
        RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) mTvRecordtime.getLayoutParams();
        recordParams.topMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_top_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_top_margin);
        recordParams.rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? getResources().getDimensionPixelSize(R.dimen.recorde_time_right_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_right_margin);
        mTvRecordtime.setLayoutParams(recordParams);
        // Swaps the horizontal alignment. Portrait adds ALIGN_PARENT_RIGHT and clears
        // CENTER_HORIZONTAL (a subject of 0 clears a rule); landscape does the reverse.
        recordParams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        recordParams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // Portrait always shows the control area, undoing a landscape tap that hid it. The toolbar
        // then copies the control area's visibility so the two show or hide together.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mControlArea.getVisibility() == View.GONE) {
                mControlArea.setVisibility(View.VISIBLE);
            }
        }

        mToolbar.setVisibility(mControlArea.getVisibility());
        Console.log("debug:" + this.mPlayerView.getWidth() + "|" + mPreviewArea.getWidth());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_cam_settings) {
            onOpenCamSettingsClick();
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cam_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-caches the item on every prepare, since the menu may be rebuilt.
        mCamSettings = menu.findItem(R.id.menu_cam_settings);
        mCamSettings.setEnabled(mCamModeTab.isEnabled());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCameraBatteryChange(int battery) {
        mIvBattery.setBatteryLevel(battery);
    }

    @Override
    public void onCameraResolutionChange() {
        refreshResulotionDefaultValue();
    }

    private void refreshResulotionDefaultValue() {
        String resulotionValue = mCamera.getCurrentResolutionValue();
        Console.log("分辨率被改变：" + resulotionValue);
        // Concatenating with "" makes a String, so a null value shows as the text null.
        mTvResulotion.setText(resulotionValue + "");
    }

    /**
     * Picks tab icons from the camera's sub-modes. Capture modes 5, 6 and 7 and record modes 3 and
     * 4 each map to their own selector; any other value keeps the normal icon. Called from
     * syncCamera and by the camera when a mode changes.
     */
    @Override
    public void onCameraModeChange() {
        int captureResId = R.drawable.selector_a_normal_capture;
        int mode = mCamera.getCaptureMode();
        switch (mode) {
            case 5:
                captureResId = R.drawable.selector_a_time_capture;
                break;
            case 6:
                captureResId = R.drawable.selector_a_auto_capture;
                break;
            case 7:
                captureResId = R.drawable.selector_a_notton_recorde;
                break;
            default:
                break;
        }
        int recordResId = R.drawable.selector_a_normal_recorde;
        mode = mCamera.getRecordeMode();
        switch (mode) {
            case 3:
                recordResId = R.drawable.selector_a_loop_recorde;
                break;
            case 4:
                recordResId = R.drawable.selector_a_auto_recorde;
                break;
            default:
                break;
        }
        mIvTabCapture.setImageResource(captureResId);
        mIvTabRecorde.setImageResource(recordResId);
    }

    @Override
    public void onCameraLostConnection() {
        // Shows a Wi-Fi hint and closes the screen; the camera is then released in onDestroy.
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    @Override
    public void onCameraRecordTime(String time) {
        // Shows the time string as given; the record events control whether the view is visible.
        mTvRecordtime.setText(time);
    }

    /**
     * The record, capture and timelapse starts mark a capture or recording that has started; the
     * record starts also fall through to show the timer. The record and timelapse stops fall through
     * to the capture stop to reset the shutter. During a session everything except the shutter is locked.
     */
    @Override
    public void onCameraEvent(int event, Bundle bundle) {
        switch (event) {
            case SJCamera.CamEvent.RECORD_START:
            case SJCamera.CamEvent.RECORD_TIMELAPSE_START: {
                mTvRecordtime.setVisibility(View.VISIBLE);
            }
            // falls through
            case SJCamera.CamEvent.CAPTURE_START:
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_START:
                mShutter.start();
                allControlWidgetEnable(false);
                setViewEnable(mShutter, true);
                break;
            case SJCamera.CamEvent.RECORD_STOP:
            case SJCamera.CamEvent.RECORD_TIMELAPSE_STOP:
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_STOP: {
                mTvRecordtime.setVisibility(View.GONE);
                // Resets the timer text so the next recording starts from zero on screen.
                mTvRecordtime.setText("00:00:00");
            }
            // falls through
            case SJCamera.CamEvent.CAPTURE_STOP:
                mShutter.stop();
                allControlWidgetEnable(true);
                break;
            case SJCamera.CamEvent.VIDEO_STREAM_REFRESH:
                // Restarts the preview stream when the camera asks for a refresh.
                mCamera.startVideoStream();
                Console.log("刷新视频。。。");
                break;
            // The storage-runout event is the only stop that also hides the timer, and it does so without
            // resetting the text.
            case SJCamera.CamEvent.STORAGE_RUNOUT:
                ToastUtils.show(this, R.string.storage_runout);
                mShutter.stop();
                allControlWidgetEnable(true);
                mTvRecordtime.setVisibility(View.GONE);
                break;
            case SJCamera.CamEvent.BUSY:
                // BUSY locks every control, shutter included, until IDLE or another re-enabling
                // event arrives.
                allControlWidgetEnable(false);
                break;
            case SJCamera.CamEvent.IDLE:
                allControlWidgetEnable(true);
                break;
            case SJCamera.CamEvent.SHUTTER_ACTION_ERROR:
                ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
                allControlWidgetEnable(true);
                break;
            case SJCamera.CamEvent.PREVIEW_VIDEO_STOP:
                mCamera.stopVideoStream();
                break;
            // The reset event reopens the connection screen and closes this one.
            case SJCamera.CamEvent.RESET_CAMERA:
                startActivity(new Intent(AllwCamControlActivity.this,CamConnectionActivity.class));
                finish();
                break;
            case SJCamera.CamEvent.SYNC_CONFIG_FINISH:
                syncCamera();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Forwards resume and pause to the camera; mCamera is null when onCreate closed early.
        super.onResume();
        if (mCamera != null) {
            mCamera.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager's camera, then clears mCamera so a pending delayed stream start
        // skips it. Unbinding comes last and nulls the bound views.
        SJCamManager.release();
        mCamera = null;
        mUnbinder.unbind();
    }

    /**
     * Locks all controls, sets the shutter look for the chosen tab and asks the camera to switch.
     * The capture tab sends 0, the record-timelapse tab 3, and any other tab 1. Tapping capture
     * gives mode 0 and the photo shutter; tapping record gives 1 and the record shutter. The lock
     * holds until an onCameraEvent case such as IDLE re-enables the controls.
     */
    @Override
    public void onTabSelect(View item) {
        int cameraMode = 1;
        allControlWidgetEnable(false);
        switch (item.getId()) {
            case R.id.iv_tab_capture:
                cameraMode = 0;
                break;
            case R.id.iv_tab_record_timelapse:
                cameraMode = 3;
                break;
        }
        int mode = cameraMode == 1 || cameraMode == 3 ? CamShutterWidget.MODE_RECORD : CamShutterWidget.MODE_PHOTO;
        mShutter.changeMode(mode);
        mCamera.changeCameraModel(cameraMode, null);
    }

    /**
     * Where the current touch went down, kept from ACTION_DOWN to ACTION_UP to tell a tap from a
     * drag.
     */
    private float mDownX, mDownY;

    /**
     * In landscape, a tap in the band between the toolbar's bottom and the control area's top
     * toggles both bars together. A tap means the up point is within 5 px of the down point on
     * each axis: down at (100, 200) and up at (103, 204) move 3 and 4, so it counts. The event is
     * always passed on to super, so child views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int toolbarPos = mToolbar.getTop() + mToolbar.getHeight();
        final int controlPos = mControlArea.getTop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if ((Math.abs(mDownX - ev.getX()) <= 5) && (Math.abs(mDownY - ev.getY()) <= 5)) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() > toolbarPos && ev.getY() < controlPos) {
                            mToolbar.setVisibility(mToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            mControlArea.setVisibility(mToolbar.getVisibility());
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showVideoLoading(final boolean loading) {
        if (mLoading != null) {
            // Posted on the progress bar so the change runs on the UI thread; skipped once unbind
            // has nulled the bar.
            mLoading.post(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void videoViewShow() {
        // Stream frames are showing, so the spinner hides; videoViewEnd shows it again.
        showVideoLoading(false);
    }

    @Override
    public void videoViewEnd() {
        showVideoLoading(true);
    }

    @Override
    public void videoViewShowing() {
    }

    @Override
    public void videoViewShotCutEnd() {
    }

    @Override
    public void onStartCountdown() {
        // The countdown callbacks show the overlay, write each count as text and hide the overlay
        // at the end.
        mTvCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopCountdown() {
        mTvCountDown.setVisibility(View.GONE);
    }

    @Override
    public void onCountDown(int count) {
        mTvCountDown.setText(count + "");
    }
}
