/*
 * Drives one camera that reports CamChip.AMB through AmbProtocol commands, and turns the camera's
 * replies and notices into shared camera state and CamEvent broadcasts. connection runs an ordered
 * RequestQueue that reads device info, mode, record time and all current setting values, then
 * loads the settings tables and reports to the listener. The model flags set there (isAmba12,
 * isSJ8Pro, isAMBAPro) steer most later calls, so connection must run first. Setting changes stop
 * the preview stream, write the value and restart the stream through startRtsp. Unsolicited
 * replies arrive in onResponseCallback and handleCameraNotice, which keep the record timer and the
 * current mode string in step with the camera.
 */
package com.selvitia.camera.amba;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.selvitia.camera.amba.add.DownBitmapEvent;
import com.selvitia.camera.core.CameraHandler;
import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.CountCallback;
import com.selvitia.camera.core.CountTimerWrapper;
import com.selvitia.camera.core.EmptySJCamResponse;
import com.selvitia.camera.core.ResponseQueue;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.core.callback.SJCamResponseListener2;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.FileUtils;
import com.selvitia.camera.utils.SCUtils;
import com.selvitia.camera.utils.SJCamTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmbaCamera extends SJCamera implements ResponseQueue.OnResponseCallback<SJCamResponse>, CountCallback, AmbProtocol.OnSocketDisconnectCallback {
    /**
     * Base for pro-model thumbnail and file addresses; getFileSJ8Pro appends the relative paths
     * from the camera's file list to it.
     */
    private static final String SJ8_PRO_URL = "http://" + SJCamera.AMBAHOST + "/SD/DCIM/100MEDIA/";
    /**
     * RTSP base that getFileSJ8Pro puts in front of a video's large-file path to build its online
     * playback address.
     */
    private static final String SJ8_PRO_URL_ONLINE = "rtsp://" + SJCamera.AMBAHOST + "/tmp/SD0/DCIM/100MEDIA/";
    /**
     * Directory page scraped by getMediaList for cameras that are neither Amba12 nor pro; its
     * entries are the media files themselves.
     */
    private static final String AMBA7_MEDIA = "http://" + SJCamera.AMBAHOST + "/DCIM/100MEDIA/";
    /**
     * Directory page for Amba12 cameras; each entry on it is a folder whose own page is fetched
     * and parsed in turn.
     */
    private static final String AMBA12_MEDIA = "http://" + SJCamera.AMBAHOST + "/SD/AMBA/";
    /**
     * Captures three groups per listed entry: the href (file or folder name), the size number and
     * the size unit.
     */
    private static final String AMBA_MEDIA_PARSER = "class=\"link\" href=\"(.*?)\".*?<span class=\"size\">(.*?)</span><span class=\"unit\">(.*?)</span>";
    /**
     * Bundle keys filled by getCameraExInfo; the first is true for every camera that is not
     * Amba12.
     */
    public static final String EX_MODE_R_C = "model_r_c";
    public static final String EX_MODE_SHORT_VIDEO = "model_short_video";

    private boolean isAmba12;//是否是新的逻辑
    private boolean isSJ8Pro = false;//sj8pro 相机
    private boolean isAMBAPro = false;//ambaPro 相机
    private boolean isSupportShortVideoMode;//是否支持短视频模式
    private final AmbProtocol mProtocol;//amba协议
    private CountTimerWrapper mCountTimer;//倒计时辅助工具
    private final CameraHandler mCameraHandler;//相机线程辅助工具
    private int mAmba7PhotoState;//amb 7 事件监听 拍照状态
    /**
     * Seconds already recorded as reported by the camera; startCameraEventlistener and the
     * video_over_start_time notice restart the timer from it.
     */
    private int mRecordeTime;//录像时间
    /**
     * Camera-side mode string such as "normal_record"; changeCameraModel and ambModeToLyMode write
     * it, and handleCameraNotice maps it back to a mode number to resync the shared mode.
     */
    private String mCameraModel;//相机当前模式
    private CameraInfoModel cameraInfoModel;//相机参数信息
    private DownBitmapEvent mDownBitmapEvent;//从相机库下载文件进度监听返回接口
    private Context mContext;
    /**
     * Setting command whose reply ends the option query in getAllCmdTrueCommand; it stays empty
     * until that method runs.
     */
    private String lastCmd = "";

    public AmbaCamera() {
        // The protocol routes replies to onResponseCallback and socket loss to onSocketDisconnect,
        // so this instance is both the owner and the listener of its protocol.
        mProtocol = new AmbProtocol();
        mProtocol.setResponseCallback(this);
        mCameraHandler = new CameraHandler(this);
        mProtocol.setDisconnectCallback(this);
    }

    public AmbProtocol getAmbProtocol() {
        return mProtocol;
    }

    /**
     * Releases the protocol, the record timer and the handler, and drops the context, so a later
     * connection call must supply a new one.
     */
    @Override
    public void release() {
        super.release();
        mProtocol.release();
        if (mCountTimer != null) {
            mCountTimer.release();
        }
        if (mCameraHandler != null) {
            mCameraHandler.release();
        }
        mContext = null;
    }

    public boolean isAmba12() {
        return isAmba12;
    }

    @Override
    public boolean isSj8pro() {
        return isSJ8Pro;
    }

    @Override
    public boolean isAmbaPro() {
        return isAMBAPro;
    }

    /**
     * True for pro models and for a camera whose model is exactly "ORLLOXPRO". cameraInfoModel is
     * created only in connection, which must run before this is read.
     */
    @Override
    public boolean isNewUi() {
        return isSj8pro() || isAmbaPro() || TextUtils.equals("ORLLOXPRO", cameraInfoModel.getCameraModel());
    }

    public CameraInfoModel getCameraInfoModel() {
        return cameraInfoModel;
    }

    @Override
    public boolean isSupportShortVideoMode() {
        return isSupportShortVideoMode;
    }

    @Override
    public void connection(Context context, final OnConnectionCameraListener listener) {
        // Only the application context is kept. cameraInfoModel is created anew on each connection
        // call, so earlier device data is discarded.
        mContext = context.getApplicationContext();
        cameraInfoModel = new CameraInfoModel();
        final Map<String, String> defaultValueMap = new ArrayMap<>();
        // Steps run in the order added and share defaultValueMap, which the settings step fills
        // and the final step applies. Each callback continues the queue through nextTask,
        // FirstTask or doneTask, and the listener is reported only from the last step.
        new RequestQueue(mProtocol)
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_DEVICEINFO), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // Models "SJCAMSJ8PRO", "ambarellaPro" or any model containing "ORLLOXPRO"
                        // set all three pro flags together; every other model clears them. When
                        // parsing fails the queue still moves on, and the final step then reports
                        // an error because no model name was stored.
                        AmbaDevModel model = mProtocol.parseDevModelForSourceData(response.getSource());
                        if (model != null) {
                            isAmba12 = model.isAmba12;
                            cameraInfoModel.setFirVersion(model.fwVersion);
                            cameraInfoModel.setCameraModel(model.model);
                            Console.log("\u8fde\u63a5\u6210\u529f");
                            Console.log(model.toString());
                            if ("SJCAMSJ8PRO".equals(model.model) || "ambarellaPro".equals(model.model) || model.model.contains("ORLLOXPRO")) {
                                isSupportShortVideoMode = true;
                                isSJ8Pro = true;
                                isAMBAPro = true;
                            } else {
                                isSupportShortVideoMode = false;
                                isSJ8Pro = false;
                                isAMBAPro = false;
                            }
                            nextTask();
                        } else {
                            Console.log("\u8fde\u63a5\u5931\u8d25");
                            nextTask();
                        }
                    }

                    @Override
                    public void onResponseError() {
                        super.onResponseError();
                        Console.log("\u8fde\u63a5\u5931\u8d25");
                    }
                })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_SETTING).setType("camera_mode"), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // A camera_mode of "phone_app_pic_in" calls outMediaLib, which acts only
                        // when the device step marked the camera as SJ8Pro, and the queue is
                        // continued through FirstTask instead of nextTask.
                        if ("phone_app_pic_in".equals(response.getParam())) {
                            outMediaLib();
                            FirstTask();
                        } else {
                            // Any other mode string is mapped to the app mode number, e.g.
                            // "timelapse_video" gives 3, and stored both in cameraInfoModel and in
                            // the shared mode.
                            final int mode = ambModeToLyMode((String) response.getParam());
                            cameraInfoModel.setMode(mode);
                            syncCamMode(mode);
                            Console.log("\u76f8\u673a\u6a21\u5f0f\uff1a" + response.getParam());
                            nextTask();
                        }
                    }
                })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_RECORD_TIME), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {//查询录制时间
                        try {
                            // The param is cast straight to int; a non-integer param throws, is
                            // caught, and leaves mRecordeTime at its previous value while the
                            // queue still moves on. A positive time marks the camera as recording.
                            mRecordeTime = (int) response.getParam();
                            syncRecordingStatus(mRecordeTime > 0);
                            cameraInfoModel.setRecordeTime(mRecordeTime);
                            Console.log("\u5f55\u50cf\u65f6\u95f4\uff1a" + mRecordeTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        nextTask();
                    }
                })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_ALL_CURRENT_SETTINGS), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        //获取相机所有设置项默认值
                        Map<String, String> map = mProtocol.parseParamsValue(response.getSource());
                        // The parsed map is applied twice: at once to SJCamManager, and again
                        // through defaultValueMap in the final step after the settings tables are
                        // loaded. A null or empty map leaves both untouched.
                        if (map != null && map.size() > 0) {
                            defaultValueMap.putAll(map);
                            SJCamManager.getSjCamManager().setSettingValues(map);
                        }
                        Console.log("\u6240\u6709\u9ed8\u8ba4\u8bbe\u7f6e\u503c\uff1a" + response.getSource());
                        doneTask(response);
                    }
                })
                .addNext(null, new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // Success requires a known camera model and a listener. If either is
                        // missing, the listener (when present) gets onConnectionToCameraError.
                        if (!TextUtils.isEmpty(cameraInfoModel.getCameraModel())
                                && listener != null) {
                            // A failed settings parse reports the error and ends the connection here.
                            if (setCameraParams(mContext, cameraInfoModel, null) == null) {
                                log(4, "\u76f8\u673a\u8bbe\u7f6e\u9879\u53c2\u6570\u89e3\u6790\u5931\u8d25\uff1a--->>>" + cameraInfoModel.getCameraModel());
                                listener.onConnectionToCameraError();
                                return;
                            } else {
                                // Defaults are applied after setCameraParams has loaded the
                                // settings table. Models without a pro flag query every setting's
                                // option list here; pro models do it in the new-UI branch below.
                                syncSettingDefaultValue(defaultValueMap);
                                if (!isSJ8Pro && !isAMBAPro) {
                                    getAllCmdTrueCommand();
                                }
                            }
                            if (isNewUi()) {
                                // New-UI models also load a categorised table, apply the defaults
                                // again and store the category list in SJCamManager; a null table
                                // reports an error and returns before success is reported.
                                List categoryItems = setCameraParams2(mContext, cameraInfoModel, null);
                                if (categoryItems == null) {
                                    log(4, "\u76f8\u673a\u8bbe\u7f6e\u9879\u53c2\u6570\u89e3\u6790\u5931\u8d25\uff1a--->>>" + cameraInfoModel.getCameraModel());
                                    listener.onConnectionToCameraError();
                                    return;
                                } else {
                                    syncSettingDefaultValue(defaultValueMap);
                                    getAllCmdTrueCommand();
                                    SJCamManager.getSjCamManager().setSettingCategory(categoryItems);
                                }
                            }
                            listener.onConnectionToCameraSuccess(cameraInfoModel);
                        } else {
                            if (listener != null) {
                                listener.onConnectionToCameraError();
                            }
                        }
                    }
                }).excute();
    }

    /**
     * 获取所有设置命令的真实命值
     */
    private void getAllCmdTrueCommand() {
        // Queues one current-settings request per setting item, carrying the item's cmd, and syncs
        // the option list each reply returns. lastCmd is the final item's cmd, or the one before
        // it when the final item is "Set WiFi Info"; e.g. for items [..., "video_resolution", "Set
        // WiFi Info"] the query ends at the "video_resolution" reply.
        List<SJCameraSettingItem> allCommands = getAllCommands();
        RequestQueue requestQueue = new RequestQueue(mProtocol);
        // The start time is used only to log how long the whole query took.
        final long startTime = System.currentTimeMillis();
        if (allCommands != null && allCommands.size() > 0) {
            SJCameraSettingItem item = allCommands.get(allCommands.size() - 1);
            if (item != null && !TextUtils.isEmpty(item.cmd)) {
                lastCmd = item.cmd;
                if (TextUtils.equals("Set WiFi Info", lastCmd)) {
                    item = allCommands.get(allCommands.size() - 2);
                    if (item != null && !TextUtils.isEmpty(item.cmd)) {
                        lastCmd = item.cmd;
                    }
                }
            }
            for (int i = 0; i < allCommands.size(); i++) {
                final SJCameraSettingItem cmdItem = allCommands.get(i);
                Console.log("=========================item:" + cmdItem.cmd);
                requestQueue.addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_CURRENT_SETTINGS).setParam(cmdItem.cmd), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        String cmd = response.getParamStr();
                        // A reply with an empty param skips the sync but still calls nextTask
                        // unless it matches lastCmd.
                        if (!TextUtils.isEmpty(cmd)) {
                            List<String> strings = mProtocol.parseOptions(response.getSource());
                            Console.log("=========================:" + cmd + "|" + (strings != null ? strings.size() : ""));
                            if (strings != null && strings.size() > 0) {
                                syncSettingCmd(cmd, strings);
                            }
                        }
                        // The reply matching lastCmd calls syncSettingCmdNewUI instead of
                        // nextTask.
                        if (TextUtils.equals(lastCmd, cmd)) {
                            Console.log("\u83b7\u53d6\u6240\u6709\u547d\u4ee4\u5b8c\u6210\uff01\uff01\uff01\uff01\uff01,\u8017\u65f6\uff1a" + (System.currentTimeMillis() - startTime));
                            syncSettingCmdNewUI();
                        } else {
                            nextTask();
                        }

                    }
                });
            }
            // Nothing is sent when there are no setting items.
            requestQueue.excute();
        }
    }

    /**
     * Resumes the on-screen record timer when the camera was found recording, one second past the
     * reported time, e.g. 30 recorded seconds restart the count at 31.
     */
    @Override
    public void startCameraEventlistener() {
        if (isRecording()) {
            startRecord(mRecordeTime + 1);
        }
    }

    @Override
    public void shutter(boolean start, final SJCamResponseListener<SJCamResponse> listener) {
        // Plain capture, timelapse capture and burst send the take-photo command whatever start
        // says; every other mode starts or stops recording according to start.
        final int cmd;
        if (getCameraModel() == CamMode.CAPTURE
                || getCameraModel() == CamMode.CAPTURE_TIMELAPSE
                || getCameraModel() == CamMode.CAMERA_MODEL_CAPTURE_SHOOT) {// 0拍照 4延时拍照 6连拍
            cmd = AmbConstant.MSGID_TAKE_PHOTO;
        } else {
            if (start) {
                cmd = AmbConstant.MSGID_START_RECORD;//开始录像
            } else {
                cmd = AmbConstant.MSGID_STOP_RECORD;//停止录像
            }
        }
        mProtocol.sendCommand(cmd, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // Plain capture gets CAPTURE_STOP whatever the outcome, while other modes refresh
                // the video stream only on success. A rejected command still reaches the listener
                // with its reply, and SHUTTER_ACTION_ERROR follows.
                if (getCameraModel() == CamMode.CAPTURE) {//拍照
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                if (response.isSuccess() && getCameraModel() != CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
                }
                postResponseListener(listener, response, null);
                if (!response.isSuccess()) {
                    sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
                }
            }

            @Override
            public void onResponseError() {
                if (getCameraModel() == CamMode.CAPTURE) {//拍照
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                postResponseListener(null, null, listener);
                sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
            }
        });
    }

    @Override
    public void refreshBatteryStatus() {
        // No listener is passed; the battery reply is handled in onResponseCallback through
        // formatBatteryLevel.
        mProtocol.sendCommand(AmbConstant.MSGID_GET_BATTERY, null);
    }

    @Override
    public void changeResolution(int position, SJCamResponseListener<SJCamResponse> listener) {
        // BUSY and PREVIEW_VIDEO_STOP go out first, before the resolution list and position are
        // checked.
        sendCamEvent(CamEvent.BUSY);

        sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);

        List<SJCameraSettingItem.Items> items = getResolution();
        if (items == null) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The chosen item's command value is written, through setting, to the property named by
        // the current resolution item. IDLE is sent here only on error; on success setting sends
        // it when the property is one of the three resolution keys.
        SJCameraSettingItem.Items value = items.get(position);
        setting(getCurrentResolution().cmd, value.command, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                sendCamEvent(CamEvent.IDLE);
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public Bundle getCameraExInfo() {
        // Exposes model capabilities to callers as a Bundle keyed by the EX_MODE constants.
        Bundle b = new Bundle();
        b.putBoolean(EX_MODE_R_C, !isAmba12);
        b.putBoolean(EX_MODE_SHORT_VIDEO, isSupportShortVideoMode);
        return b;
    }

    //normal_record://正常录像
    //normal_capture://拍照
    //timelapse_video://延时录像
    //timelapse_photo://延时拍照
    //burst_capture://连拍模式
    @Override
    public void changeCameraModel(int mode, SJCamResponseListener<SJCamResponse> listener) {
        // mCameraModel is updated before any check, so PLAYBACK stores "normal_record", the
        // fallback of lyModeToAmbMode. PLAYBACK then reports success with an empty response and
        // touches nothing else.
        mCameraModel = lyModeToAmbMode(mode);
        if (mode == CamMode.PLAYBACK) {//AmbaCamera 不支持
            if (listener != null) {
                listener.onResponseSuccess(EmptySJCamResponse.make());
            }
            return;
        }
        sendCamEvent(CamEvent.BUSY);

        syncCamMode(mode);

        // Cameras that are not Amba12 get no command: the mode changes only locally, success is
        // reported at once with an empty response, and mode, resolution and IDLE updates are
        // pushed. Amba12 cameras get a set of camera_mode, and the listener waits for that reply.
        if (!isAmba12) {
            if (listener != null) {
                listener.onResponseSuccess(EmptySJCamResponse.make());
            }
            syncCameraModeChange();
            syncCameraResolutionChange();
            sendCamEvent(CamEvent.IDLE);
        } else {
            mProtocol.sendCommand(AmbConstant.MSGID_SET, "camera_mode", lyModeToAmbMode(mode), listener);
        }
    }

    @Override
    public void setting(final String property, final String value, final SJCamResponseListener<SJCamResponse> listener) {
        // An empty property or value fails at once through the listener, with no command sent.
        if (TextUtils.isEmpty(property) || TextUtils.isEmpty(value)) {
            postResponseListener(null, null, listener);
            return;
        }

        // Message 260 is sent first and the setting is written only after it succeeds. Success
        // always ends in startRtsp, which delivers the listener result once the camera took the
        // setting.
        mProtocol.sendCommand(AmbConstant.MSGID_STOP_RTSP, new SJCamResponseListener2<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // Runs only after the stream-stop reply; the write uses the generic set message
                // with property as type and value as param.
                mProtocol.sendCommand(AmbConstant.MSGID_SET, property, value, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        if (response.isSuccess()) {
                            // A successful write updates the stored setting value. For
                            // "photo_size", "video_resolution" and "tl_video_res" it also pushes
                            // the resolution change and IDLE, which follows the BUSY that
                            // changeResolution sends.
                            syncSettingDefaultValue(property, value);
                            if (TextUtils.equals(property, "photo_size")
                                    || TextUtils.equals(property, "video_resolution")
                                    || TextUtils.equals(property, "tl_video_res")) {
                                syncCameraResolutionChange();
                                sendCamEvent(CamEvent.IDLE);
                            }
                        }
                        // The preview restart runs even when the camera rejected the setting. The
                        // listener then gets this reply's failure, not startRtsp's result.
                        if (!response.isSuccess()) {
                            postResponseListener(listener, response, null);
                        }
                        startRtsp(response.isSuccess() ? listener : null);
                    }

                    @Override
                    public void onResponseError() {
                        // A transport error reports failure and does not restart the stream; the
                        // delayed refresh is scheduled only while a preview is shown.
                        postResponseListener(null, null, listener);
                        if (isPreviewVideo()) {
                            mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                        }
                    }
                });
            }
        });
    }

    //开启预览流（(live streaming)）
    public void startRtsp(final SJCamResponseListener<SJCamResponse> listener) {
        // Sends three commands in sequence: turn TYPE_SAVE_LOW_RESOLUTION on, set stream_out_type
        // to "rtsp", then start the stream. Each is sent only after the previous reply; any error
        // reports failure and stops the chain, and only the final success reaches the listener
        // with its reply.
        AmbCommand command = new AmbCommand().setMsgId(AmbConstant.MSGID_SET).setParam(AmbConstant.ON).setType(AmbConstant.TYPE_SAVE_LOW_RESOLUTION);
        mProtocol.sendCommand(command, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                AmbCommand command = new AmbCommand().setMsgId(AmbConstant.MSGID_SET).setParam("rtsp").setType("stream_out_type");
                mProtocol.sendCommand(command, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        AmbCommand command = new AmbCommand().setMsgId(AmbConstant.MSGID_START_RTSP).setParam(AmbConstant.PARAM_START_RTSP);
                        mProtocol.sendCommand(command, new SJCamResponseListener<SJCamResponse>() {
                            @Override
                            public void onResponseSuccess(SJCamResponse response) {
                                postResponseListener(listener, response, null);
                                if (isPreviewVideo()) {
                                    // The refresh is scheduled through mCameraHandler 2000 ms
                                    // after the start reply, and only while a preview is shown.
                                    mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                                }
                            }

                            @Override
                            public void onResponseError() {
                                postResponseListener(null, null, listener);
                            }
                        });
                    }

                    @Override
                    public void onResponseError() {
                        postResponseListener(null, null, listener);
                    }
                });
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public void syncCameraClock() {
        // The phone's current time is formatted as yyyy-MM-dd HH:mm:ss in the device's default
        // time zone; no reply is awaited.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = df.format(new Date());
        mProtocol.sendCommand(AmbConstant.MSGID_SET, AmbConstant.TYPE_CAMERA_CLOCK, data, null);
    }

    @Override
    public void reSetCamera(SJCamResponseListener<SJCamResponse> listener) {//只是对设置修复到默认值
        // Pro models use a "Default Setting" type with param "ok"; the others set
        // TYPE_DEFAULT_SETTING to ON.
        if (isSJ8Pro || isAMBAPro) {
            AmbCommand command = new AmbCommand().setMsgId(AmbConstant.MSGID_SET).setType("Default Setting").setParam("ok");
            mProtocol.sendCommand(command, listener);
        } else {
            mProtocol.sendCommand(AmbConstant.MSGID_SET, AmbConstant.TYPE_DEFAULT_SETTING, AmbConstant.ON, listener);
        }
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener<SJCamResponse> listener) {//SD卡格式化
        // Amba12 cameras get "C" as the format param; the others get an empty string.
        mProtocol.sendCommand(AmbConstant.MSGID_FORMAT, null, isAmba12 ? "C" : "", listener);
    }

    @Override
    public void setCameraWifi(String oldUsername, String value, final SJCamResponseListener<SJCamResponse> listener) {//设置WiFi帐号
        // The message id is a raw number here; type carries oldUsername and param the new value,
        // and the reply is relayed to listener.
        AmbCommand command = new AmbCommand().setMsgId(2055).setType(oldUsername).setParam(value);
        mProtocol.sendCommand(command, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public void shutdown() {
        // No listener is passed, so nothing reports back on the shutdown result.
        mProtocol.sendCommand(AmbConstant.MSGID_SHUTDOWN, null, AmbConstant.PARAM_VALUE_SHUTDOWN, null);
    }

    public void sendClientInfo(String value, SJCamResponseListener<SJCamResponse> listener) {
        // Sends value with "TCP" as the type and relays the reply to listener.
        mProtocol.sendCommand(AmbConstant.MSGID_SET_CLIENT_INFO, "TCP", value, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    public void getThumb(String path, String type, SJCamResponseListener<SJCamResponse> listener) {
        // type and path go as the command's type and param; the reply is relayed unchanged.
        mProtocol.sendCommand(AmbConstant.MSGID_GET_THUMB, type, path, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    @Override
    public void deleteMediaFile(String path, SJCamResponseListener<SJCamResponse> listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String prefix = isAmba12 ? AmbConstant.DELETE_PATH_12 : AmbConstant.DELETE_PATH_7;
        path = path.replace("SD", "SD0").replace("http://" + SJCamera.AMBAHOST, "");
        path = prefix + path;
        mProtocol.sendCommand(AmbConstant.MSGID_DELETE_FILE, null, path, listener);
    }

    @Override
    public boolean deleteMediaFile(String path) {
        // Same path translation as above; true means only that the command was sent, since no
        // reply is awaited.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String prefix = isAmba12 ? AmbConstant.DELETE_PATH_12 : AmbConstant.DELETE_PATH_7;
        path = path.replace("SD", "SD0").replace("http://" + SJCamera.AMBAHOST, "");
        path = prefix + path;
        mProtocol.sendCommand(AmbConstant.MSGID_DELETE_FILE, null, path, null);
        return true;
    }

    @Override
    public void getMediaList(final MediaType type, final SJCamResponseListener<List<MediaModel>> listener) {
        // The older-model path makes blocking HTTP requests, so the work runs on a new thread and
        // results are posted back through mCameraHandler. Pro models send message 2049 instead and
        // parse the JSON list in getFileSJ8Pro.
        new Thread(() -> {
            if (!isSJ8Pro && !isAMBAPro) {
                String url = "";
                if (isAmba12) {
                    url = AMBA12_MEDIA;
                } else {
                    url = AMBA7_MEDIA;
                }
                // On Amba12 the top page lists folders, so each entry's path is fetched and parsed
                // again and only the files found there are filtered. VIDEO keeps videos and PHOTO
                // keeps non-videos; any other type adds nothing.
                List<MediaModel> medias = parser(request(url), url, isAmba12);
                List<MediaModel> result = new ArrayList<>();
                if (isAmba12) {
                    for (MediaModel model : medias) {
                        String folderUrl = model.getPath();
                        List<MediaModel> folderMedias = parser(request(folderUrl), folderUrl, isAmba12);
                        for (MediaModel media : folderMedias) {
                            if (type == MediaType.VIDEO) {
                                if (media.isVideo()) {
                                    result.add(media);
                                }
                            }
                            if (type == MediaType.PHOTO) {
                                if (!media.isVideo()) {
                                    result.add(media);
                                }
                            }
                        }
                    }
                } else {
                    for (MediaModel model : medias) {
                        if (type == MediaType.VIDEO) {
                            if (model.isVideo()) {
                                result.add(model);
                            }
                        }
                        if (type == MediaType.PHOTO) {
                            if (!model.isVideo()) {
                                result.add(model);
                            }
                        }
                    }
                }
                // Sorted by MediaModel's natural order before delivery.
                Collections.sort(result);
                mCameraHandler.post(() -> postResponseListener(listener, result, null));
            } else {
                mProtocol.sendCommand(2049, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        if (response.isSuccess()) {
                            Console.log("\u83b7\u53d6\u5a92\u4f53\u5e93\u6210\u529f>>>" + response.getSource());
                            List<MediaModel> result = new ArrayList<>();
                            // The reply source is parsed as the pro file list; a rejected reply
                            // delivers null instead of a list.
                            List<MediaModel> cameraFiles = getFileSJ8Pro(response.getSource());
                            if (cameraFiles != null && cameraFiles.size() > 0) {
                                for (MediaModel model : cameraFiles) {
                                    // The type comes from SCUtils.getMediaType on the name: 0 is
                                    // kept for PHOTO and 1 for VIDEO. The "get_file_finish" marker
                                    // from getFileSJ8Pro passes through the same filter.
                                    if (type == MediaType.PHOTO && SCUtils.getMediaType(model.getName()) == 0) {
                                        model.setType(0);
                                        result.add(model);
                                    } else if (type == MediaType.VIDEO && SCUtils.getMediaType(model.getName()) == 1) {
                                        model.setType(1);
                                        result.add(model);
                                    }
                                    // The local download name keeps the camera name for photos.
                                    // Videos are lower-cased with ".mov" replaced by ".mp4", e.g.
                                    // "A.MOV" becomes "a.mp4". This runs for every entry,
                                    // including those filtered out of result.
                                    String dir = FileUtils.getMediaPath() + File.separator;
                                    String localPath;
                                    if (model.getType() == 0) {
                                        localPath = dir + model.getName();
                                    } else {
                                        localPath = dir + model.getName().toLowerCase().replace(".mov", ".mp4");
                                    }
                                    // SJ8Pro counts a local file as downloaded only when its size
                                    // matches the camera's reported size; on a mismatch the local
                                    // file is deleted. Other pro models accept any existing file.
                                    if (isSJ8Pro) {
                                        if (FileUtils.compareFileSize(localPath, model.getSj8FileSize())) {
                                            model.setDown(true);
                                            model.setLocalPath(localPath);
                                        } else {
                                            FileUtils.delete(localPath);
                                            model.setDown(false);
                                        }
                                    } else {
                                        if (FileUtils.fileExists(localPath)) {
                                            model.setDown(true);
                                            model.setLocalPath(localPath);
                                        }
                                    }
                                }
                                Collections.sort(result);
                            }
                            mCameraHandler.post(() -> postResponseListener(listener, result, null));
                        } else {
                            // A transport error, like a rejected reply, delivers null to the
                            // listener on the handler.
                            mCameraHandler.post(() -> postResponseListener(listener, null, null));
                        }
                    }

                    @Override
                    public void onResponseError() {
                        mCameraHandler.post(() -> postResponseListener(listener, null, null));
                    }
                });
            }
        }).start();
    }

    private List<MediaModel> parser(final String html, final String path, final boolean amb12) {
        // Newlines are stripped so an entry's link and size spans match even when split across
        // lines. Each match becomes a MediaModel whose path is the page URL plus the href, e.g.
        // AMBA7_MEDIA + "A.JPG", and whose size joins number and unit, e.g. "12.3" and "MB" give
        // "12.3MB".
        String xhtml = html.replaceAll("\n", "");
        Pattern pattern = Pattern.compile(AMBA_MEDIA_PARSER);//class="link" href="(.*?)".*?<span class="size">(.*?)</span><span class="unit">(.*?)</span>
        Matcher m = pattern.matcher(xhtml);
        String name, pUrl;
        List<MediaModel> items = new ArrayList<>();
        String time;
        MatchResult mr;
        while (m.find()) {
            mr = m.toMatchResult();
            name = mr.group(1);
            pUrl = path + name;
            if (amb12) {
                time = getFileTime(pUrl, name);
            } else {
                time = getFilModifiedTime(pUrl);
            }
            MediaModel model = new MediaModel();
            model.setPath(pUrl);
            model.setFpath(pUrl, true, true);
            // Older cameras use the file itself as thumbnail URL; Amba12 entries get none here.
            if (!amb12) {
                model.setThumbUrl(pUrl);
            }
            model.setName(name);
            model.setAmba(true);
            model.setSize(mr.group(2) + mr.group(3));
            model.setTime(time);
            model.setModel("AmbaCamera");
            items.add(model);
        }
        return items;
    }

    private String getFileTime(String url, String name) {
        // Dates Amba12 files from the URL and name: the six characters after the first "A/" are
        // read as yymmdd and the name's first six as hhmmss, e.g. a folder "AMBA/150921/" and name
        // "152150..." give "2015-09-21 15:21:50". Names not ending in .jpg or .mp4, case ignored,
        // give "". A substring failure falls back to the server's Last-Modified time.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.toLowerCase();
        if (!(name.endsWith(".jpg") || name.endsWith(".mp4"))) {//amba 12 特有
            return "";
        }
        String dateMarker = "A/";
        int markerIndex = url.indexOf(dateMarker);
        int markerLength = dateMarker.length();
        int start = markerIndex + markerLength;
        int last = markerIndex + markerLength + 6;
        try {
            String date = url.substring(start, last);//150921
            String clock = name.substring(0, 7);//152150
            String year = "20" + date.substring(0, 2);
            String month = date.substring(2, 4);
            String day = date.substring(4, 6);
            String hour = clock.substring(0, 2);
            String minute = clock.substring(2, 4);
            String second = clock.substring(4, 6);
            return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        } catch (Exception e) {
            // 解析失败时取服务器上的修改时间
        }
        return getFilModifiedTime(url);
    }

    private String getFilModifiedTime(String url) {
        // Opens a connection only to read Last-Modified; a failure leaves the stamp at 0. The
        // stamp is shifted back by the default zone's raw offset and then formatted in that same
        // zone, so the printed clock is the stamp's UTC time: in a +8 hour zone a stamp of 12:00
        // UTC prints as 12:00.
        long serverTimeStamp = 0L;
        try {
            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.connect();
            serverTimeStamp = con.getLastModified();
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long localTime = (serverTimeStamp - TimeZone.getDefault().getRawOffset());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(localTime));
    }

    private String request(String url) {
        // Reads the whole body with the platform default charset. Any failure returns what was
        // read so far, possibly "", which parser turns into an empty list.
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = null;
        try {
            URL u = new URL(url);
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.connect();
            reader = new InputStreamReader(con.getInputStream());
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, len);
            }
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return builder.toString();
    }

    @Override
    public void onResponseCallback(SJCamResponse response) {
        // Receives every reply routed from the protocol; only set, battery, notification and
        // take-photo messages are acted on.
        if (response == null) {
            return;
        }
        int msgId = response.getCmd();
        switch (msgId) {
            case AmbConstant.MSGID_SET:
                Console.log("set:" + response);
                break;
            case AmbConstant.MSGID_GET_BATTERY:
                formatBatteryLevel(response);
                break;
            case AmbConstant.MSGID_NOTIFICATION:
                handleCameraNotice(response);
                break;
            case AmbConstant.MSGID_TAKE_PHOTO:
                // A 769 reply with no param schedules event 9 after 2 seconds. On older cameras one
                // with a param ends the photo that handleCameraNotice follows.
                if (response.getParam() == null) {
                    mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                } else if (!isAmba12) {
                    handleCameraNotice(response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * External power reports -1 before any parsing. Otherwise the param maps 0–19 to 4, 20–39 to
     * 3, 40–59 to 2, 60–79 to 1 and anything else to 0; e.g. 45 gives 2 and 85 gives 0, an
     * unparsable param counts as 0 and gives 4, and a negative number gives 0.
     */
    private void formatBatteryLevel(SJCamResponse response) {
        //电量等级，-1:外接电源
        if (TextUtils.equals(response.getValue(), AmbConstant.TYPE_ADAPTER)) {//外接电源
            syncCameraBatteryChange(-1);
            return;
        }
        int currLevel;
        int value;
        try {
            value = Integer.parseInt(response.getParam() + "");
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
        if (value >= 0 && value < 20) {
            currLevel = 4;
        } else if (value >= 20 && value < 40) {
            currLevel = 3;
        } else if (value >= 40 && value < 60) {
            currLevel = 2;
        } else if (value >= 60 && value < 80) {
            currLevel = 1;
        } else {
            currLevel = 0;
        }

        syncCameraBatteryChange(currLevel);
    }

    /**
     * Translates a camera mode string to the app mode number, e.g. "slow_video" to 8 and
     * "car_mode" to 10; unknown strings give -1. Any non-empty string, known or not, is stored in
     * mCameraModel, so callers that pass a string also change the current mode; an empty one
     * returns -1 with no change.
     */
    private int ambModeToLyMode(final String model) {
        if (TextUtils.isEmpty(model)) {
            return -1;
        }
        int mode = -1;
        switch (model) {
            case "normal_record"://正常录像
                mode = 1;
                break;
            case "normal_capture"://拍照
                mode = 0;
                break;
            case "timelapse_video"://延时录像
                mode = 3;
                break;
            case "timelapse_photo"://延时摄影
                mode = 4;
                break;
            case "burst_capture"://连拍
                mode = 6;
                break;
            case "slow_video"://慢动作
                mode = 8;
                break;
            case "video_capture"://短视频
                mode = 9;
                break;
            case "car_mode"://车载
                mode = 10;
                break;
            case "under_water"://潜水
                mode = 11;
                break;
            default:
                break;
        }
        mCameraModel = model;
        return mode;
    }

    private void startRecord(final int time) {
        // The timer is created on first use with this instance as its callback, so countTimer
        // receives each tick.
        if (mCountTimer == null) {
            mCountTimer = new CountTimerWrapper(null);
            mCountTimer.setCountCallback(this);
        }
        mCountTimer.startCount(time);
    }

    private void stopRecord() {
        if (mCountTimer != null) {
            mCountTimer.stopCount();
        }
    }

    /**
     * Turns a notification's value into at most one CamEvent plus state changes; event stays -1
     * when the value needs no broadcast.
     */
    private void handleCameraNotice(SJCamResponse response) {
        int event = -1;
        String value = response.getValue();
        // Older cameras signal photo progress through a state machine: start_photo_capture moves
        // to 1, vf_stop moves to 2 and sends event 7, and a 769 reply with a param (passed on by
        // onResponseCallback) moves back to 0 and sends event 8.
        if (!isAmba12) {
            if (TextUtils.equals("photo_taken", value)
                    && !TextUtils.isEmpty((CharSequence) response.getParam())) {
                mAmba7PhotoState = 0;
            } else {
                if (TextUtils.equals(value, "start_photo_capture")) {
                    mAmba7PhotoState = 1;
                } else if (TextUtils.equals(value, "start_video_record")) {
                    syncRecordingStatus(true);
                    event = CamEvent.RECORD_START;
                    startRecord(1);
                } else if (TextUtils.equals(value, "video_record_complete")) {
                    syncRecordingStatus(false);
                    event = CamEvent.RECORD_STOP;
                    stopRecord();
                } else if (TextUtils.equals(value, "vf_stop")
                        && mAmba7PhotoState == 1) {
                    mAmba7PhotoState = 2;
                    event = CamEvent.CAPTURE_TIMELAPSE_START;
                    syncRecordingStatus(true);
                } else if (response.getCmd() == AmbConstant.MSGID_TAKE_PHOTO) {
                    if (mAmba7PhotoState == 2
                            && response.getParam() != null) {
                        mAmba7PhotoState = 0;
                        event = CamEvent.CAPTURE_TIMELAPSE_STOP;
                        syncRecordingStatus(false);
                    }
                }
            }
        }
        // Every model passes through this switch: mode names update mCameraModel and raise
        // CAMERA_MODEL_CHANGE, while start and stop names set the recording flag and start or stop
        // the timer.
        switch (value) {
            case "STORAGE_RUNOUT": //内存卡满了
                event = CamEvent.STORAGE_RUNOUT;
                syncRecordingStatus(false);
                stopRecord();
                break;
            case "normal_record":
                ambModeToLyMode("normal_record");
                mCameraModel = "normal_record";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "burst_capture":
                ambModeToLyMode("burst_capture");
                mCameraModel = "burst_capture";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "timelapse_video":
                ambModeToLyMode("timelapse_video");
                mCameraModel = "timelapse_video";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "timelapse_photo":
                ambModeToLyMode("timelapse_photo");
                mCameraModel = "timelapse_photo";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "normal_capture":
                ambModeToLyMode("normal_capture");
                mCameraModel = "normal_capture";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "slow_video":
                ambModeToLyMode("slow_video");
                mCameraModel = "slow_video";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "video_capture":
                ambModeToLyMode("video_capture");
                mCameraModel = "video_capture";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "car_mode":
                ambModeToLyMode("car_mode");
                mCameraModel = "car_mode";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "under_water":
                ambModeToLyMode("under_water");
                mCameraModel = "under_water";
                event = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "start_timelapse_photo":
                syncRecordingStatus(true);
                event = CamEvent.CAPTURE_TIMELAPSE_START;
                break;
            case "start_normal_record":
            case "start_car_mode":
            case "start_under_water_video":
            case "start_video_capture":
            case "start_slow_video":
                syncRecordingStatus(true);
                startRecord(1);
                event = CamEvent.RECORD_START;
                break;
            case "start_timelapse_video":
            case "start_timelapse_record":
                syncRecordingStatus(true);
                startRecord(1);
                event = CamEvent.RECORD_TIMELAPSE_START;
                break;
            case "stop_normal_record":
            case "stop_slow_video":
            case "stop_car_mode":
            case "stop_under_water_video":
            case "stop_video_capture":
                syncRecordingStatus(false);
                stopRecord();
                event = CamEvent.RECORD_STOP;
                break;
            case "stop_timelapse_video":
            case "stop_timelapse_record":
                event = CamEvent.RECORD_TIMELAPSE_STOP;
                syncRecordingStatus(false);
                stopRecord();
                break;
            case "stop_timelapse_photo":
                syncRecordingStatus(false);
                event = CamEvent.CAPTURE_TIMELAPSE_STOP;
                break;
            case "start_burst_capture":
            case "start_normal_capture":
                event = CamEvent.CAPTURE_START;
                break;
            case "stop_normal_capture":
            case "stop_burst_capture":
                event = CamEvent.CAPTURE_STOP;
                break;
            case "menu_off"://离开菜单模式
                event = CamEvent.MENU_OFF;
                break;
            case "menu_on"://进入菜单模式
                event = CamEvent.MENU_ON;
                break;
            case "get_file_complete"://获取文件完成
                // The param is read as a JSON array whose first element carries "bytes sent" and
                // second "md5sum"; both go to the listener from addDownBitmapEventListener, and no
                // event is broadcast.
                if (mDownBitmapEvent != null) {
                    JSONArray arr = (JSONArray) response.getParam();
                    try {
                        long size = arr.getJSONObject(0).optInt("bytes sent");
                        String md5 = arr.getJSONObject(1).optString("md5sum");
                        mDownBitmapEvent.onGetFileComplete(md5, size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "no_card":
                event = CamEvent.EVENT_NO_CARD;
                break;
            case "video_over_start_time": {//计时录像
                // Photo-type modes return here, so no data change or event is sent for them.
                // Otherwise the timer stops and restarts from the reported seconds, e.g. a param
                // of 42 restarts the count at 42.
                int lyMode = ambModeToLyMode(mCameraModel);
                if (lyMode == CamMode.CAPTURE || lyMode == CamMode.CAPTURE_TIMELAPSE || lyMode == CamMode.CAMERA_MODEL_CAPTURE_SHOOT) {//拍照类模式不处理
                    return;
                }
                mCountTimer.stopCount();
                int recordeTime = (int) response.getParam();
                // The timer goes on from the time the camera reports.
                if (recordeTime != 0) {
                    mRecordeTime = recordeTime;
                } else {
                    mRecordeTime = (int) response.getParam();
                }
                mCountTimer.startCount(mRecordeTime);
                break;
            }
            default:
                break;
        }
        // Every value except the menu ones goes to the data-change listener as a one-entry map of
        // value to param, after the mode in mCameraModel is applied again. A param that is not a
        // String, such as the get_file_complete array, fails the cast; the exception is printed
        // and both steps are skipped.
        if (!response.getValue().equals("menu_on") && !response.getValue().equals("menu_off")) {
            try {
                String param = (String) response.getParam();
                Map<String, String> map = new HashMap<>();
                map.put(value, param);
                int mode = ambModeToLyMode(mCameraModel);
                if (mode != -1) {
                    syncCamMode(mode);
                }
                if (getDataChangeListener() != null) {
                    getDataChangeListener().onDataChange(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only events chosen above are broadcast. A mode change also pushes mode and resolution
        // updates and IDLE, and every event except MENU_ON is followed by a stream refresh.
        if (event >= 0) {
            sendCamEvent(event);
            if (event == CamEvent.CAMERA_MODEL_CHANGE) {
                syncCameraModeChange();
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
            }
            if (event != CamEvent.MENU_ON) {
                sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
            }
        }
    }

    /**
     * Called by the record timer with elapsed seconds, which SJCamTools formats for display.
     */
    @Override
    public void countTimer(int seconds) {
        syncCameraRecordTime(SJCamTools.formatTime(seconds));
    }

    /**
     * Battery polling runs between onResume and onPause through the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCameraHandler.startRefreshBatteryStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraHandler.stopRefreshBatteryStatus();
    }

    /**
     * Socket loss reported by the protocol is passed to the handler as a lost-connection event.
     */
    @Override
    public void onSocketDisconnect() {
        if (mCameraHandler != null) {
            mCameraHandler.syncCameraLostConnection();
        }
    }

    //进入媒体库（sj8专用）
    public void inMediaLib() {
        // Only SJ8Pro cameras get message 2051; other models do nothing.
        if (isSJ8Pro) {
            mProtocol.sendCommand(2051, null);
        }
    }

    //退出媒体库（sj8专用）
    public void outMediaLib() {
        // Besides sending 2052, the stream is refreshed and the current app mode is sent again
        // through changeCameraModel with no listener.
        if (isSJ8Pro) {
            mProtocol.sendCommand(2052, null);
            sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
            changeCameraModel(getCameraModel(), null);
        }
    }

    public void getFile(String path, SJCamResponseListener<SJCamResponse> listener) {
        // The file is requested by path with message 1285, and the reply goes to listener.
        AmbCommand command = new AmbCommand().setMsgId(1285).setParam(path);
        mProtocol.sendCommand(command, listener);
    }

    /**
     * Only one listener is held and a new call replaces it; it receives the md5 and byte count
     * from get_file_complete notices.
     */
    public void addDownBitmapEventListener(DownBitmapEvent listener) {
        mDownBitmapEvent = listener;
    }

    /**
     * 解析媒体库返回的文件列表，param 每项为 "名称,缩略图相对路径,大文件相对路径,大小"
     */
    public List<MediaModel> getFileSJ8Pro(String src) {
        // Names ending in "MP4" become videos: every "MP4" is removed from the name and the rest
        // joined with the thumbnail and large-file parts, e.g. "V1.MP4" with thumbnail part "T"
        // gives SJ8_PRO_URL + "V1." + "T". Other names are photos whose thumbnail is the file
        // itself. Entries with a size of 0 or less are dropped.
        List<MediaModel> mList = new ArrayList<>();
        if (TextUtils.isEmpty(src)) {
            return mList;
        }
        try {
            if (src.startsWith("\uFEFF")) {//去掉UTF-8的BOM标记
                src = src.substring(1);
            }
            // A leading BOM is removed before parsing; a JSON error returns the entries built so
            // far, possibly none, unsorted.
            JSONObject json = new JSONObject(src);
            JSONArray array = json.getJSONArray("param");
            int pos = json.getInt("index");
            int total = json.getInt("total");
            for (int i = 0; i < array.length(); i++) {
                MediaModel model = new MediaModel();
                String item = array.getString(i);
                String[] names = item.split(",");
                String name = names[0];
                if (name.endsWith("MP4")) {
                    name = name.replace("MP4", "");
                    if (!TextUtils.isEmpty(names[1])) {
                        model.setThumbUrl(SJ8_PRO_URL + name + names[1]);
                    }
                    if (!TextUtils.isEmpty(names[2])) {
                        model.setOnLinePath(SJ8_PRO_URL_ONLINE + name + names[2]);
                    }
                    model.setType(1);
                } else {
                    model.setThumbUrl(SJ8_PRO_URL + names[0]);
                    model.setType(0);
                }
                model.setName(names[0]);
                model.setSize(FileUtils.parseFileSize(Long.parseLong(names[3])));
                model.setFpath(SJ8_PRO_URL + model.getName(), true, true);
                model.setAmba(true);
                model.setTimeFromName();
                model.setSj8FileSize(Long.parseLong(names[3]));
                if (!TextUtils.isEmpty(names[3]) && Long.parseLong(names[3]) > 0) {
                    mList.add(model);
                }
            }
            // When index + 1 equals total, e.g. index 2 of total 3, a "get_file_finish" marker
            // entry with size 0 is appended before sorting.
            if (pos + 1 == total) {
                //添加读取完毕标记
                MediaModel model = new MediaModel();
                model.setThumbUrl(SJ8_PRO_URL);
                model.setOnLinePath(SJ8_PRO_URL_ONLINE);
                model.setName("get_file_finish");
                model.setSize("0");
                model.setFpath(SJ8_PRO_URL + model.getName(), true, true);
                model.setAmba(true);
                model.setTimeFromName();
                model.setSj8FileSize(0L);
                mList.add(model);
            }
            Collections.sort(mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    private String lyModeToAmbMode(int mode) {
        // Mode numbers without a case, 1 among them, fall back to "normal_record"; for the cases
        // both list this is the reverse of ambModeToLyMode.
        String m = "normal_record";
        switch (mode) {
            case 8://慢动作
                m = "slow_video";
                break;
            case 9://短视频
                m = "video_capture";
                break;
            case 0://拍照
                m = "normal_capture";
                break;
            case 6://连拍
                m = "burst_capture";
                break;
            case 4://延时摄影
                m = "timelapse_photo";
                break;
            case 3://延时录像
                m = "timelapse_video";
                break;
            case 11://潜水
                m = "under_water";
                break;
            case 10://车载
                m = "car_mode";
                break;
            default:
                break;
        }
        return m;
    }


    @Override
    public int getCameraChip() {
        return CamChip.AMB;
    }

    /**
     * The live preview is read from the fixed "/live" RTSP path on AMBAHOST, whatever the model.
     */
    @Override
    public String getPreviewVideoUrl() {
        return "rtsp://" + SJCamera.AMBAHOST + "/live";
    }
}
