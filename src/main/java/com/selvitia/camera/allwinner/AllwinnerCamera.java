/*
 * Drives one networked camera over a native I/O-control client: it searches for the device,
 * connects, sends numbered commands and turns the asynchronous replies into camera events,
 * settings sync and listener callbacks. Each request goes out through sendMsg, which registers its
 * listener in mRequestQueue under the request code plus one, because replies such as 41017 for
 * 41016 arrive with that code. callbackMsgRtn receives every reply from the native layer. It first
 * handles connection, shutter, recording, file-list and SD-card codes itself, then passes the
 * reply to the queue so any waiting listener fires. Connecting runs a chain: search reply 12322
 * triggers jni_connectDevice, reply 12289 runs connectionDone, and its 41012 config reply finally
 * reports success to the connection listener.
 */
package com.selvitia.camera.allwinner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvitia.camera.core.CameraHandler;
import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.CountCallback;
import com.selvitia.camera.core.CountDownCallback;
import com.selvitia.camera.core.CountTimerWrapper;
import com.selvitia.camera.core.EmptySJCamResponse;
import com.selvitia.camera.core.ResponseQueue;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.TimeOutResponseListener;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.SJCamTools;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.util.Packet;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNJni;
import com.meltelin.un.tool.util.v;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the native callback listener so that replies reach callbackMsgRtn, and as
 * the CountCallback so that timer ticks reach countTimer.
 */
public class AllwinnerCamera extends SJCamera implements v.RPJniCallbackListener, CountCallback {
    /**
     * Sixty seconds in milliseconds, used as the wait for the paged file-list reply instead of the
     * default request wait.
     */
    private static final long FILE_LIST_RESPONSE_TIME_OUT = 60 * 1000L;
    private static final String MODEL = "OnepaaP4plus";
    /**
     * 设备密码
     */
    public static final String PASSWORD = "12345";
    private String TAG = getClass().getSimpleName();

    /**
     * Capture and recording sub-modes worked out by getCaptureMode and getRecordeMode and turned
     * into camera events by getCamEventByMode; connectionDone also pushes NORMAL_RECORDE to the
     * device.
     */
    public interface ACamMode {
        int NORMAL_RECORDE = 1;
        int NORMAL_CAPTURE = 2;
        int LOOP_RECORDE = 3;
        int AUTO_TIME_RECORDE = 4;
        int TIME_CAPTURE = 5;
        int AUTO_TIME_CAPTURE = 6;
        int NOTION_CAPTURE = 7;
        int SLOW_RECORDE = 8;
    }

    /**
     * Supplied through setVideoHelper; without it startVideoStream does nothing and reply 840
     * cannot drop frames.
     */
    private UNVideoViewHelper mViewHelper;
    /**
     * Session id from the search reply; -1 means not connected or released, and both stream
     * methods skip the native call while it is negative.
     */
    private int mSid = -1;
    private String mUid;
    private Context mContext;
    private OnConnectionCameraListener mConnectionCameraListener;
    private CameraInfoModel cameraInfoModel;

    /**
     * Direction of the last shutter press (true starts, false stops), read by handlerShutterEvent
     * when the device's reply arrives.
     */
    private boolean mPressShutter;

    /**
     * Seconds parsed from the active timed-capture setting by getCaptureMode and used to start the
     * countdown in getCamEventByMode.
     */
    private int mCountdownMax;

    /**
     * Set at the end of release so that callbackMsgRtn drops any reply that arrives late.
     */
    private boolean mRelease;

    /**
     * Updated by replies 41050, 41051 and 41003; shutter refuses to send a command while it is
     * false.
     */
    private boolean mHasSdCard;

    /**
     * Pending reply listeners keyed by expected reply code; sendMsg adds to it and callbackMsgRtn
     * answers from it.
     */
    private final ResponseQueue<AllwinnerResponse> mRequestQueue;
    private final CameraHandler mCameraHandler;
    private final CountTimerWrapper mCountDownTimer;
    /**
     * Guards getMediaList so that only one file-list request is in flight; fileListResponse clears
     * it after delivery and the error path clears it on failure.
     */
    private boolean isRequestFileList;
    private SJCamResponseListener<List<MediaModel>> mFileImageListener;
    private SJCamResponseListener<List<MediaModel>> mFileVideoListener;
    /**
     * Collects file entries across the pages of one file-list reply until the last page arrives,
     * then is cleared.
     */
    private List<MediaModel> mFileModels;

    /**
     * Starts the native client before anything else and registers this object for its callbacks;
     * the timer posts through mCameraHandler and reports its ticks back to countTimer.
     */
    public AllwinnerCamera() {
        UNJni.jni_initNetClient();
        v.setJniCallbackListener(this);
        mCameraHandler = new CameraHandler(this);
        mRequestQueue = new ResponseQueue<>(10000);
        mCountDownTimer = new CountTimerWrapper(mCameraHandler);
        mCountDownTimer.setCountCallback(this);
    }

