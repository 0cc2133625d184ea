/*
 * Shared codes for the camera's JSON protocol. These are negative error codes, numeric message ids
 * placed in msg_id, and strings for setting names, params, camera modes and event types. Interface
 * fields are implicitly public static final, so classes use them directly, as AmbProtocol does
 * with the session and settings ids.
 */
package com.selvitia.camera.amba;

public interface AmbConstant {
    /**
     * Negative failure codes. A reply whose rval is 0 counts as success, as AmbDataPack.isSuccess
     * checks.
     */
    int ERROR_UNKNOWN = -1;
    int ERROR_SESSION_START_FAIL = -3;
    int ERROR_SESSONID_INVALID = -4;
    int ERROR_REACH_MAX_CLNT = -5;
    int ERROR_JSON_PACKAGE_ERROR = -7;
    int ERROR_JSON_PACKAGE_TIMEOUT = -8;
    int ERROR_JSON_SYNTAX_ERROR = -9;
    int ERROR_INVALID_OPTION_VALUE = -13;
    int ERROR_INVALID_OPERATION = -14;
    int ERROR_HDMI_INSERTED = -16;
    int ERROR_NO_MORE_SPACE = -17;
    int ERROR_CARD_PROTECTED = -18;
    int ERROR_NO_MORE_MEMORY = -19;
    int ERROR_PIV_NOT_ALLOWED = -20;
    int ERROR_SYSTEM_BUSY = -21;
    int ERROR_APP_NOT_READY = -22;
    int ERROR_INVALID_PATH = -26;

    /**
     * Message ids go into the msg_id key. AmbProtocol compares a reply's msg_id with these values
     * to pick how to handle it.
     */
    int MSGID_GET_SETTING = 0x0001;
    int MSGID_SET = 0x0002;
    int MSGID_GET_ALL_CURRENT_SETTINGS = 0x0003;
    int MSGID_FORMAT = 0x0004;
    int MSGID_NOTIFICATION = 0x0007;
    int MSGID_GET_CURRENT_SETTINGS = 0x0009;
    String SET_VIDEO_TL_RESOLUTION = "tl_video_res";
    //文件推荐字段
    int MSGID_FILE_MODE = 0x0607;//文件的模式选择
    int MSGID_UPLOAD_FW = 0x0506;
    int MSGID_DELETE_FILE = 0x0501;

    int MSGID_TAKE_PHOTO = 0x0301;
    int MSGID_START_RECORD = 0x0201;
    String SET_VIDEO_RESOLUTION = "video_resolution";

    int MSGID_GET_RECORD_TIME = 0x0203;//获取录制时间和剩余时间

    String ON = "on";
    /**
     * The start-session request is sent with token 0. The param of its successful reply becomes
     * the token that AmbProtocol stamps on every later request.
     */
    int MSGID_START_SESSION = 0x0101;
    int MSGID_STOP_SESSION = 0x0102;

    String TYPE_VF_STOP = "vf_stop";
    /**
     * Mode names. Most of the EVENT_ values below add a start_ or stop_ prefix to one of them, as
     * normal_record becomes start_normal_record.
     */
    String CAMERA_MODEL_RECORD = "normal_record";//视频模式
    String CAMERA_MODEL_CAPTURE = "normal_capture";//拍照模式
    String CAMERA_MODEL_CAPTURE_TIMELAPSE = "timelapse_photo";//延时摄影模式

    String EVENT_START_RECORD_PHOTO = "start_video_capture";
    String EVENT_STOP_RECORD_PHOTO = "stop_video_capture";
    String EVENT_START_RECORD_TIMELAPSE = "start_timelapse_video";
    /**
     * The two timelapse pairs are crossed. EVENT_START_RECORD_TIMELAPSE1 and
     * EVENT_STOP_RECORD_TIMELAPSE hold the _record strings, while the other pair holds the _video
     * strings.
     */
    String EVENT_STOP_RECORD_TIMELAPSE1 = "stop_timelapse_video";
    String EVENT_START_RECORD_TIMELAPSE1 = "start_timelapse_record";
    String EVENT_STOP_RECORD_TIMELAPSE = "stop_timelapse_record";
    String EVENT_START_RECORD_CAR = "start_car_mode";
    String EVENT_STOP_RECORD_CAR = "stop_car_mode";
    String EVENT_START_RECORD_SLOW = "start_slow_video";
    String EVENT_STOP_RECORD_SLOW = "stop_slow_video";
    String EVENT_START_UNDER_WATER = "start_under_water_video";
    String EVENT_STOP_UNDER_WATER = "stop_under_water_video";

