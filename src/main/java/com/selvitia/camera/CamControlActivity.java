/*
 * Drives the live-control screen for the camera held by SJCamManager. onCreate binds the views,
 * takes the camera, registers this activity as its listener and starts the camera's event
 * listener; initAll then syncs the widgets with the camera state and starts the network preview.
 * From then on the camera drives the UI through the OnCameraListener callbacks, mainly
 * onCameraEvent, which sets the shutter widget, record timer, timelapse overlay and which controls
 * are enabled. User input goes the other way: taps, tab selection, the resolution dialog and the
 * volume keys call shutter, changeCameraModel or changeResolution. Preview playback depends on
 * isVisiable and the one-shot mForceNextPlay flag.
 */
package com.selvitia.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnCameraListener;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.widget.CamBatteryWidget;
import com.selvitia.camera.widget.CamShutterWidget;
import com.selvitia.camera.widget.SimpleTabLinearLayout;

import java.util.List;

import org.videolan.integrate.MediaView;

/**
 * 常规播放与控制界面
 */
public class CamControlActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, OnCameraListener, SimpleTabLinearLayout.TabSelectListener {


    /**
     * The camera taken from SJCamManager in onCreate. It stays null when the screen finishes early
     * because there is no camera, and onDestroy sets it back to null, which is why onResume and
     * onPause check it.
     */
    private SJCamera mCamera;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ss_video)
    MediaView mPlayer;
    @BindView(R.id.pb_loading)
    ProgressBar mLoading;
    @BindView(R.id.tv_preview_disabled_resulotion)
    TextView mTvPreviewDisabledTip;
    @BindView(R.id.iv_preview_disabled_logo)
    ImageView mIvPreviewDisabledLogo;
    @BindView(R.id.fl_preview_disabled_timelapse)
    FrameLayout mPreviewDisabledModeView;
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
    @BindView(R.id.iv_remote_cam_setting)
    View mVRemoteCamSettingIco; //当云台设置界面是，进行提示的蒙版图层

    private boolean mForceNextPlay;  //云台相机S7 除了创建界面时会调用一次播放外，其他时候也会进调用一次播放
    /**
     * Returned by ButterKnife.bind. onDestroy calls unbind on it unconditionally, which clears
     * every bound view field.
     */
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉顶部系统栏（状态栏）
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_control);
        // Binding happens before the camera check, so when the screen finishes right away
        // onDestroy still has an Unbinder to call.
        mUnbinder = ButterKnife.bind(this);

        if (!SJCamManager.hasCamera()) { //控制界面时如果没有连接相机 直接返回
            // Returning skips every later step, so no listener is registered and mCamera stays
            // null for the rest of the lifecycle.
            finish();
            return;
        }

        setSupportActionBar(mToolbar); //设置标题栏

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //显示返回上一级

        mCamera = SJCamManager.getCamera();
        // This activity receives the camera callbacks; startCameraEventlistener is called only
        // after the listener is set.
        mCamera.setCameraListener(this);
        mCamera.startCameraEventlistener();

        initAll();
    }


    /**
     * 初始化所有组件
     */
    private void initAll() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbar.setOnMenuItemClickListener(this);

        mCamModeTab.setTabSelectListener(this);

        // syncCamera runs before the player listener is set and before startPlay, so the widgets
        // already show the camera's current state when playback is first requested.
        syncCamera(); //同步相机状态，刷新UI

        // The loading spinner follows playback: it is hidden once the player reports playing and
        // shown again whenever the player reports a stop.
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
        startPlay();  //开始播放相机回传视频
    }

    /**
     * 同步相机状态，刷新UI
     */
    private void syncCamera() {
        // Reads the camera's recording flag, mode, resolution and extra info and pushes them into
        // the widgets. Modes 1 and 3 get the record shutter and every other mode gets the photo
        // shutter. For example, mode 4 with recording true shows the photo shutter in its started
        // state plus the timelapse overlay.
        mTvRecordtime.setVisibility(mCamera.isRecording() ? View.VISIBLE : View.GONE);
        selectCameraModel(mCamera.getCameraModel());
        mTvResulotion.setText(mCamera.getCurrentResolutionValue());  // 当前相机分辩率
        int mode = mCamera.getCameraModel();
        int shutterMode = CamShutterWidget.MODE_PHOTO;
        if (mode == 1 || mode == 3) { // 录像、延时录像
            shutterMode = CamShutterWidget.MODE_RECORD;
        } else {
            shutterMode = CamShutterWidget.MODE_PHOTO;
        }
        mShutter.changeMode(shutterMode); //当前快门图标显示模式
        mShutter.status(mCamera.isRecording()); //当前拍摄状态
        showTimelapseTip((mCamera.getCameraModel() == 4
                || mCamera.getCameraModel() == 3) && mCamera.isRecording());

        if (mCamera.isRecording()) {
            // While recording, the disabling is posted to the shutter's message queue, so it runs
            // on the main thread after onCreate has returned. The settings menu item is skipped if
            // it has not been captured yet.
            mShutter.post(new Runnable() {
                @Override
                public void run() {
                    allControlWidgetEnable(false); //正在拍摄时，控件禁止操作
                    setViewEnable(mShutter, true); //当前快门可操作
                }
            });
            mTvRecordtime.setVisibility(View.VISIBLE);
        }

        // When the camera gives no extra info, tab visibility is left as the layout sets it.
        Bundle exInfo = mCamera.getCameraExInfo(); //当前相机扩展参数
        if (null != exInfo) {
            // Bundle.getBoolean yields false for a missing key, so both timelapse tabs stay
            // visible unless the camera sets model_r_c to true.
            boolean isEnable = !exInfo.getBoolean("model_r_c"); // 为true时隐藏延时模式，false时展示
            // 隐藏 延时录像及延时拍摄
            mCamModeTab.setTabVisibility(R.id.iv_cam_mode_capture_timelapse, isEnable);
            mCamModeTab.setTabVisibility(R.id.iv_cam_mode_record_timelapse, isEnable);
        }

    }

    /**
     * 设置当前模式的选项卡
     *
     * @param mode
     */
    private void selectCameraModel(int mode) {
        // Maps camera mode to tab id: 0 selects the capture tab, 4 the capture-timelapse tab, 3
        // the record-timelapse tab, and any other value (1 included) the record tab. onTabSelect
        // uses the reverse mapping.
        int id = R.id.iv_cam_mode_record;
        switch (mode) {
            case 0:
                id = R.id.iv_cam_mode_capture;
                break;
            case 4:
                id = R.id.iv_cam_mode_capture_timelapse;
                break;
            case 3:
                id = R.id.iv_cam_mode_record_timelapse;
                break;
            default:
                id = R.id.iv_cam_mode_record;
                break;
        }
        mCamModeTab.setSelectTab(id, false);
    }

    /**
     * Cached in onPrepareOptionsMenu so allControlWidgetEnable can enable or disable the settings
     * entry. It is null until the menu is first prepared, and that case is skipped.
     */
    private MenuItem mCamSettings;

    /**
     * 切换loading 加载视频时显示loading
     *
     * @param isShow
     */
    private void showLoading(boolean isShow) {
        mLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 所有控件是否可用
     */

    private void allControlWidgetEnable(boolean isEnable) {

        if (null != mCamSettings) {
            mCamSettings.setEnabled(isEnable);
        }

        // setViewEnable also dims disabled controls to half alpha. Callers that want the shutter
        // usable re-enable it right after this call.
        setViewEnable(mCamModeTab, isEnable);
        setViewEnable(mIvResulotionMenu, isEnable);
        setViewEnable(mIvMedialib, isEnable);
        setViewEnable(mShutter, isEnable);
    }

    /**
     * 设置控件是否可用
     *
     * @param view
     * @param enable
     */
    private void setViewEnable(View view, boolean enable) {
        if (null == view) {
            return;
        }
        view.setAlpha(enable ? 1F : 0.5F);
        view.setEnabled(enable);
    }

    /**
     * 显示时光录像提示
     */
    private void showTimelapseTip(boolean isShow) {
        // A call with false while the overlay is already gone returns here, leaving the logo
        // untouched.
        if (mPreviewDisabledModeView.getVisibility() == View.GONE && !isShow) return;

        // Mode 4 picks the capture-timelapse logo and any other mode the record-timelapse logo.
        // For example, mode 3 shows ic_record_timelapse_logo.
        int resId = mCamera.getCameraModel() == 4 ?
                R.mipmap.ic_capture_timelapse_logo : R.mipmap.ic_record_timelapse_logo;
        mIvPreviewDisabledLogo.setImageResource(resId); //设置对应模式的图标

        //芯片类型为2的相机在延时拍摄模式下不切换提示的显示
        if (mCamera.getCameraModel() == 4
                && mCamera.getCameraChip() == 2) return;

        // This line is reached only after the logo has been set, so the overlay never becomes
        // visible with a stale icon.
        mPreviewDisabledModeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 显示分辩率切换菜单
     */
    private void showResulotionMenu() {
        // A null list from the camera means no dialog is shown; an empty list would open a dialog
        // with no choices.
        List<SJCameraSettingItem.Items> resulotions = mCamera.getResolution();
        if (null == resulotions) return;
        String[] items = new String[resulotions.size()];
        for (int i = 0; i < resulotions.size(); i++) {
            items[i] = resulotions.get(i).value;
        }
        // The camera's current index preselects the matching row. Rows keep the camera's order, so
        // the tapped position is passed unchanged to changeResolution.
        int selectIndex = mCamera.getCurrentResolutionIndex();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is not updated here; mTvResulotion changes only when the
                        // camera calls onCameraResolutionChange.
                        mCamera.changeResolution(which, null);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 跳转到相机设置页面
     */
    private void onOpenCamSettingsClick() {
        Intent intent = new Intent(this, CamSettingsActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.iv_shutdown, R.id.iv_resulotion_menu, R.id.iv_take, R.id.iv_medialib, R.id.iv_close_remote_setting_ico})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shutdown: //关机
                //            进行相机关机
                new AlertDialog.Builder(this)
                        .setMessage(R.string.camcore_shutdown)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The shutdown request is sent and the screen is closed without
                                // waiting for a result.
                                mCamera.shutdown();
                                finish();
                            }
                        }).show();

                break;
            case R.id.iv_resulotion_menu:
                //            显示切换分辨率菜单
                showResulotionMenu();
                break;
            case R.id.iv_take:
                // Controls stay disabled until a camera event re-enables them: CAPTURE_STOP and
                // the stops that fall into it, STORAGE_RUNOUT, MENU_OFF, IDLE or
                // SHUTTER_ACTION_ERROR.
                allControlWidgetEnable(false);
                // 点击快门时立即禁用所有控件，防止连续多次点击
                boolean start = !mShutter.isStart();
                // The shutter widget's started state decides the request: a stopped shutter sends
                // true to start, and a started one sends false to stop.
                mCamera.shutter(start, null);
                break;
            case R.id.iv_medialib:
                //            显示媒体库
                Intent intent = new Intent(this, MediaListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_close_remote_setting_ico:
                // Hides only the remote-setting mask; the controls stay disabled until the camera
                // sends MENU_OFF.
                mVRemoteCamSettingIco.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 屏幕方向变更时
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams params = mControlArea.getLayoutParams();

        // Portrait and landscape each pick their own dimension resources. Landscape also sets the
        // preview area's top and bottom padding to 0.
        params.height = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.control_area_portait_height) :
                getResources().getDimensionPixelSize(R.dimen.control_area_landscape_height);

        mControlArea.setLayoutParams(params);
        //修改预览区域的布局
        int top = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.preview_area_top) :
                0;
        int bottom = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.preview_area_bottom) :
                0;
        mPreviewArea.setPadding(mPreviewArea.getPaddingLeft(), top, mPreviewArea.getPaddingRight(), bottom);

        RelativeLayout.LayoutParams recordtimeparams = (RelativeLayout.LayoutParams) mTvRecordtime.getLayoutParams();
        recordtimeparams.topMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.recorde_time_top_margin)
                : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_top_margin); //录着时间距离顶部的距离
        recordtimeparams.rightMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ?
                getResources().getDimensionPixelSize(R.dimen.recorde_time_right_margin) : getResources().getDimensionPixelSize(R.dimen.recorde_time_landscape_right_margin);
        mTvRecordtime.setLayoutParams(recordtimeparams);

        // addRule with one argument turns a rule on, and with anchor 0 turns it off. Portrait
        // therefore right-aligns the record time and drops centering, while landscape centers it
        // and drops right alignment.
        recordtimeparams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        recordtimeparams.addRule(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        // A control area hidden by a landscape tap in dispatchTouchEvent is shown again on
        // rotating to portrait, where the tap toggle does not apply. The toolbar then copies its
        // visibility.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) && mControlArea.getVisibility() == View.GONE) {
            mControlArea.setVisibility(View.VISIBLE);
        }
        mToolbar.setVisibility(mControlArea.getVisibility()); //根据控制区域的显示来显示标题
    }

    /**
     * Touch-down position recorded in dispatchTouchEvent and compared on touch-up to tell a tap
     * from a drag.
     */
    private float mDownX;
    private float mDownY;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cam_settings:
                onOpenCamSettingsClick();
                break;
        }
        // Returning false reports the click as not consumed here.
        return false;
    }

    /**
     * 绘制菜单
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cam_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshed each time the menu is prepared, so mCamSettings points at the current menu's
        // item.
        mCamSettings = menu.findItem(R.id.menu_cam_settings);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override//相机电池变化回调
    public void onCameraBatteryChange(int batteryLevel) {
        mIvBattery.setBatteryLevel(batteryLevel);
    }

    @Override
    public void onCameraModeChange() {
    }

    @Override
    public void onCameraResolutionChange() {
        refreshResulotionDefaultValue(); //进行重新刷新相机的最新分辨率
    }

    /**
     * 刷新最新分辨率
     */
    private void refreshResulotionDefaultValue() {
        String resulotion = mCamera.getCurrentResolutionValue();
        // Concatenating with an empty string shows a null resolution as the text null rather than
        // passing null to setText.
        mTvResulotion.setText("" + resulotion);
    }

    @Override
    public void onCameraLostConnection() {
        ToastUtils.show(this, R.string.check_wifi);
        finish();
    }

    @Override
    public void onCameraRecordTime(String recordtime) {
        // The camera supplies already formatted time text, and it is shown as is.
        mTvRecordtime.setText(recordtime);
    }

    /**
     * 相机的状态变化回调
     *
     * @param what
     * @param data
     */
    @Override
    public void onCameraEvent(int what, Bundle data) {
        // The cases fall through on purpose. The record starts show the record time and then run
        // the capture timelapse start's handling; the timelapse stops hide the timelapse tip, then
        // run the record stop's record-time reset, then the capture stop's handling.
        switch (what) {
            case SJCamera.CamEvent.RECORD_START:
            case SJCamera.CamEvent.RECORD_TIMELAPSE_START:
                mTvRecordtime.setVisibility(View.VISIBLE);
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_START:
                // Start events put the shutter in its started state, so the next tap or volume key
                // sends a stop request.
                mShutter.start();
                allControlWidgetEnable(false); //当前控件不可用
                setViewEnable(mShutter, true); //当前快门可操作
                // The record start is a normal recording start, so it gets no timelapse overlay.
                if (what != SJCamera.CamEvent.RECORD_START) {
                    showTimelapseTip(true); //显示延时提示
                }
                break;
            case SJCamera.CamEvent.RECORD_TIMELAPSE_STOP:
            case SJCamera.CamEvent.CAPTURE_TIMELAPSE_STOP:
                showTimelapseTip(false); //不显示延时提示
            case SJCamera.CamEvent.RECORD_STOP:
                mTvRecordtime.setVisibility(View.GONE);
                // Resetting the text means that when the timer is shown at the next start, it
                // reads 00:00:00 until onCameraRecordTime supplies a value.
                mTvRecordtime.setText("00:00:00");
            case SJCamera.CamEvent.CAPTURE_STOP:
                mShutter.stop();//拍摄停止后复位
                allControlWidgetEnable(true); //控制可用
                break;
            case SJCamera.CamEvent.VIDEO_STREAM_REFRESH: //刷新视频
                Console.log("刷新视频。。。");
                // Goes through startPlay, so a refresh plays only while the screen is visible or
                // after MENU_OFF has set mForceNextPlay.
                startPlay();
                break;
            case SJCamera.CamEvent.CAMERA_MODEL_CHANGE: //相机模式变化，同步选项卡
                selectCameraModel(mCamera.getCameraModel());
                break;
            case SJCamera.CamEvent.STORAGE_RUNOUT: //存储空间不足
                ToastUtils.show(this, R.string.storage_runout);
                // Resets the shutter and re-enables controls like CAPTURE_STOP, and hides the
                // timer, but leaves the timer text and the timelapse overlay as they were.
                mShutter.stop();
                allControlWidgetEnable(true); //控制可用
                mTvRecordtime.setVisibility(View.GONE);
                break;
            case SJCamera.CamEvent.MENU_ON: //对于云台相机，打开消息变化的标记
                mVRemoteCamSettingIco.setVisibility(View.VISIBLE);
                allControlWidgetEnable(false); //控件不可用
                // Preview stops while the camera's menu is open. MENU_OFF does not restart it; it
                // only arms mForceNextPlay for the next startPlay.
                stopPlay();
                break;
            case SJCamera.CamEvent.MENU_OFF: //对于云台相机，关闭消息变化的标记
                mVRemoteCamSettingIco.setVisibility(View.GONE);
                allControlWidgetEnable(true); //控件可用
                mForceNextPlay = true; //云台相机S7 除了创建界面时会调用一次播放外，其他时候也会进调用一次播放
                break;
            case SJCamera.CamEvent.BUSY:
                // BUSY and IDLE disable or re-enable every control, shutter included, without
                // changing the shutter's started state.
                allControlWidgetEnable(false);
                break;
            case SJCamera.CamEvent.IDLE:
                allControlWidgetEnable(true);
                break;
            case SJCamera.CamEvent.SHUTTER_ACTION_ERROR: //SD卡异常
                ToastUtils.show(this, R.string.camcore_tip_check_sdcard);
                allControlWidgetEnable(true);
                break;
            case SJCamera.CamEvent.PREVIEW_VIDEO_STOP: //相机关闭视频服务
                stopPlay();
                break;
            case SJCamera.CamEvent.RESET_CAMERA: //返回到连接页面
                Intent intent = new Intent(this, CamConnectionActivity.class);
                // The connection screen is started before finishing; onDestroy then releases the
                // camera manager.
                startActivity(intent);
                finish();
                break;

        }
    }

    private void startPlay() {
        // mPlayer is null once unbind has run in onDestroy, so late camera events cannot start
        // playback on a cleared view.
        if (mPlayer == null)
            return;
        // The one-time flag set by the menu-off event overrides the visibility check and is cleared when
        // used.
        if (mForceNextPlay) {
            mForceNextPlay = false;
            mPlayer.playByNet(mCamera.getPreviewVideoUrl()); //进行播放
        } else {
            // isVisiable starts true, so the call from initAll plays. Between onPause and
            // onResume, refresh events play nothing.
            if (isVisiable) {
                mPlayer.playByNet(mCamera.getPreviewVideoUrl()); //进行播放
            }
        }

    }

    private void stopPlay() {
        if (mPlayer == null)
            return;
        mPlayer.stop();
    }

    /**
     * Cleared by onPause and set by onResume; startPlay consults it unless mForceNextPlay is set.
     */
    private boolean isVisiable = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Back on this screen: the live view that onPause stopped plays again.
        if (!isVisiable) {
            // On the first onResume after onCreate the flag is already true, so no second playback
            // starts beside the one from initAll.
            isVisiable = true;
            startPlay();
        }
        if (null != mCamera) {
            mCamera.onResume();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before stopPlay, so stream-refresh events that arrive while paused
        // do not restart the preview.
        isVisiable = false;
        stopPlay();
        if (null != mCamera) {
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
        // Runs even when onCreate finished early without a camera.
        SJCamManager.release(); //相机管理释放
        mCamera = null;
        // After unbind every bound view field is null, which is why startPlay and stopPlay check
        // mPlayer.
        mUnbinder.unbind();
    }


    /**
     * 相机模式选择
     *
     * @param tab
     */
    @Override
    public void onTabSelect(View tab) {
        // Reverse of selectCameraModel: the tapped tab becomes mode 0, 4, 3 or, for any other tab,
        // 1. Modes 1 and 3 give the record shutter; for example, the record-timelapse tab gives
        // mode 3 and MODE_RECORD.
        int mode = 1; //默认录像模式
        switch (tab.getId()) {
            case R.id.iv_cam_mode_capture:
                mode = 0; //拍照模式
                break;
            case R.id.iv_cam_mode_capture_timelapse:
                mode = 4; //延时拍摄模式
                break;
            case R.id.iv_cam_mode_record_timelapse:
                mode = 3; //延时录像模式
                break;
            default:
                mode = 1; //录像模式
                break;
        }
        int shutterMode = CamShutterWidget.MODE_PHOTO;
        if (mode == 1 || mode == 3) {
            shutterMode = CamShutterWidget.MODE_RECORD;
        } else {
            shutterMode = CamShutterWidget.MODE_PHOTO;
        }
        // The shutter icon changes at once, before the camera confirms. The tab strip is re-synced
        // from the camera on CAMERA_MODEL_CHANGE.
        mShutter.changeMode(shutterMode); //当前快门图标显示模式
        mCamera.changeCameraModel(mode, null); //相机切换模式
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Read from the last layout on every event, but used only on ACTION_UP to bound the tap
        // area between the toolbar's bottom and the control area's top.
        int toolbarBottom = mToolbar.getTop() + mToolbar.getHeight();
        int controlAreaTop = mControlArea.getTop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float xDis = Math.abs(mDownX - ev.getX());
                float yDis = Math.abs(mDownY - ev.getY());
                // A tap is an up within 5 pixels of the down point on both axes, and is checked
                // only in landscape. For example, down at (100, 300) and up at (103, 302) moves 3
                // and 2, so it counts if y lies between the two bounds.
                if (xDis <= 5 && yDis <= 5 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && ev.getY() > toolbarBottom
                            && ev.getY() < controlAreaTop) {
                        mToolbar.setVisibility(mToolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE); //切换菜单显示隐藏
                        // Both bars share one visibility, copied from the toolbar after its
                        // toggle.
                        mControlArea.setVisibility(mToolbar.getVisibility());
                    }
                }
                break;
        }

        // The event always continues to super, so tapped child views still receive it whether or
        // not the bars were toggled.
        return super.dispatchTouchEvent(ev);
    }

    // 音量键作为快门
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys act as the shutter and are consumed, so the system volume does not
        // change while this screen is shown. Like a tap, a press shoots only while the shutter is
        // enabled, and a held key's repeats shoot nothing.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            System.out.println("==================++++++");
            if (!mShutter.isEnabled() || event.getRepeatCount() > 0) {
                return true;
            }
            allControlWidgetEnable(false);
            // 按下快门时立即禁用所有控件，防止连续多次触发
            boolean start = !mShutter.isStart();
            // Same toggle as a shutter tap: the widget's started state decides between a start and
            // a stop request.
            mCamera.shutter(start, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