    @Override
    public boolean isSupportShortVideoMode() {
        return false;
    }

    @Override
    public void startCameraEventlistener() {

    }

    @Override
    public int getCameraChip() {
        return CamChip.ALLWINNER;
    }

    @Override
    public String getPreviewVideoUrl() {
        return null;
    }

    @Override
    public boolean isAmbaPro() {
        return false;
    }

    @Override
    public boolean isSj8pro() {
        return false;
    }

    @Override
    public boolean isNewUi() {
        return false;
    }

    public CameraInfoModel getCameraInfoModel() {
        return cameraInfoModel;
    }

    @Override
    public Bundle getCameraExInfo() {
        return null;
    }

    public void setVideoHelper(UNVideoViewHelper helper) {
        mViewHelper = helper;
    }

    /**
     * Streams only once connected (mSid >= 0) and once a view helper is attached; onResume calls
     * this again when the screen returns.
     */
    public void startVideoStream() {
        if (mViewHelper != null && mSid >= 0) {
            UNJni.jni_startIpcamStream(mViewHelper, mSid);
        }
    }

    /**
     * Called from onPause, release and the remote-shutter path in handlerShutterEvent; it needs no
     * helper, only a valid session.
     */
    public void stopVideoStream() {
        if (mSid >= 0) {
            Console.log("stopVideoStream===");
            UNJni.jni_stopIpcamStream(mSid);
        }
    }

    /**
     * Each tick of the record count-up timer is formatted and pushed to the UI as the elapsed
     * recording time.
     */
    @Override
    public void countTimer(int count) {
        syncCameraRecordTime(SJCamTools.formatTime(count));
    }

    /**
     * Native teardown runs inside a catch-all so that the local cleanup below (queue, timer,
     * handler callbacks, session reset) always happens; mRelease is set last so that later native
     * replies are ignored.
     */
    @Override
    public void release() {
        super.release();
        UNJni.setServiceCallbackListener(null);
        try {
            stopVideoStream();
            UNJni.jni_disConnectDevice(mSid);  //断开连接
            UNJni.jni_deInitNetClient(); //关闭客户端服务
        } catch (Exception ignored) {
        }
        mUid = null;
        mSid = -1;
        if (mRequestQueue != null) {
            mRequestQueue.release();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.release();
        }
        if (mCameraHandler != null) {
            mCameraHandler.removeCallbacksAndMessages(null);
        }
        mRelease = true;
    }

    /**
     * Returns without doing anything when listener is null. The application context is stored so
     * the held reference outlives a single screen, and it is later handed to setCameraParams
     * during the config step.
     */
    @Override
    public void connection(Context context, OnConnectionCameraListener listener) {
        if (listener == null) return;
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mConnectionCameraListener = listener;
        int searchCode = UNJni.jni_searchDevice();
        // A negative code from jni_searchDevice means the search could not start, so the caller
        // learns of the failure at once instead of waiting for a reply.
        if (searchCode < 0) {
            listener.onConnectionToCameraError();
            return;
        }

        //等待设备搜索响应
        mRequestQueue.add(12322, new TimeOutResponseListener<AllwinnerResponse>() {
            // Left empty because callbackMsgRtn's 12322 branch does the connect; this entry only
            // provides the error callback if no search reply comes before the queue gives up.
            @Override
            public void onResponseSuccess(AllwinnerResponse allwinnerResponse) {
            }

            @Override
            public void onResponseError() {
                if (listener != null) {
                    listener.onConnectionToCameraError();
                }
            }
        });
    }

    /**
     * Runs after reply 12289. The steps are ordered: set the default mode, ask for recording state
     * (reply 41023 resumes the timer), set the clock, fetch the full config (whose reply reports
     * connection success), then query SD capacity (reply 41003).
     */
    private void connectionDone() {
        syncCamMode(ACamMode.NORMAL_RECORDE);//设置全景相机为普通录像
        sendCmd(41022, 1, null);//录像状态
        syncCameraClock();

        getAllCurrentConfigDefaultValue();
        sendCmd(41002, 1, null);//查询SD卡容量
    }