    /**
     * Holds the same string as TYPE_START_TIMELAPSE_PHOTO, so comparing a received value cannot
     * tell which of the two was meant.
     */
    String EVENT_START_CAPTURE_TIMELAPSE = "start_timelapse_photo";
    String EVENT_STOP_CAPTURE_TIMELAPSE = "stop_timelapse_photo";

    String EVENT_START_RECORD = "start_normal_record";
    String EVENT_STOP_RECORD = "stop_normal_record";

    String EVENT_START_CAPTURE = "start_normal_capture";
    String EVENT_STOP_CAPTURE = "stop_normal_capture";


    String TYPE_STOP_TIMELAPSE_RECORD = "end_timelapse_record";

    String SET_PHOTO_RESOLUTION = "photo_size";


    int MSGID_START_RTSP = 0x0103;
    String PARAM_START_RTSP = "none_force";
    int MSGID_SET_CLIENT_INFO = 0x0105; // tells the camera the phone address for its data socket
    int MSGID_STOP_RTSP = 0x0104;
    String TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";
    //客户端停止录制
    int MSGID_STOP_RECORD = 0x0202;
    //录制状态改变
    String TYPE_START_VIDEO_RECORD = "start_video_record";

    String EVENT_NO_CARD = "no_card";


    String TYPE_START_CAPTURE_SHOOT = "start_burst_capture";

    String TYPE_STOP_CAPTURE_SHOOT = "stop_burst_capture";


    String TYPE_START_PHOTO_CAPTURE = "start_photo_capture";
    /**
     * Completion types don't follow the start_ and stop_ pattern. For example, photo_taken follows
     * start_photo_capture.
     */
    String TYPE_PHOTO_CAPTURE_COMPLETE = "photo_taken";
    String TYPE_START_TIMELAPSE_PHOTO = "start_timelapse_photo";
    String TYPE_COMPLETE_TIMELAPSE_PHOTO = "complete_timelapse_photo";

    /**
     * Same string as EVENT_START_RECORD_TIMELAPSE1.
     */
    String TYPE_START_TIMELAPSE_RECORD = "start_timelapse_record";


    int MSGID_GET_THUMB = 0x0401;

    String TYPE_GET_THUMB_TCP = "TCP";
    String TYPE_GET_CAM_MODEL = "camera_mode";//获取相机当前的模式
    String TYPE_DEFAULT_SETTING = "default_setting";//清除恢复默认值


    String TYPE_SAVE_LOW_RESOLUTION = "save_low_resolution_clip";
    String TYPE_UPLOAD_FW_COMPLETE = "put_file_complete";
    String TYPE_UPLOAD_FW_FAIL = "put_file_fail";
    String TYPE_MENU_ON = "menu_on";
    String TYPE_MENU_OFF = "menu_off";

    String DELETE_PATH_7 = "/tmp/fuse_d";//老的删除文件
    String DELETE_PATH_12 = "/tmp";//删除文件

    String CAMERA_MODEL_RECORD_TIMELAPSE = "timelapse_video";
    String CAMERA_MODEL_CAPTURE_RECORD = "video_capture";
    String CAMERA_MODEL_SLOW_REC = "slow_video";
    String CAMERA_MODEL_UNDER = "under_water";
    String CAMERA_MODEL_CAR = "car_mode";

    String CAMERA_MODEL_CAPTURE_BURST = "burst_capture";


    //发送获取电池
    int MSGID_GET_BATTERY = 0x000d;
    int MSGID_SHUTDOWN = 0x000c;
    String PARAM_VALUE_SHUTDOWN = "cam_off";
    String TYPE_ADAPTER = "adapter";
    String CAMERA_MODEL_LIVE = "live";
    String TYPE_CAMERA_CLOCK = "camera_clock";//设置相机时间
    int MSGID_GET_DEVICEINFO = 0x000b;

}
