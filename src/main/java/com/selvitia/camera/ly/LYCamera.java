/*
 * Drives one family of Wi-Fi action cameras: commands go out as numbered requests through
 * LYCameraProtocol, and spontaneous camera events arrive as XML pushes on a socket on port 3333.
 * syncConnection runs a blocking handshake (version, model, mode, record time, all settings), then
 * builds the settings tree and posts the result through CameraHandler. Command replies come back
 * either to per-call listeners or to onResponseCallback. Socket pushes are reassembled in
 * onReadData and turned into recording events in onPush. The mode picked at connect or by
 * changeCameraModel decides the preview stream URL.
 */
package com.selvitia.camera.ly;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.core.CameraHandler;
import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.SocketHelper;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.SJCamTools;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Registers itself as the protocol's ResponseCallback (in the instance initializer) and as the
 * event socket's listener (wherever mSocketHelper is created).
 */
public class LYCamera extends SJCamera implements ResponseCallback, SocketHelper.SocketListener {
    private final LYCameraProtocol mProtocol;
    private final CameraHandler mHandler;

    /**
     * Preview URL chosen from the camera mode: HTTP on port 8192 for modes 0 and 4, otherwise RTSP
     * on port 554; written by syncConnection and changeCameraModel.
     */
    private String mPreVideoUrl;
    /**
     * Matches one row of the camera's HTML directory listing; the groups are href, file name, size
     * and time, read in that order by parseMediaList.
     */
    private static final String LY_MEDIA_PARSER = "<tr><td><a href=\"(.*?)\"><b>(.*?)</b></a><td align=right>(.*?)<td align=right>(.*?)<td align=right><a href=";
    /**
     * Event socket to the camera, created lazily by syncConnection or startCameraEventlistener;
     * connection() releases and drops it so a reconnect starts a fresh one.
     */
    private SocketHelper mSocketHelper;
    /**
     * Holds socket text that has not yet formed a whole push; it lives across onReadData calls.
     */
    private final StringBuilder mPushes = new StringBuilder();
    public static final String THUMB_SUFFIX = "?custom=1&cmd=4001";
    private boolean isSupportShortVideoMode;
    private CameraInfoModel cameraInfoModel;
    /**
     * Passed as the timeout argument of every SocketHelper built here.
     */
    private static final int EVENT_REC_TIMEOUT = 100000;