    /**
     * 拍摄及录像
     *
     * @param checked  true 开始(拍摄、录像)  false 结束
     */
    @Override
    public void shutter(boolean checked, SJCamResponseListener<SJCamResponse> listener) {
        // BUSY is sent first, before the SD check; the shutter command is chosen from the current
        // mode: 0 gives 41016, 1 gives 41018 and 3 gives 41030, and its reply (41017, 41019 or
        // 41031) is handled in handlerShutterEvent.
        sendCamEvent(CamEvent.BUSY);
        int cmd = 0;
        int mode = getCameraModel();
        // Stored before sending so handlerShutterEvent knows whether the reply ends a start or a
        // stop.
        mPressShutter = checked;
        switch (mode) {
            case 0:  //拍照
                cmd = 41016;
                break;
            case 1:  //录像
                cmd = 41018;
                break;
            case 3:  //慢动作录像
                cmd = 41030;
                break;
        }
        // Without a card the command is never sent and the UI receives SHUTTER_ACTION_ERROR
        // instead.
        if (!mHasSdCard) { //判断是否有SD卡
            sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
            return;
        }
        Console.log("录像状态：" + checked);
        sendCmd(cmd, checked ? 1 : 0, listener);
    }

    /**
     * Maps the device's level code to a bar count for the UI: code 1 gives 4 bars down to code 4
     * giving 1, code 5 gives -1 for charging, and any other code gives 0. For example, level 2
     * gives 3 bars.
     */
    private void formatBatteryLevel(int level) {
        int value = 0;
        switch (level) {
            case 1:  //4个电量
                value = 4;
                break;
            case 2:  //3个电量
                value = 3;
                break;
            case 3: //2个电量
                value = 2;
                break;
            case 4: //1个电量
                value = 1;
                break;
            case 5:  //充电中
                value = -1;
                break;
        }
        syncCameraBatteryChange(value);
    }

    /**
     * Sends 41072 with no payload and reads the first four reply bytes as a little-endian int to
     * get the level code; onPause and onResume stop and restart the polling of this method through
     * mCameraHandler.
     */
    @Override
    public void refreshBatteryStatus() {
        sendCmd(41072, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse response) {
                if (response == null) return;
                byte[] data = response.getData();
                if (data != null) {
                    int level = Packet.byteArrayToInt_Little(data);
                    Console.log("电池电量：" + level);
                    formatBatteryLevel(level);
                }
            }

            @Override
            public void onResponseError() {
            }
        });
    }

    /**
     * Uses the current resolution setting's cmd as the command number and the chosen item's
     * command as its value, then sends them through setting.
     */
    @Override
    public void changeResolution(int index, SJCamResponseListener<SJCamResponse> listener) {
        List<SJCameraSettingItem.Items> resolution = getResolution();
        if (resolution == null) return;
        // An index outside the list is silently ignored and the listener is never called.
        if (index < 0 || index >= resolution.size()) return;
        SJCameraSettingItem.Items item = resolution.get(index);
        String camCmd = getCurrentResolution().cmd;
        setting(camCmd, item.command, listener);
    }

    /**
     * Answers the listener straight away with an empty response, without waiting for the device,
     * then refreshes the mode and resolution UI and returns to IDLE.
     */
    @Override
    public void changeCameraModel(int dstMode, SJCamResponseListener<SJCamResponse> listener) {
        sendCamEvent(CamEvent.BUSY);
        // Mode 2 is not passed to syncCamMode; every other value is.
        if (dstMode != 2) {
            syncCamMode(dstMode);
        }
        postResponseListener(listener, EmptySJCamResponse.make());
        syncCameraModeChange();//改变模式
        syncCameraResolutionChange();//获取分辨率
        sendCamEvent(CamEvent.IDLE);
    }

    /**
     * Both strings are converted to ints before sending, so a command and value given as text,
     * such as "41036" and "1", travel as the numbers 41036 and 1.
     */
    @Override
    public void setting(String camCmd, String item, SJCamResponseListener<SJCamResponse> listener) {
        int cmd = SJCamTools.strToInt(camCmd);
        int cmd_value = SJCamTools.strToInt(item);
        sendCmd(cmd, cmd_value, listener);
    }

    /**
     * Sends a command with no payload; its listener waits for reply code what + 1.
     */
    private void sendCmd(int what, TimeOutResponseListener<AllwinnerResponse> listener) {
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, what, null, 0);
        sendMsg(ioCtrlMessage, listener);
    }

    /**
     * Uses a time of 0, which sendMsg passes on to the queue unchanged.
     */
    private void sendCmd(int what, int cmdValue, SJCamResponseListener<SJCamResponse> listener) {
        sendCmd(what, cmdValue, listener, 0L);
    }

    /**
     * Packs the single int value into the set-command payload. On an accepted reply the value is
     * stored as the setting's local default and settingInterceptor updates related settings; the
     * caller's listener is called on either outcome.
     */
    private void sendCmd(final int cmd, final int cmd_value, final SJCamResponseListener<SJCamResponse> listener, long time) {
        byte[] ioCtrlData = UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(cmd_value);
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, cmd, ioCtrlData, UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        sendMsg(ioCtrlMessage, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse response) {
                // A reply that arrives but is not marked successful still reaches the listener
                // through onResponseSuccess; only a missing reply becomes onResponseError.
                if (response.isSuccess()) {
                    syncSettingDefaultValue(cmd + "", cmd_value + ""); //同步单个设置的数据
                    settingInterceptor(cmd, cmd_value);
                }
                postResponseListener(listener, response);
            }

            @Override
            public void onResponseError() {
                postResponseListener(listener, null);
            }
        }, time);
    }

    /**
     * A null object stands for failure, so callers signal an error by passing null, as the sendCmd
     * and sendMsg2 error paths do.
     */
    private void postResponseListener(SJCamResponseListener listener, Object object) {
        if (listener != null) {
            if (object == null) {
                listener.onResponseError();
            } else {
                listener.onResponseSuccess(object);
            }
        }
    }

    @Override
    public void syncCameraClock() {
        Calendar cl = Calendar.getInstance();
        int curHour = cl.get(Calendar.HOUR_OF_DAY);
        int curMinute = cl.get(Calendar.MINUTE);
        int curSecond = cl.get(Calendar.SECOND);

        // Calendar.MONTH counts from 0, so one is added: March is read as 2 and sent as 3. Hours
        // use the 24-hour field.
        byte[] ioCtrlData = UNIOCtrlDefs.AW_cdr_set_time.combindContent(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH), curHour, curMinute, curSecond);
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, 40977, ioCtrlData, UNIOCtrlDefs.AW_cdr_set_time.getTotalSize());
        sendMsg(ioCtrlMessage, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse response) {
                Console.log("同步时间成功：");
            }

            @Override
            public void onResponseError() {
                Console.log("同步时间失败");
            }
        });
    }

    @Override
    public void reSetCamera(SJCamResponseListener<SJCamResponse> listener) {
        sendCmd(41044, 1, listener);
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener<SJCamResponse> listener) {
        sendCmd(40991, 1, listener);
    }

    @Override
    public void setCameraWifi(String ssid, String password, final SJCamResponseListener<SJCamResponse> listener) {
        // Both strings are encoded as UTF-8 by getByteArrForStr, which gives null if the encoding
        // fails.
        byte[] ssidArr = getByteArrForStr(ssid);
        byte[] pwsArr = getByteArrForStr(password);
        byte[] ioctrlData = UNIOCtrlDefs.AW_cdr_wifi_setting.combindContent(ssidArr, pwsArr, pwsArr);
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, 41009, ioctrlData, UNIOCtrlDefs.AW_cdr_wifi_setting.getTotalSize());
        sendMsg(ioCtrlMessage, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse allwinnerResponse) {
                postResponseListener(listener, allwinnerResponse, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public void shutdown() {
        sendCmd(41074, null);
    }

    @Override
    public void deleteMediaFile(String filePath, SJCamResponseListener<SJCamResponse> listener) {
        String fileName = filePath.replace("http://" + SJCamera.ALLWINNERHOST, "");
        byte[] data = UNIOCtrlDefs.AW_cdr_handle_file.combindContent(fileName.getBytes());
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, 41004, data, UNIOCtrlDefs.AW_cdr_handle_file.getTotalSize());
        sendMsg2(ioCtrlMessage, listener);
    }

    /**
     * Fires the delete with no listener and returns false at once, whatever the device answers.
     */
    @Override
    public boolean deleteMediaFile(String filePath) {
        deleteMediaFile(filePath, null);
        return false;
    }


    /**
     * The listener is stored per media type before the in-flight check, so a second call during a
     * request only replaces its slot, and both slots are served by the same reply in
     * fileListResponse.
     */
    @Override
    public void getMediaList(MediaType mediaType, SJCamResponseListener<List<MediaModel>> listener) {
        if (mediaType == MediaType.PHOTO) {
            mFileImageListener = listener;
        } else if (mediaType == MediaType.VIDEO) {
            mFileVideoListener = listener;
        }
        // A request is already running, so no second 40997 is sent; the stored listener waits for
        // the first one.
        if (isRequestFileList) return;
        isRequestFileList = true;
        sendCmd(40997, 1, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse allwinnerResponse) {
            }

            // On timeout both waiting listeners fail and are dropped, and the flag is cleared so a
            // later call can retry.
            @Override
            public void onResponseError() {
                if (mFileImageListener != null) {
                    mFileImageListener.onResponseError();
                    mFileImageListener = null;
                }
                if (mFileVideoListener != null) {
                    mFileVideoListener.onResponseError();
                    mFileVideoListener = null;
                }
                isRequestFileList = false;
            }
        }, FILE_LIST_RESPONSE_TIME_OUT);
    }

    /**
     * 解析文件列表
     */
    private void fileListResponse(final AllwinnerResponse response) {
        // The list arrives in pages on code 40998, each page carrying its index and the total
        // count. Every page is added to mFileModels, and the lists are only delivered after the
        // last page.
        UNIOCtrlDefs.AW_cdr_get_file_list fileListData = new UNIOCtrlDefs.AW_cdr_get_file_list(response.getData());
        List<MediaModel> models = AllwinnerFileHelper.parseFileData(fileListData.filelist);
        if (mFileModels == null) {
            mFileModels = new ArrayList<>();
        }
        mFileModels.addAll(models);
        // Indexes count from 0, so with totalCnt 3 the pages are 0, 1 and 2, and delivery happens
        // on page 2.
        if (fileListData.currentIndex == fileListData.totalCnt - 1) { //查询文件完成

            Console.log("文件获.取完成：" + mFileModels.size());

            // Type 0 selects images and type 1 videos; when nothing was collected getFileList
            // gives null, and the listeners then receive null.
            final List<MediaModel> imageFiles = getFileList(0);
            final List<MediaModel> videoFiles = getFileList(1);

            // Thumbnail requests go out right away, while the lists are only handed over after the
            // one-second delay below.
            makeVideoThumb(videoFiles);

            // The delayed task is also where mFileModels is cleared and the in-flight flag reset,
            // so a new request sent within that second is refused by the in-flight check.
            mCameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mFileImageListener != null) {
                        mFileImageListener.onResponseSuccess(imageFiles);
                    }

                    if (mFileVideoListener != null) {
                        mFileVideoListener.onResponseSuccess(videoFiles);
                    }
                    isRequestFileList = false;

                    mFileModels.clear();
                }
            }, 1000L); //延迟1秒

        }
    }

    /**
     * 生成视频缩略图
     *
     * @param videoFiles 视频列表
     */
    private void makeVideoThumb(List<MediaModel> videoFiles) {
        // Sends a 41032 request with the device-side path for each video that has a path; no
        // listener is registered, so the replies only pass through callbackMsgRtn.
        if (videoFiles == null || videoFiles.size() == 0) return;
        for (MediaModel file : videoFiles) {
            String thumbPath = file.getPath();
            if (TextUtils.isEmpty(thumbPath)) continue;
            thumbPath = thumbPath.replace("http://" + SJCamera.ALLWINNERHOST, "");
            try {
                byte[] fileData = thumbPath.getBytes("UTF-8");
                IOCtrlMessage message = new IOCtrlMessage(mSid, 41032, UNIOCtrlDefs.AW_cdr_get_thumbnail.combindContent(fileData), UNIOCtrlDefs.AW_cdr_get_thumbnail.getTotalSize());
                sendMsg(message, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得文件列表
     *
     * @param type 0：图片  1：视频
     */
    private List<MediaModel> getFileList(int type) {
        // Type -1 would select every entry; the result is sorted by name in descending order, so
        // "b.mp4" comes before "a.mp4", and entries with no name are pushed toward the front.
        if (mFileModels == null || mFileModels.size() == 0) return null;
        List<MediaModel> listFiles = new ArrayList<>();
        for (MediaModel file : mFileModels) {
            if (file.getType() == type || type == -1) {
                listFiles.add(file);
            }
        }
        Collections.sort(listFiles, new Comparator<MediaModel>() {
            @Override
            public int compare(MediaModel file, MediaModel other) {
                if (file == null || TextUtils.isEmpty(file.getName())) return -1;
                if (other == null || TextUtils.isEmpty(other.getName())) return 1;
                return other.getName().compareTo(file.getName());
            }
        });
        return listFiles;
    }

    /**
     * 获取相机的默认设置
     */
    private void getAllCurrentConfigDefaultValue() {
        // Requests 41012 and parses the full config; this reply, not the connect reply, decides
        // whether the connection listener hears success or error.
        IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(mSid, 41012, null, 0);
        sendMsg(ioCtrlMessage, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse response) {
                byte[] data = response.getData();
                AllWinnerConfigModel configModel = new AllWinnerConfigModel(data);
                syncRecordingStatus(configModel.isRecored()); //同步录像状态
                Console.log("获取相机默认设置成功：" + configModel.getFwVersion());
                if (mConnectionCameraListener != null) {
                    cameraInfoModel = new CameraInfoModel();
                    cameraInfoModel.setCameraModel(configModel.getCamModel());
                    cameraInfoModel.setFirVersion(configModel.getFwVersion());

                    // A null result from setCameraParams ends the connection with an error, and
                    // the config values are then never applied to the settings.
                    Object config = setCameraParams(mContext, cameraInfoModel, null);

                    if (config != null) {
                        syncSettingDefaultValue(configModel.getConfigMap()); //同步单个设置的数据
                        mConnectionCameraListener.onConnectionToCameraSuccess(cameraInfoModel);
                    } else {
                        mConnectionCameraListener.onConnectionToCameraError();
                    }
                }
            }

            // A missing config reply resets the UI to IDLE and reports the connection as failed.
            @Override
            public void onResponseError() {
                sendCamEvent(CamEvent.IDLE);
                Console.log("获取相机默认设置失败");
                if (mConnectionCameraListener != null) {
                    mConnectionCameraListener.onConnectionToCameraError();
                }
            }
        });
    }

    public void setCountdownCallback(CountDownCallback callback) {
        mCountDownTimer.setCountdownCallback(callback);
    }

    /**
     * Gives the first run of digits as an int, e.g. "10s" gives 10 and "1 min 30" gives 1; text
     * with no digits, or any parse failure, gives 0.
     */
    private int parseSecForStr(String str) {
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                return Integer.parseInt(m.group());
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * 获取当前拍照模式
     */
    protected int getCaptureMode() {
        // Settings are checked in a fixed order, 41036, then 41038, then 41048, and a positive
        // default id counts as enabled; the first two also set mCountdownMax from their value
        // text.
        SJCameraSettingItem timeLapse = getSettingItem("41036");
        SJCameraSettingItem timelapseTime = getSettingItem("41038");
        SJCameraSettingItem notion = getSettingItem("41048");
        if (timeLapse != null && timeLapse.getDefaultId() > 0) {
            mCountdownMax = parseSecForStr(timeLapse.getDefaultValue());
            return ACamMode.TIME_CAPTURE;
        } else if (timelapseTime != null && timelapseTime.getDefaultId() > 0) {
            mCountdownMax = parseSecForStr(timelapseTime.getDefaultValue());
            return ACamMode.AUTO_TIME_CAPTURE;
        } else if (notion != null && notion.getDefaultId() > 0) {
            return ACamMode.NOTION_CAPTURE;
        }
        return ACamMode.NORMAL_CAPTURE;
    }

    /**
     * 获取当前录像模式
     */
    protected int getRecordeMode() {
        // Loop recording (40963) takes precedence over 41028; with neither enabled the mode is
        // normal recording.
        SJCameraSettingItem loop = getSettingItem("40963");
        SJCameraSettingItem timeLapse = getSettingItem("41028");
        if (loop != null && loop.getDefaultId() > 0) {
            return ACamMode.LOOP_RECORDE;
        } else if (timeLapse != null && timeLapse.getDefaultId() > 0) {
            return ACamMode.AUTO_TIME_RECORDE;
        }
        return ACamMode.NORMAL_RECORDE;
    }

    /**
     * 设置成功后同步互斥的模式设置
     *
     * @param cmd   设置指令
     * @param value 设置值
     */
    private void settingInterceptor(int cmd, int value) {
        // Runs after an accepted set command to keep local settings consistent with the device.
        // The capture and recording options below exclude each other, so turning one on (value >
        // 0) zeroes its partners locally, which keeps the priority checks in getCaptureMode and
        // getRecordeMode unambiguous.
        switch (cmd) {
            case 40961:
            case 40965:
            case 41034:
                // These three commands only need the resolution display refreshed.
                mCameraHandler.syncCameraResolutionChange();
                break;

            // Turning loop recording on clears 41028, and the mode is re-synced whether the option
            // was turned on or off.
            case 40963: //循环录像
                if (value > 0) {
                    syncSettingDefaultValue("41028", "0"); //同步单个设置的数据
                }
                syncCameraModeChange();
                break;

            case 41028: //延时录像
                if (value > 0) {
                    syncSettingDefaultValue("40963", "0"); //同步单个设置的数据
                }
                syncCameraModeChange();
                break;

            case 41044: // reset: the control screen reconnects to read the camera's settings again
                sendCamEvent(CamEvent.RESET_CAMERA);
                break;

            case 41036://定时拍照
                if (value > 0) {
                    syncSettingDefaultValue("41038", "0"); //同步单个设置的数据
                    syncSettingDefaultValue("41048", "0"); //同步单个设置的数据
                }
                syncCameraModeChange();
                break;

            case 41038://延时拍照
                if (value > 0) {
                    syncSettingDefaultValue("41036", "0"); //同步单个设置的数据
                    syncSettingDefaultValue("41048", "0"); //同步单个设置的数据
                }
                syncCameraModeChange();
                break;

            case 41048: //空镜头
                if (value > 0) {
                    syncSettingDefaultValue("41036", "0"); //同步单个设置的数据
                    syncSettingDefaultValue("41038", "0"); //同步单个设置的数据
                }
                syncCameraModeChange();
                break;
        }
    }

    /**
     * Gives null instead of throwing when the encoding fails.
     */
    private byte[] getByteArrForStr(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps an SJCamResponse listener so that the raw reply is passed on, or null on failure,
     * which postResponseListener turns into onResponseError; with no listener the message is sent
     * untracked.
     */
    private void sendMsg2(IOCtrlMessage msg, final SJCamResponseListener<SJCamResponse> listener) {
        if (listener != null) {
            sendMsg(msg, new TimeOutResponseListener<AllwinnerResponse>() {
                @Override
                public void onResponseSuccess(AllwinnerResponse allwinnerResponse) {
                    postResponseListener(listener, allwinnerResponse);
                }

                @Override
                public void onResponseError() {
                    postResponseListener(listener, null);
                }
            });
        } else {
            sendMsg(msg, null);
        }
    }

    /**
     * Registration happens before the native send so that a fast reply cannot arrive before its
     * listener exists; the key is the request code plus one, e.g. 41012 waits on 41013.
     */
    private void sendMsg(IOCtrlMessage msg, final TimeOutResponseListener<AllwinnerResponse> listener, long time) {
        if (msg == null) return;
        if (listener != null) {
            // The long time is narrowed to int for the queue; 0 comes from the two-argument
            // overloads, and FILE_LIST_RESPONSE_TIME_OUT of 60000 fits easily.
            mRequestQueue.add(msg.getIOCtrlType() + 1, listener, (int) time);
        }
        // Exceptions from the native send are swallowed, so the caller gets no error from this
        // call itself.
        try {
            Console.log("发送指令：" + msg.getIOCtrlType());
            UNJni.jni_awSendIOCtrl(msg.getSid(), msg.getIOCtrlType(), msg.getIOCtrlData(), msg.getIOCtrlDataSize());
        } catch (Exception e) {
        }
    }

    private void sendMsg(IOCtrlMessage msg, final TimeOutResponseListener<AllwinnerResponse> listener) {
        sendMsg(msg, listener, 0L);
    }

    /**
     * Stops the stream and battery polling while the screen is hidden; onResume restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopVideoStream();
        mCameraHandler.stopRefreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        startVideoStream();
        mCameraHandler.startRefreshBatteryStatus();
    }

    /**
     * Called by the native client for every incoming message. The switch handles codes that need
     * their own action, and each reply is then offered to mRequestQueue at the end so a pending
     * listener registered by sendMsg can fire as well.
     */
    @Override
    public void callbackMsgRtn(int sid, byte[] uid, int ioCTRLType, byte[] response, int len) {
        // After release, late replies are dropped before any state or listener is touched.
        if (mRelease) return;
        final AllwinnerResponse allwinnerResponse = new AllwinnerResponse(sid, uid, ioCTRLType, response, len);
        Console.log("全志相机返回：" + ioCTRLType + "|" + allwinnerResponse.getIOCTRLType() + "|8196");

        switch (allwinnerResponse.getIOCTRLType()) {
            case 841:
                mCameraHandler.syncCameraLostConnection();
                break;

            case 12290: // the camera refused the connect
                // Posted to mCameraHandler so that the connection listener is called through the
                // handler rather than on the native callback thread.
                mCameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mConnectionCameraListener.onConnectionToCameraError();
                    }
                });
                break;

            case 840:
                if (mViewHelper != null) {
                    mViewHelper.dropFrame(true);
                }
                break;

            case 41057: //手势拍照
                mCameraHandler.sendCamEvent(CamEvent.STORAGE_RUNOUT);
                break;

            case 8196: //设备断开连接
                mCameraHandler.syncCameraLostConnection();
                break;

            case 12289:
                Console.log(">>>>>>>>>>>>>连接成功<<<<<<<<<<<<<<<<<<<");
                connectionDone();
                break;

            // Search reply: its uid and sid are kept, and the connect call with the device
            // password leads to 12289 and then connectionDone.
            case 12322: //设备搜索响应
                mUid = allwinnerResponse.getUid();
                mSid = allwinnerResponse.getSid();
                int conncetCode = UNJni.jni_connectDevice(mUid, PASSWORD);
                Console.log("连接成功：" + mUid + "|" + mSid + "|" + conncetCode);
                break;

            case 41056: //相机遥控器操作
                handlerShutterEvent(allwinnerResponse);
                break;

            case 41031: //慢动作录像
                handlerShutterEvent(allwinnerResponse);
                break;
            case 41017: //照片拍摄触发的拍摄
                handlerShutterEvent(allwinnerResponse);
                break;

            case 41019: //视频录制触发的录制
                handlerShutterEvent(allwinnerResponse);
                break;

            case 41023: //录像状态
                // The payload holds two little-endian ints, a state at offset 0 and an elapsed
                // time at offset 4; when recording is in progress the count-up resumes one past
                // the reported time, e.g. a time of 41 resumes at 42.
                int state = Packet.byteArrayToInt_Little(allwinnerResponse.getData(), 0);
                int time = Packet.byteArrayToInt_Little(allwinnerResponse.getData(), 4);
                if (state > 0) {  //1录像中 0无操作
                    mCountDownTimer.startCount(time + 1);
                    syncRecordingStatus(true);
                }
                break;

            case 40998: //获取文件列表
                fileListResponse(allwinnerResponse);
                break;
            case 41050:  //有SD卡
                mHasSdCard = true;
                break;
            case 41051://无SD卡
                mHasSdCard = false;
                break;
            case 41003: //SD卡容量
                UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(allwinnerResponse.getData());
                // The card counts as present when the total is positive or the remaining value is
                // above 103.
                mHasSdCard = capacity.total > 0 || capacity.remain > 103;
                break;
        }
        // Runs after the switch for every code, including those handled above, so a reply such as
        // 40998 both feeds fileListResponse and answers the 40997 listener.
        mRequestQueue.response(allwinnerResponse.getIOCTRLType(), allwinnerResponse);
    }

    /**
     * 处理录像拍摄事件
     */
    private void handlerShutterEvent(AllwinnerResponse response) {
        // Defaults to SHUTTER_ACTION_ERROR so that a failed photo or video reply still tells the
        // UI the shutter failed; only unknown codes send nothing.
        int event = CamEvent.SHUTTER_ACTION_ERROR; //失败时发送的事件
        switch (response.getIOCTRLType()) {
            case 41017: //拍照事件
                // A successful photo reply falls through into the 41056 case to share the
                // capture-mode event logic.
                if (!response.isSuccess()) break;

            case 41056: //按键事件
                // Only the remote-control code takes this branch: a press from the remote is
                // treated as a stop, the stream is stopped and a VIDEO_STREAM_REFRESH event is
                // scheduled 2000 ms later to restart it.
                if (response.getIOCTRLType() != 41017) {//遥控器触发
                    mPressShutter = false;
                    stopVideoStream();
                    mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                }
                // getCaptureMode also refreshes mCountdownMax before getCamEventByMode may start a
                // countdown with it.
                event = getCamEventByMode(getCaptureMode(), mPressShutter);
                syncRecordingStatus(false);
                break;

            // A failed slow-motion reply leaves the error event in place and does not change the
            // recording status.
            case 41031: //慢动作录像

                if (response.isSuccess()) {
                    event = getCamEventByMode(ACamMode.SLOW_RECORDE, mPressShutter);
                }

                if (response.isSuccess()) {
                    syncRecordingStatus(mPressShutter);
                }
                break;

            case 41019: //视频录制
                if (!response.isSuccess()) break;
                event = getCamEventByMode(getRecordeMode(), mPressShutter);
                syncRecordingStatus(mPressShutter);
                break;

            // Sets the event to -1, so nothing is sent.
            default:
                event = -1;
                break;
        }
        if (event > -1) {
            mCameraHandler.sendCamEvent(event, null);
        }
    }

    /**
     * Maps a sub-mode and direction to a camera event and starts or stops the matching timer as a
     * side effect; a mode with no case gives -1, which handlerShutterEvent does not send.
     */
    private int getCamEventByMode(int mode, boolean start) {
        int event = -1;
        switch (mode) {
            case ACamMode.NORMAL_CAPTURE://普通拍照
                event = CamEvent.CAPTURE_STOP;
                break;

            case ACamMode.NORMAL_RECORDE://普通录像
            case ACamMode.AUTO_TIME_RECORDE://延时录像
            case ACamMode.LOOP_RECORDE://循环录像
            case ACamMode.SLOW_RECORDE://慢动作
                // The recording modes share the count-up timer, whose ticks arrive in countTimer
                // as elapsed time.
                if (start) {
                    event = CamEvent.RECORD_START;
                    mCountDownTimer.startCount();
                } else {
                    event = CamEvent.RECORD_STOP;
                    mCountDownTimer.stopCount();
                }
                break;
            // The countdown is started from mCountdownMax, so getCaptureMode must have run first,
            // as it does in handlerShutterEvent.
            case ACamMode.AUTO_TIME_CAPTURE://延时拍照
                event = start ? CamEvent.CAPTURE_TIMELAPSE_START : CamEvent.CAPTURE_TIMELAPSE_STOP;
                if (start) {
                    mCountDownTimer.startCountdown(mCountdownMax, true);
                } else {
                    mCountDownTimer.stopCountdown();
                }
                break;

            case ACamMode.NOTION_CAPTURE://空镜头
                event = start ? CamEvent.CAPTURE_START : CamEvent.CAPTURE_STOP;
                break;

            // The event is CAPTURE_START in both directions; on start the countdown is passed
            // CAPTURE_STOP as its event.
            case ACamMode.TIME_CAPTURE://定时拍照
                event = CamEvent.CAPTURE_START;
                if (start) {
                    Console.log("mCountdownMax:" + mCountdownMax);
                    mCountDownTimer.startCountdown(mCountdownMax, false, CamEvent.CAPTURE_STOP);
                }
                break;
        }
        return event;
    }
}