    /**
     * Checks that the upper digits of the id are a shuffle of its last four digits, each lowered
     * by 1 or 2 mod 10. Example: 20201234 gives i = 1234 and a_4000 = 2020. The shifted digits are
     * f2 = 0, f3 = 0, f4 = 2 and f5 = 2, so cc = 2*1000 + 0*100 + 2*10 + 0 = 2020, which matches,
     * and the method returns true.
     */
    private boolean isSJCAMER(int cameraid) {
        int i = cameraid % 10000;
        int a_4000 = (cameraid) / 10000;

        int b_100 = (i % 1000) / 100;
        int b_1000 = (i / 1000);

        int c_10 = (i % 100) / 10;

        int d_1 = i % 10;

        int f2 = (b_1000 + 9) % 10;
        int f3 = (b_100 + 8) % 10;
        int f4 = (c_10 + 9) % 10;
        int f5 = (d_1 + 8) % 10;
        int cc = f2 * 100 + f4 * 1000 + f5 * 10 + f3;
        if (a_4000 == cc) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNewUi() {
        // Compares against the model string that syncConnection stores, and that string also
        // decides between setCameraParams2 and setCameraParams there.
        return TextUtils.equals("683-SJ8+_NLENS", cameraInfoModel.getCameraModel())
                || TextUtils.equals("660-SJ4000X", cameraInfoModel.getCameraModel())
                || TextUtils.equals("683-SJ9", cameraInfoModel.getCameraModel());
    }

    @Override
    public boolean isSj8pro() {
        return false;
    }

    @Override
    public boolean isAmbaPro() {
        return false;
    }

    @Override
    public int getCameraChip() {
        return CamChip.LY;
    }

    @Override
    public Bundle getCameraExInfo() {
        return null;
    }

    @Override
    public boolean isSupportShortVideoMode() {
        return false;
    }

    /**
     * Numbers of 1000 and above are command ids sent as the cmd query value. The small values 1 to
     * 13 are instead Status codes that onPush reads from CAMERA_ACTION_NOTIFICATION pushes.
     */
    public interface Cmd {

        int LIVE_VIEW = 2015;
        int RECORD = 2001;
        int CAPTURE = 1001;
        int SET_VIDEO_RESOLUTION = 2002;
        int SET_PHOTO_RESOLUTION = 1002;
        int MODE_CHANGE = 3001;
        int SET_WIFI_SSID = 3003;
        int SET_WIFI_PASSWORD = 3004;
        int SET_DATE = 3005;
        int SET_DATA = 3005;
        int SET_TIME = 3006;
        int SHUTDOWN = 3007;
        int FORMATSDCARD = 3010;
        int RESET = 3011;
        int GET_VERSION = 3012;
        int GET_TV_MODE = 3009;
        int GET_DISK_SPACE = 3017;
        int GET_ALLSETTING_VALUE = 3014;
        int GET_MODEL = 3016;
        int RECORD_TIME = 2016;
        int GET_DEVICEID = 3027;
        int SAVE_SETTING = 3021;
        int GET_WIFI_INFO = 3029; // 获取wifi信息
        // 音频拍照
        int CAPTURE_RECODE_START = 12;
        int CAPTURE_RECODE_STOP = 13;
        // car模式
        int CAR_MODE_START = 5;
        int CAR_MODE_STOP = 6;

        int NOTIFICATION_RECORD_TIMELAPSE_START = 1;
        int NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP = 2;

        int SLOW_CAPTURE_START = 3;
        int SLOW_CAPTURE_STOP = 4;

        int GET_CAMERA_MEDIA_FILES = 3015; // 获取媒体文件
        int CAMERA_ACTION_NOTIFICATION = 3020; // 相机通知事件
        int RECORD_TIME_NOTIFICATION = 2020;// 录像计时器
        int DELETE_FILE = 4003;// 删除文件

        int NOTIFICATION_RECORD_START = 8;
        int NOTIFICATION_RECORD_STOP = 9;
        int GET_BATTERY = 3019;

        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START = 10;
        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP = 11;

    }

    {
        // Instance initializers run before any constructor body, so the protocol and handler exist
        // and replies are routed to onResponseCallback from the start.
        mProtocol = new LYCameraProtocol();
        mProtocol.setResponseCallback(this);
        mHandler = new CameraHandler(this);
    }


    @Override
    public void connection(Context context, final OnConnectionCameraListener listener) {
        // Without a listener no result could be delivered, so the connect is not attempted.
        if (listener == null) return;
        // The application context is kept rather than the caller's, since it is used later inside
        // the queued task.
        final Context applicationContext = context.getApplicationContext();
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {
                // Drops any event socket left from an earlier connection so syncConnection opens a
                // new one.
                if (mSocketHelper != null) {
                    mSocketHelper.release();
                    mSocketHelper = null;
                }
                syncConnection(applicationContext, listener);
            }
        });
    }

    @Override
    public void startCameraEventlistener() {
        // Starts nothing while disconnected, and never starts a second socket while one exists.
        if (!isConnection()) return;
        if (mSocketHelper == null) {
            mSocketHelper = new SocketHelper(SJCamera.LYHOST, 3333, EVENT_REC_TIMEOUT);
            mSocketHelper.addSocketListener(this);
            mSocketHelper.startSocket(true);
        }
    }

    @Override
    public void shutter(final boolean record, final SJCamResponseListener<SJCamResponse> listener) {
        int cameraModel = getCameraModel();
        final int cmd;
        // TODO 音频拍照 怎么处理   画质处理？
        if (cameraModel == CamMode.CAPTURE || cameraModel == CamMode.CAPTURE_TIMELAPSE || cameraModel == CamMode.CAMERA_MODEL_CAPTURE_SHOOT) {
            cmd = Cmd.CAPTURE;
        } else {
            cmd = Cmd.RECORD;
        }
        // The parameter is 1 only for a record start; a photo capture and a record stop both send
        // 0.
        mProtocol.sendCmdWithPar(cmd, cmd == Cmd.RECORD && record ? 1 : 0, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // The mode is read again at reply time, so CAPTURE_STOP follows the camera's
                // current mode rather than the mode when shutter was called.
                if (getCameraModel() == CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                postResponseListener(listener, response, null);
                // After a successful photo, an already running preview is refreshed, because
                // startLiveVideoStream(true) only schedules a refresh in that case.
                if (getCameraModel() == CamMode.CAPTURE && response.isSuccess() && isPreviewVideo())
                    startLiveVideoStream(true);
                if (!response.isSuccess()) {
                    Console.log("shutter error");
                    sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
                }
            }

            @Override
            public void onResponseError() {
                if (getCameraModel() == CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                postResponseListener(null, null, listener);
                sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
            }
        });
    }

    @Override
    public void refreshBatteryStatus() {
        mProtocol.sendCmd(Cmd.GET_BATTERY, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    // A reply reporting failure, or a transport error, leaves the stored battery
                    // level unchanged.
                    int level = SJCamTools.strToInt(response.getValue());
                    LYCamera.this.syncCameraBatteryChange(level);
                }
            }

            @Override
            public void onResponseError() {

            }
        });
    }

    /**
     * Runs as a blocking sequence on the protocol's executor; every sendCmd here waits for its
     * reply and returns null on failure. Only a missing version reply or failed settings parsing
     * aborts the connect; other missing replies just leave defaults.
     */
    private void syncConnection(Context context, final OnConnectionCameraListener listener) {
        if (mSocketHelper == null) {
            mSocketHelper = new SocketHelper(SJCamera.LYHOST, 3333, EVENT_REC_TIMEOUT);
            mSocketHelper.addSocketListener(this);
            mSocketHelper.startSocket(true);
        }
        LYCamResponse response = mProtocol.sendCmd(Cmd.GET_VERSION);
        if (response == null) {
            // 连接相机失败
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionToCameraError();
                }
            });
            return;
        }
        // Builds the model name from the version reply. For example, strings {"683", "SJ9", "V1"}
        // give "683-SJ9" with firmware "V1". A plain "660" is used as is; anything else falls back
        // to a device-id check.
        String ver = response.getString();
        String[] strings = response.getStrings();
        String cameraModel;
        cameraInfoModel = new CameraInfoModel();
        if (strings != null && strings.length >= 2) {
            cameraModel = strings[0] + '-' + strings[1];
            if (strings.length > 2) {
                cameraInfoModel.setFirVersion(strings[2]);
            }
        } else if (TextUtils.equals(ver, "660")) {
            cameraModel = ver;
        } else {
            // 检测是否是sj设备相机(动态获取相机型号)
            LYCamResponse deviceIdResponse = mProtocol.sendCmd(Cmd.GET_DEVICEID);
            if (deviceIdResponse != null) {
                int value = SJCamTools.strToInt(deviceIdResponse.getValue());
                if (isSJCAMER(value)) {
                    cameraModel = "SJCAM655";
                } else {
                    // A device id that fails isSJCAMER yields an empty model name, while a missing
                    // device-id reply keeps the version text.
                    cameraModel = "";
                }
            } else {
                cameraModel = ver;
            }
        }
        if ("658-SJ8AIR".equals(cameraModel) || "683-SJ8+".equals(cameraModel) || "SJCAMSJ8PRO".equals(cameraModel)) {
            isSupportShortVideoMode = true;
        } else {
            isSupportShortVideoMode = false;
        }
        cameraInfoModel.setCameraModel(cameraModel);
        // Mode 1 is the default whenever the mode query fails.
        cameraInfoModel.setMode(1);
        LYCamResponse modeResponse = mProtocol.sendCmd(Cmd.GET_MODEL);
        if (modeResponse != null) {
            int status = modeResponse.getStatus();
            cameraInfoModel.setMode(1);
            mPreVideoUrl = status == 0 || status == 4 ? "http://" + SJCamera.LYHOST + ":8192" : "rtsp://" + SJCamera.LYHOST + ":554/xxx.mp4";
            // A camera found in playback is switched to mode 1 asynchronously with no listener.
            // The stored mode stays 1 and the preview URL keeps the value chosen from the playback
            // status.
            if (status == CamMode.PLAYBACK) { // 模式2时切换到模式1
                status = 1;
                changeCameraModel(status, null);
            } else {
                cameraInfoModel.setMode(status);
            }
        }
        LYCamResponse recTime = mProtocol.sendCmd(Cmd.RECORD_TIME);
        if (recTime != null) {
            int value = SJCamTools.strToInt(recTime.getValue());
            cameraInfoModel.setRecordeTime(value);
            // A positive record time is taken to mean the camera is recording at connect time.
            syncRecordingStatus(value > 0);
        }
        LYCamResponse allsetting = mProtocol.sendCmd(Cmd.GET_ALLSETTING_VALUE);
        Map<String, String> maps = null;
        if (allsetting != null) {
            //解析结果
            maps = parseParamsValue(allsetting.getData());
            if (maps != null) {
                // Settings are keyed by command id as text, so "3009" is the GET_TV_MODE value;
                // "1" maps to 2 and anything else, including absent, maps to 1.
                String tvMode = maps.get("3009");
                cameraInfoModel.setTvMode(TextUtils.equals(tvMode, "1") ? 2 : 1);
            }
        }

        // isNewUi depends on the model stored just above, so this check must come after
        // setCameraModel.
        if (isNewUi()) {
            List<CameraModelCategory> favouriteCategories = setCameraParams2(context, cameraInfoModel, null);
            if (favouriteCategories == null) {
                log(4, "相机设置项参数解析失败：--->>>" + cameraInfoModel.getCameraModel());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionToCameraError();
                    }
                });
                return;
            } else {
                SJCamManager.getSjCamManager().setSettingCategory(favouriteCategories);
            }
        } else {
            if (setCameraParams(context, cameraInfoModel, new ResolutionInterceptor(cameraInfoModel)) == null) {
                Console.log("失败2");
                // 相机信息不完整
                log(4, "相机设置项参数解析失败：--->>>" + cameraInfoModel.getCameraModel());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionToCameraError();
                    }
                });
                return;
            }
        }
        // Current values are applied only after the settings tree exists, since the sync methods
        // write into it.
        if (maps != null) {
            if (isNewUi()) {
                syncSettingDefaultValue2(maps);
            } else {
                syncSettingDefaultValue(maps);
            }
        }
        syncCameraClock();
        // The success callback is posted last, after the clock and mode are pushed to the camera,
        // on the handler.
        syncCamMode(cameraInfoModel.getMode());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionToCameraSuccess(cameraInfoModel);
            }
        });
    }

    @Override
    public void changeResolution(int position, final SJCamResponseListener<SJCamResponse> listener) {
        // BUSY and the preview stop are sent even when the position is out of range; in that case
        // no command is sent and the listener gets no reply.
        sendCamEvent(CamEvent.BUSY);
        sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
        List<SJCameraSettingItem.Items> items = getResolution();
        if (items != null && position >= 0 && position < items.size()) {
            SJCameraSettingItem.Items target = items.get(position);
            // The current resolution item's cmd picks the setting command (photo or video), and
            // the chosen item's command is the value sent.
            setting(getCurrentResolution().cmd, target.command, listener);
        }
    }

    @Override
    public void changeCameraModel(final int mode, final SJCamResponseListener<SJCamResponse> listener) {
        sendCamEvent(CamEvent.BUSY);
        // Entering playback does not stop the preview stream, and its success path leaves mode,
        // URL and stream untouched.
        if (mode != CamMode.PLAYBACK) {
            sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
        }
        mProtocol.sendCmdWithPar(Cmd.MODE_CHANGE, mode, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // A reply that reports failure leaves the mode as it was and reaches the listener
                // as well.
                if (response.isSuccess()) {
                    if (mode != CamMode.PLAYBACK) {
                        syncCamMode(mode);
                        mPreVideoUrl = mode == 0 || mode == 4 ? "http://" + SJCamera.LYHOST + ":8192" : "rtsp://" + SJCamera.LYHOST + ":554/xxx.mp4";
                        startLiveVideoStream(true);
                    }
                }
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                if (mode != CamMode.PLAYBACK) {
                    sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
                }
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public void setting(final String property, final String value, final SJCamResponseListener<SJCamResponse> listener) {
        // The property is the setting's command id as text, such as "3009", and is sent as the cmd
        // query value.
        int command = SJCamTools.strToInt(property);
        mProtocol.sendCmdWithPar(command, value, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    syncSettingDefaultValue(property, value);
                }
                postResponseListener(listener, response, null);
                // The stream restart runs after every reply the camera gives, whether or not it
                // reports success, but not after a transport error.
                startLiveVideoStream();
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    private void startLiveVideoStream() {
        startLiveVideoStream(false);
    }

    private void startLiveVideoStream(boolean refreshIfRunning) {
        // When asked to refresh and a preview is already running, only a refresh event is
        // scheduled after 1 s and no LIVE_VIEW command is sent.
        if (refreshIfRunning && isPreviewVideo()) { // 避免重复开启预览
            mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000L);
            return;
        }
        mProtocol.sendCmdWithPar(Cmd.LIVE_VIEW, 1, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // The refresh is delayed 3 s after a successful start, and 1 s after an error.
                mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 3000L);
            }

            @Override
            public void onResponseError() {
                mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000L);
            }
        });
    }

    @Override
    public void syncCameraClock() {
        // Date and time go as two separate SET_DATE and SET_TIME commands with no listener, so
        // their replies are ignored; both are formatted in the device's default time zone.
        String formatDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mProtocol.sendCmdWithStr(Cmd.SET_DATE, formatDate, null);
        String formatTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        mProtocol.sendCmdWithStr(Cmd.SET_TIME, formatTime, null);
    }

    @Override
    public void reSetCamera(SJCamResponseListener listener) {
        mProtocol.sendCmdWithPar(Cmd.RESET, 1, listener);
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener listener) {
        mProtocol.sendCmdWithPar(Cmd.FORMATSDCARD, 1, listener);
    }

    @Override
    public void setCameraWifi(final String ssid, final String password, final SJCamResponseListener<SJCamResponse> listener) {
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {
                // The three steps run in order on the executor; only a null reply stops the chain,
                // so a reply that reports failure still lets the next step run.
                if (mProtocol.sendCmdWithStr(Cmd.SET_WIFI_SSID, ssid) == null) {
                    postResponseListener(null, null, listener);
                    return;
                }

                if (mProtocol.sendCmdWithStr(Cmd.SET_WIFI_PASSWORD, password) == null) {
                    postResponseListener(null, null, listener);
                    return;
                }
                // SAVE_SETTING follows the SSID and password, and its reply is the only one passed
                // to the listener on success.
                LYCamResponse response = mProtocol.sendCmd(Cmd.SAVE_SETTING);
                if (response == null) {
                    postResponseListener(null, null, listener);
                    return;
                }
                postResponseListener(listener, response, null);
            }
        });
    }

    @Override
    public void shutdown() {
        // Sent with parameter 4 and no listener, so the outcome is not reported.
        mProtocol.sendCmdWithPar(Cmd.SHUTDOWN, 4, null);
    }

    @Override
    public String getPreviewVideoUrl() {
        if (cameraInfoModel != null) {
            // These models always get the HTTP stream on port 8192, whatever the mode; others use
            // the URL chosen by mode. The result is null until a connect has created
            // cameraInfoModel.
            if ("660-SJ6_A_IPS".equals(cameraInfoModel.getCameraModel())
                    || "660-SJ6_SHX_IPS".equals(cameraInfoModel.getCameraModel())
                    || "660-SJ6GC_IPS".equals(cameraInfoModel.getCameraModel())
                    || "683-SJ8+_NLENS".equals(cameraInfoModel.getCameraModel())
                    || "660-SJ4000X".equals(cameraInfoModel.getCameraModel())
                    || "683-SJ9".equals(cameraInfoModel.getCameraModel())) {
                return "http://" + SJCamera.LYHOST + ":8192";
            } else {
                return mPreVideoUrl;
            }
        }
        return null;
    }

    @Override
    public void release() {
        mProtocol.release();
        if (mSocketHelper != null) {
            mSocketHelper.release();
        }
        mHandler.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Battery polling stops while paused and restarts in onResume.
        mHandler.stopRefreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.startRefreshBatteryStatus();
    }

    @Override
    public void deleteMediaFile(final String path, final SJCamResponseListener<SJCamResponse> listener) {
        if (TextUtils.isEmpty(path)) {
            postResponseListener(null, null, listener);
            return;
        }
        String cameraPath = path.replace("http://" + SJCamera.LYHOST + "/", "A:\\").replace("/", "\\");
        mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, cameraPath, listener);
    }

    @Override
    public boolean deleteMediaFile(String path) {
        // The blocking variant returns false for an empty path, a missing reply or a reply
        // reporting failure.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String cameraPath = path.replace("http://" + SJCamera.LYHOST + "/", "A:\\").replace("/", "\\");
        LYCamResponse response = mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, cameraPath);
        if (response != null) {
            return response.isSuccess();
        }
        return false;
    }

    @Override
    public void onResponseCallback(LYCamResponse response) {
        // Replies reach here from the protocol for every command; they are ignored when nobody
        // listens or the reply carries no positive command id.
        if (!hasCameraListener()) return;
        int cmd = response.getCmd();
        if (cmd <= 0) return;
        switch (cmd) {
            case Cmd.SET_PHOTO_RESOLUTION:
            case Cmd.SET_VIDEO_RESOLUTION:
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
                break;
            case Cmd.RESET:
                if (response.isSuccess()) {
                    sendCamEvent(CamEvent.RESET_CAMERA);
                }
                break;
            case Cmd.MODE_CHANGE:
                // A mode change also refreshes the resolution, since the resolution list depends
                // on the mode.
                syncCameraModeChange();
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
                break;
            case Cmd.GET_BATTERY:
                int level = SJCamTools.strToInt(response.getValue());
                syncCameraBatteryChange(level);
        }
    }

    @Override
    public void onDisconnect() {
        System.out.println("======onDisconnect");
        // Dropping the socket and failing to open it are both reported as a lost connection; a
        // successful open is only logged.
        mHandler.syncCameraLostConnection();

    }

    @Override
    public void onConnected() {
        System.out.println("======onConnected");
    }

    @Override
    public void onConnectFail() {
        System.out.println("======onConnectFail");
        mHandler.syncCameraLostConnection();
    }

    @Override
    public void onReadData(String s) {
        if (TextUtils.isEmpty(s)) return;
        // A read may hold several pushes or a part of one: each whole <Function> element is one push.
        mPushes.append(s);
        // Each whole element is cut off and handled, and any trailing partial element stays
        // buffered. For example, reads "<Function>A" and "</Function><Fun" produce one push and
        // leave "<Fun" for the next read.
        for (int end; (end = mPushes.indexOf("</Function>")) >= 0; ) {
            end += "</Function>".length();
            onPush(mPushes.substring(0, end));
            mPushes.delete(0, end);
        }
    }

    private void onPush(String s) {
        LYCamResponse response = new LYCamResponse(s);
        if (!hasCameraListener())
            return;
        // For action notifications the status holds one of the small Cmd codes; for
        // RECORD_TIME_NOTIFICATION it holds the record time passed to formatTime.
        int status = response.getStatus();
        int event = -1;
        if (response.getCmd() == Cmd.CAMERA_ACTION_NOTIFICATION) {
            switch (status) {
                case Cmd.NOTIFICATION_RECORD_TIMELAPSE_START:
                    event = CamEvent.RECORD_TIMELAPSE_START;
                    syncRecordingStatus(true);
                    break;
                case Cmd.NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP:
                    event = CamEvent.RECORD_TIMELAPSE_STOP;
                    syncRecordingStatus(false);
                    break;
                case Cmd.SLOW_CAPTURE_START:
                case Cmd.CAR_MODE_START:
                case Cmd.NOTIFICATION_RECORD_START:
                case Cmd.CAPTURE_RECODE_START:
                    event = CamEvent.RECORD_START;
                    syncRecordingStatus(true);
                    break;
                case Cmd.SLOW_CAPTURE_STOP:
                case Cmd.CAR_MODE_STOP:
                case Cmd.NOTIFICATION_RECORD_STOP:
                case Cmd.CAPTURE_RECODE_STOP:
                    syncRecordingStatus(false);
                    event = CamEvent.RECORD_STOP;
                    break;
                case Cmd.NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START:
                    event = CamEvent.CAPTURE_TIMELAPSE_START;
                    syncRecordingStatus(true);
                    break;
                case Cmd.NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP:
                    syncRecordingStatus(false);
                    event = CamEvent.CAPTURE_TIMELAPSE_STOP;
                    break;
            }
            // A status code not listed above leaves event at -1, which is still posted; every
            // action notification also schedules a stream refresh after 1 s.
            mHandler.sendCamEvent(event, null);
            mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000L);
        } else if (response.getCmd() == Cmd.RECORD_TIME_NOTIFICATION) {
            String recodeTime = SJCamTools.formatTime(status);
            mHandler.syncCameraRecordTime(recodeTime);
        }
    }

    @Override
    public void getMediaList(final MediaType mediaType, final SJCamResponseListener<List<MediaModel>> listener) {
        String type;
        // Every type other than VIDEO lists the photo folder.
        if (mediaType == MediaType.VIDEO) {
            type = "MOVIE";
        } else {
            type = "PHOTO";
        }
        mProtocol.getMediaList(type, new SJCamResponseListener<String>() {
            @Override
            public void onResponseSuccess(String s) {
                List<MediaModel> list = parseMediaList(s);
                // Sorted by MediaModel's own ordering before delivery on the listener.
                Collections.sort(list);
                postResponseListener(listener, list, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    private List<MediaModel> parseMediaList(String html) {
        List<MediaModel> list = new ArrayList<>();
        try {
            // Newlines are removed because the pattern has no DOTALL flag, so a table row split
            // across lines would otherwise not match.
            html = html.replaceAll("\n", "");
            Pattern pattern = Pattern.compile(LY_MEDIA_PARSER);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                MatchResult matchResult = matcher.toMatchResult();
                MediaModel model = new MediaModel();
                model.setModel("LYCamera");
                // The href from the listing is joined straight to the host, so it is expected to
                // start with a slash.
                model.setPath("http://" + SJCamera.LYHOST + matchResult.group(1));
                model.setFpath("http://" + SJCamera.LYHOST + matchResult.group(1), true, false);
                model.setName(matchResult.group(2));
                model.setSize(matchResult.group(3));
                model.setTime(matchResult.group(4));
                Console.log("adasdasdasd|| " + matchResult.group(2) + '|' + matchResult.group(3) + '|' + matchResult.group(4));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析参数值
     */
    private Map<String, String> parseParamsValue(String xml) {
        // Reads a flat list of Cmd and Status pairs. For example,
        // <Cmd>3009</Cmd><Status>1</Status> gives the entry "3009" to "1". The result is null for
        // empty input or any parse error.
        if (TextUtils.isEmpty(xml)) return null;
        XmlPullParser xmlParser = Xml.newPullParser(); // 得到xml解析器
        try {
            xmlParser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            int event = xmlParser.getEventType();
            Map<String, String> map = null;
            String key = "";
            while (event != XmlPullParser.END_DOCUMENT) { // 一直循环，直到文档结束
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始事件,可以进行数据初始化处理
                        // The map is created at document start, so puts below never see null for
                        // well-formed input.
                        map = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG: // 元素标签开始事件
                        if (xmlParser.getName().equals("Cmd")) {
                            key = xmlParser.nextText();
                        } else if (xmlParser.getName().equals("Status")) {
                            String value = xmlParser.nextText();
                            // An empty Status is stored as "0", and a Status before any Cmd is
                            // stored under the empty key.
                            if (TextUtils.isEmpty(value)) value = "0";
                            map.put(key, value);
                        }
                        break;
                }
                event = xmlParser.next();
            }
            return map;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
