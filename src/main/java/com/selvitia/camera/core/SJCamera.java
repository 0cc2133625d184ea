/*
 * Abstract base that keeps the state shared by every chip family's camera: listeners, mode and
 * recording flags, and the parsed setting items. Subclasses report camera news through the
 * protected sync and sendCamEvent methods, which forward to one OnCameraListener when it is set.
 * setCameraParams (flat list) or setCameraParams2 (categories) loads the model's parameter table
 * through CameraParamPresenter; the syncSetting methods then write current values and option lists
 * into those same items. The static chip checks compare the Wi-Fi remote IP with the three host
 * constants and record the match in a field shared by all instances. The resolution getters pick
 * one of three quick-setting items based on the current mode.
 */
package com.selvitia.camera.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvitia.camera.R;
import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.amba.add.ConfFactory;
import com.selvitia.camera.amba.add.MFEvent;
import com.selvitia.camera.core.callback.OnCameraDisconnectListener;
import com.selvitia.camera.core.callback.OnCameraListener;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.core.callback.OnRefreshCameraConfigListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.core.params.CameraParamModel;
import com.selvitia.camera.core.params.CameraParamPresenter;
import com.selvitia.camera.core.params.ParamInterceptor;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.utils.PreferencesUtils;
import com.selvitia.camera.utils.SJCamTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Concrete subclasses supply the transport for shutter, settings, media and connection; this class
 * turns their results into listener calls and keeps the parsed settings that the resolution
 * getters and sync methods read.
 */
public abstract class SJCamera {
    private static final String TAG = "SJCamera";


    /**
     * Only one camera listener is held; setting a new one replaces the old one, and release or
     * removeCameraListener clear it, after which all sync callbacks become no-ops.
     */
    private OnCameraListener mCameraListener;
    /**
     * Stays null until the first addCameraDisconnectListener, and is reset to null by each
     * lost-connection notification.
     */
    private List<OnCameraDisconnectListener> mDisconnectListeners;
    /**
     * Replaced by each setCameraParams call and shared with SJCamManager; while it is non-null,
     * isConnection reports true.
     */
    protected List<SJCameraSettingItem> mSettingItems;
    /**
     * Built by setCameraParams2 and filled by syncSettingDefaultValue2; the flat-list methods
     * never read it.
     */
    private List<CameraModelCategory> cameraModelCategories;
    /**
     * Written only through syncCamMode and starts at 0, which equals CamMode.CAPTURE, so the
     * resolution getters treat an unsynced camera as being in photo mode.
     */
    private int mCamMode;
    private boolean isRecording;
    private boolean isPreviewVideo;
    private boolean isDebug;
    /**
     * These three point into mSettingItems and are chosen by initData from each item's
     * isQuickSettings flag; any of them may be null.
     */
    protected SJCameraSettingItem mImageResolution;
    protected SJCameraSettingItem mVideoResolution;
    protected SJCameraSettingItem mTlVideoResolution;
    private OnDataChangeListener mOnDataChangeListener;

    private OnRefreshCameraConfigListener mConfigListener;

    /**
     * Cache from cmd to option list, filled only by syncSettingCmd(String, List) and read by
     * syncSettingCmdNewUI to fill the categorized items.
     */
    private HashMap<String, List<String>> mCmdMap = new HashMap<>();

    public static final String AMBAPRO = "ambarellaPro";
    public static final String SJ8Air = "658-SJ8AIR";
    public static final String SJ9_683 = "683-SJ9";
    public static final String SJ8PLUS = "683-SJ8+";
    public static final String SJ8_NLENES = "683-SJ8+_NLENS";
    public static final String SJ8PRO = "SJCAMSJ8PRO";
    public static final String SJ4000X = "660-SJ4000X";
    public static final String SJ9_STRIKE = "ORLLOXPRO";


    public static final int BATTERY_STATE_TIME = 15 * 1000;

    // Each family's camera address; the system properties camera.host.amba, camera.host.ly and
    // camera.host.allwinner point them elsewhere, e.g. at a stand-in on this machine.
    public static final String AMBAHOST = System.getProperty("camera.host.amba", "192.168.42.1");
    public static final String LYHOST = System.getProperty("camera.host.ly", "192.168.1.254");
    public static final String ALLWINNERHOST = System.getProperty("camera.host.allwinner", "192.168.100.1");

    /**
     * Shared by every instance and written by each isConnectionCamWifi call; before the first call
     * it holds 0, which matches no CamChip value.
     */
    private static int sCurrentChip;

    private boolean isPanoramCam;

    public void setCameraListener(OnCameraListener listener) {
        this.mCameraListener = listener;
    }

    public void removeCameraListener() {
        this.mCameraListener = null;
    }

    public void setDataChangeListener(OnDataChangeListener listener) {
        this.mOnDataChangeListener = listener;
    }

    public OnDataChangeListener getDataChangeListener() {
        return mOnDataChangeListener;
    }

    public interface OnDataChangeListener {
        void onDataChange(Map<String, String> map);
    }


    /**
     * This method and the other sync helpers do nothing when no camera listener is set, so
     * subclasses can call them at any time without checking.
     */
    protected void syncCameraBatteryChange(int battery) {
        if (hasCameraListener()) mCameraListener.onCameraBatteryChange(battery);
    }

    protected void syncCameraResolutionChange() {
        if (hasCameraListener()) mCameraListener.onCameraResolutionChange();
    }

    protected void syncCameraModeChange() {
        if (hasCameraListener()) mCameraListener.onCameraModeChange();
    }

    /**
     * Lost-connection listeners fire once: the list is dropped as they are notified, so every
     * screen that wants the next disconnect must call addCameraDisconnectListener again.
     */
    protected void syncCameraLostConnection() {
        // The main listener hears about the loss before the one-shot disconnect listeners do.
        if (hasCameraListener()) mCameraListener.onCameraLostConnection();

        // The list is dropped before the listeners are told, so a listener may remove itself or
        // add a listener for the next disconnect from inside its callback.
        if (mDisconnectListeners != null && mDisconnectListeners.size() > 0) {
            List<OnCameraDisconnectListener> listeners = mDisconnectListeners;
            mDisconnectListeners = null;
            for (OnCameraDisconnectListener listener : listeners) {
                listener.onCameraDisconnectListener();
            }
        }

    }

    protected void syncCameraRecordTime(String time) {
        if (hasCameraListener()) mCameraListener.onCameraRecordTime(time);
    }

    /**
     * Does nothing after a disconnect has fired, because by then the list has already been
     * dropped.
     */
    public void removeCameraDisconnectListener(OnCameraDisconnectListener listener) {
        if (mDisconnectListeners != null)
            mDisconnectListeners.remove(listener);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice on the next
     * disconnect.
     */
    public void addCameraDisconnectListener(OnCameraDisconnectListener onCameraDisconnectListener) {
        if (mDisconnectListeners == null) mDisconnectListeners = new ArrayList<>();

        mDisconnectListeners.add(onCameraDisconnectListener);
    }

    protected boolean hasCameraListener() {
        return mCameraListener != null;
    }

    /**
     * data may be null; the single-argument overload always passes null.
     */
    protected void sendCamEvent(int type, Bundle data) {
        if (hasCameraListener()) mCameraListener.onCameraEvent(type, data);
    }

    protected void sendCamEvent(int type) {
        sendCamEvent(type, null);
    }

    public abstract void shutter(boolean start, SJCamResponseListener<SJCamResponse> listener);

    public abstract void setting(String cmd, String param, SJCamResponseListener<SJCamResponse> response);

    public abstract void deleteMediaFile(String dir, SJCamResponseListener<SJCamResponse> response);

    public abstract void getMediaList(MediaType type, SJCamResponseListener<List<MediaModel>> response);

    public abstract void changeCameraModel(int camMode, SJCamResponseListener<SJCamResponse> response);

    public abstract void changeResolution(int res, SJCamResponseListener<SJCamResponse> response);

    public abstract void formatCameraSDCard(SJCamResponseListener<SJCamResponse> response);

    public abstract void shutdown();

    public abstract void reSetCamera(SJCamResponseListener<SJCamResponse> response);

    public abstract String getPreviewVideoUrl();

    public abstract boolean deleteMediaFile(String dir);

    public abstract void connection(Context context, OnConnectionCameraListener listener);

    public abstract void startCameraEventlistener();

    public abstract void setCameraWifi(String ssid, String psw, SJCamResponseListener<SJCamResponse> streamResponseListener);

    public abstract void syncCameraClock();

    public abstract void refreshBatteryStatus();

    public abstract int getCameraChip();

    public abstract boolean isAmbaPro();

    public abstract boolean isNewUi();

    public abstract boolean isSj8pro();

    public abstract boolean isSupportShortVideoMode();

    /**
     * Does nothing here; a subclass can override it to reload its configuration.
     */
    public void refreshCameraConfig() {

    }

    public abstract Bundle getCameraExInfo();

    /**
     * Returns true only when Wi-Fi is on and the remote IP equals one of the three host constants,
     * checked in the order AMB, LY, ALLWINNER. On any other result, including Wi-Fi off, it stores
     * CamChip.NOT.
     */
    public static boolean isConnectionCamWifi(Context context) {
        if (SJCamTools.isWifiOpened(context)) {
            String ip = SJCamTools.getWifiRemoteIp(context);
            if (TextUtils.equals(ip, AMBAHOST)) {
                sCurrentChip = CamChip.AMB;
                return true;
            } else if (TextUtils.equals(ip, LYHOST)) {
                sCurrentChip = CamChip.LY;
                return true;
            } else if (TextUtils.equals(ip, ALLWINNERHOST)) {
                sCurrentChip = CamChip.ALLWINNER;
                return true;
            }
        }
        sCurrentChip = CamChip.NOT;
        return false;
    }

    /**
     * Each of these checks queries Wi-Fi again instead of reading the stored chip, so the answer
     * reflects the current network.
     */
    public static boolean isAmbaCamera(Context context) {
        isConnectionCamWifi(context);
        return sCurrentChip == CamChip.AMB;
    }

    public static boolean isLYCamera(Context context) {
        isConnectionCamWifi(context);
        return sCurrentChip == CamChip.LY;
    }

    public static boolean isAllwinnerCamera(Context context) {
        isConnectionCamWifi(context);
        return sCurrentChip == CamChip.ALLWINNER;
    }

    /**
     * Returns null without touching mSettingItems when the model or its name is empty. If the
     * presenter finds no parameters or they are disabled, it also returns null, but by then the
     * old list has already been cleared, and that list is the same object SJCamManager holds.
     */
    protected List<SJCameraSettingItem> setCameraParams(Context context, CameraInfoModel model, ParamInterceptor interceptor) {

        this.isPanoramCam = false;


        if (model == null || TextUtils.isEmpty(model.getCameraModel())) return null;


        if (mSettingItems != null)
            mSettingItems.clear();

        CameraParamPresenter presenter = new CameraParamPresenter(context);


        CameraParamModel params = presenter.getParams(model.getCameraModel(), interceptor);

        if (params == null || !params.isEnable()) return null;


        getCameraExInfo();
        mSettingItems = presenter.parseCameraParams(params);

        // Must run after mSettingItems is replaced so the quick-setting resolution fields point at
        // the new items. A flag that no new item has leaves its field null.
        initData();
        // Publishes the same list object to the manager singleton, so later edits to items through
        // the sync methods are visible there too.
        SJCamManager.getSjCamManager().setSettingItems(mSettingItems);

        return mSettingItems;
    }

    /**
     * Follows the same guards as setCameraParams but builds categories and does not call initData,
     * so the three resolution fields keep whatever the flat list last set.
     */
    protected List<CameraModelCategory> setCameraParams2(Context context, CameraInfoModel model, ParamInterceptor interceptor) {

        this.isPanoramCam = false;


        if (model == null || TextUtils.isEmpty(model.getCameraModel())) return null;


        if (cameraModelCategories != null)
            cameraModelCategories.clear();

        CameraParamPresenter presenter = new CameraParamPresenter(context);


        CameraParamModel params = presenter.getParams(model.getCameraModel(), interceptor);

        if (params == null || !params.isEnable()) return null;


        getCameraExInfo();

        cameraModelCategories = presenter.parseCameraParamsv2(params);

        initCameraData(cameraModelCategories);
        return cameraModelCategories;
    }

    /**
     * Copies the manager's current setting values into each categorized item; a cmd that is
     * missing or empty in the map gets "0". When the manager has no map, the items keep the values
     * they were parsed with.
     */
    private void initCameraData(List<CameraModelCategory> categories) {


        Map<String, String> map = SJCamManager.getSjCamManager().getSettingValues();

        if (map != null) {


            ArrayList<String> cmds = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                CameraModelCategory cameraModelCategory = categories.get(i);
                List<SJCameraSettingItem> settingItems = cameraModelCategory.getSettingItem();
                for (int j = 0; j < settingItems.size(); j++) {

                    SJCameraSettingItem sjCameraSettingItem = settingItems.get(j);
                    String value = map.get(sjCameraSettingItem.cmd);
                    sjCameraSettingItem.paramValue = TextUtils.isEmpty(value) ? "0" : value;

                    if (!TextUtils.isEmpty(sjCameraSettingItem.cmd) && !TextUtils.isEmpty(value))
                        cmds.add(sjCameraSettingItem.cmd);
                }
            }
        }


    }

    /**
     * Builds a new list on each call. It skips null entries, items without a cmd, and CATEGORY
     * header rows, and returns an empty list when no settings have been loaded.
     */
    public List<SJCameraSettingItem> getAllCommands() {
        List<SJCameraSettingItem> list = new ArrayList<>();
        if (mSettingItems != null) {
            for (SJCameraSettingItem item : mSettingItems) {
                if (item == null || TextUtils.isEmpty(item.cmd) || item.type == SJCameraSettingItem.Type.CATEGORY) continue;
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Returns the live list rather than a copy, or null before setCameraParams has produced one.
     */
    public List<SJCameraSettingItem> getCameraParams() {
        return mSettingItems;
    }


    /**
     * isQuickSettings 1, 2 and 3 mark the image, video and timelapse-video resolution items. If
     * several items share a flag, the last one in the list wins; a flag no item has leaves its
     * field null.
     */
    private void initData() {
        // Cleared first so that a camera without, for example, a timelapse item does not keep the
        // previous camera's item.
        mImageResolution = mVideoResolution = mTlVideoResolution = null;
        if (mSettingItems == null || mSettingItems.size() == 0) return;

        for (SJCameraSettingItem item : mSettingItems) {
            if (item.isQuickSettings == 1) mImageResolution = item;
            else if (item.isQuickSettings == 2) mVideoResolution = item;
            else if (item.isQuickSettings == 3) mTlVideoResolution = item;
        }
    }

    /**
     * Linear search that returns the first item whose cmd matches, or null when the list is empty
     * or nothing matches.
     */
    protected SJCameraSettingItem getSettingItem(String cmd) {
        if (mSettingItems == null || mSettingItems.size() == 0) return null;
        SJCameraSettingItem sjCameraSettingItem = null;
        for (SJCameraSettingItem item : mSettingItems) {
            if (item != null && TextUtils.equals(item.cmd, cmd)) {
                sjCameraSettingItem = item;
                break;
            }
        }
        return sjCameraSettingItem;
    }

    /**
     * @param defaultValues : Map<cmd, defaultValues>
     */
    protected void syncSettingDefaultValue(Map<String, String> defaultValues) {
        // Every item is overwritten, not only those in the map; for example, with the map {a=3},
        // item a becomes "3" and any item b becomes "0".
        if (mSettingItems == null || mSettingItems.size() == 0 || defaultValues == null || defaultValues.size() == 0) {
            log(Log.INFO, "syncSettingDefaultValue--->>>失败！SJCameraSettingItem:List or defaultValues:Map is null");
            return;
        }

        for (SJCameraSettingItem item : mSettingItems) {
            String value = defaultValues.get(item.cmd);
            item.paramValue = TextUtils.isEmpty(value) ? "0" : value;
        }

    }

    /**
     * Same rule as the flat version, applied to every item in every category, after which the
     * updated categories are published to SJCamManager.
     */
    protected void syncSettingDefaultValue2(Map<String, String> defaultValues) {
        if (cameraModelCategories == null || cameraModelCategories.size() == 0 || defaultValues == null || defaultValues.size() == 0) {
            log(Log.INFO, "syncSettingDefaultValue--->>>失败！SJCameraSettingItem:List or defaultValues:Map is null");
            return;
        }


        Iterator<CameraModelCategory> iterator = cameraModelCategories.iterator();
        while (iterator.hasNext()) {

            List<SJCameraSettingItem> settingItem = iterator.next().getSettingItem();

            for (SJCameraSettingItem item : settingItem) {
                String value = defaultValues.get(item.cmd);
                item.paramValue = TextUtils.isEmpty(value) ? "0" : value;
            }
        }
        SJCamManager.getSjCamManager().setSettingCategory(cameraModelCategories);
    }


    /**
     * 针对性 cmd 更新
     */
    protected void syncSettingDefaultValue(String cmd, String paramValue) {
        // Unlike the map version, an empty value is rejected here rather than turned into "0", and
        // an unknown cmd is silently ignored.
        if (mSettingItems == null || mSettingItems.size() == 0 || TextUtils.isEmpty(cmd) || TextUtils.isEmpty(paramValue)) {
            log(Log.INFO, "syncSettingDefaultValue--->>>失败！");
            return;
        }

        SJCameraSettingItem item = getSettingItem(cmd);
        if (item != null) item.paramValue = paramValue;
    }

    /**
     * @param cmds : Map<cmd, command>
     */
    protected void syncSettingCmd(Map<String, List<String>> cmds) {
        // Map keys that match no item are ignored. This overload does not record anything in
        // mCmdMap, so syncSettingCmdNewUI will not see these lists.
        if (mSettingItems == null || mSettingItems.size() == 0 || cmds == null || cmds.size() == 0) {
            log(Log.INFO, "syncSettingCmd--->>>失败！SJCameraSettingItem:List or cmds:Map is null");
            return;
        }

        for (Map.Entry<String, List<String>> entry : cmds.entrySet()) {
            SJCameraSettingItem item = getSettingItem(entry.getKey());

            if (item != null && !TextUtils.isEmpty(item.cmd)) {
                item.setListCommand(entry.getValue());
            }
        }
    }

    /**
     * Applies the cached command lists to the categorized settings.
     */
    protected void syncSettingCmdNewUI() {
        // Reads the categories held by SJCamManager rather than cameraModelCategories. An item
        // whose cmd is not cached gets a null list from mCmdMap.get.
        List<CameraModelCategory> settingCategory = SJCamManager.getSjCamManager().getSettingCategory();

        if (settingCategory == null || settingCategory.size() == 0 || mCmdMap == null ||
                mCmdMap.size() == 0) {
            log(Log.INFO, "syncSettingCmd--->>>失败！SJCameraSettingItem:List or cmds:Map is null");
            return;
        }
        for (int i = 0; i < settingCategory.size(); i++) {
            CameraModelCategory cameraModelCategory = settingCategory.get(i);

                List<SJCameraSettingItem> settingItems = cameraModelCategory.getSettingItem();

                for (int index = 0; index < settingItems.size(); index++) {
                    SJCameraSettingItem sjCameraSettingItem = settingItems.get(index);
                    if (!TextUtils.isEmpty(sjCameraSettingItem.cmd)) {
                        sjCameraSettingItem.setListCommand(mCmdMap.get(sjCameraSettingItem.cmd));
                    }
                }
        }
        // Tells the settings view through the event bus to redraw with the new option lists; this
        // is skipped when the early return above is taken.
        EventBusUtils.post(new MFEvent(ConfFactory.EVENT_UPDATE_CAMERA_SETTINGVIEW, null));
    }

    /**
     * @param cmd     : setting cmd
     * @param command : command list for the cmd
     */
    protected void syncSettingCmd(String cmd, List<String> command) {

        // Caching needs a matching item in the flat list, so mCmdMap only fills after
        // setCameraParams has built mSettingItems.
        SJCameraSettingItem item = getSettingItem(cmd);
        if (item == null || TextUtils.isEmpty(item.cmd)) {
            return;
        } else {
            item.setListCommand(command);
            mCmdMap.put(cmd, command);
        }
    }

    /**
     * True once any flat list exists, including an empty one or one cleared by a failed
     * setCameraParams call.
     */
    protected boolean isConnection() {
        return mSettingItems != null;
    }

    /**
     * 获取当前分辨率
     */
    public SJCameraSettingItem getCurrentResolution() {
        // Only the four basic modes map to an item; any other mode, such as PLAYBACK (2), yields
        // null.
        int model = getCameraModel();
        SJCameraSettingItem item = null;
        switch (model) {
            case CamMode.CAPTURE:
            case CamMode.CAPTURE_TIMELAPSE:
                item = mImageResolution;
                break;
            case CamMode.RECORD:
                item = mVideoResolution;
                break;
            case CamMode.RECORD_TIMELAPSE:
                // A timelapse recording without its own item reuses the video resolution item.
                item = mTlVideoResolution == null ? mVideoResolution : mTlVideoResolution;
                break;
        }
        return item;
    }

    public String getCurrentResolutionValue() {
        SJCameraSettingItem resolution = getCurrentResolution();
        // Falls back to an empty string when no item applies.
        if (resolution != null) return resolution.getDefaultValue();
        return "";
    }

    public int getCurrentResolutionIndex() {
        SJCameraSettingItem resolution = getCurrentResolution();
        // Falls back to 0 when no item applies, which a caller cannot tell apart from a real first
        // option.
        if (resolution != null) return resolution.getDefaultId();
        return 0;
    }

    /**
     * 获取分辨率列表
     */
    public List<SJCameraSettingItem.Items> getResolution() {

        // Example: in CAPTURE mode with no image item but a video item, control falls through and
        // returns the video list.
        int model = getCameraModel();
        // Falls through to the next resolution when the preferred one is missing
        switch (model) {
            case CamMode.CAPTURE:
            case CamMode.CAPTURE_TIMELAPSE:
                if (mImageResolution != null) return mImageResolution.list;
            case CamMode.RECORD:
                if (mVideoResolution != null) return mVideoResolution.list;
            case CamMode.RECORD_TIMELAPSE:
                // Reached directly in timelapse-record mode or by falling through; it prefers the
                // timelapse list and otherwise uses the video list.
                if (mVideoResolution == null && mTlVideoResolution == null) return null;
                return mTlVideoResolution == null ? mVideoResolution.list : mTlVideoResolution.list;
        }
        return null;
    }

    /**
     * These setters are meant for subclasses, which report the camera's recording state and mode
     * here as they learn of them.
     */
    protected void syncRecordingStatus(boolean isRecording) {
        this.isRecording = isRecording;
    }

    protected void syncCamMode(int mode) {
        this.mCamMode = mode;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public int getCameraModel() {
        return mCamMode;
    }

    /**
     * Clears only the main listener; disconnect listeners and the config listener remain
     * registered.
     */
    public void release() {
        this.mCameraListener = null;
    }

    public void setRefreshConfigListener(OnRefreshCameraConfigListener listener) {
        this.mConfigListener = listener;
    }

    public void syncRefreshCameraConfig() {
        if (mConfigListener != null) mConfigListener.onRefreshCameraConfig();
    }

    /**
     * onResume and onPause toggle the flag that subclasses read through isPreviewVideo.
     */
    public void onResume() {
        this.isPreviewVideo = true;
    }

    public void onPause() {
        this.isPreviewVideo = false;
    }

    protected boolean isPreviewVideo() {
        return isPreviewVideo;
    }

    private void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Prints only while isDebug is true; the field starts out false.
     */
    protected void log(int level, String msg) {
        if (isDebug) {
            Log.println(level, TAG, msg);
        }
    }

    /**
     * Each listener is handled independently: passing both calls the success callback and then the
     * error callback, and passing neither does nothing.
     */
    protected void postResponseListener(SJCamResponseListener successListener, Object data, SJCamResponseListener errorListener) {
        if (successListener != null) successListener.onResponseSuccess(data);
        if (errorListener != null) errorListener.onResponseError();
    }

    public static void setUseCameraModel(Context context, String model) {
        // Saved under the preference key "cameraModel".
        PreferencesUtils.putString(context, "cameraModel", model);
    }

    public static int getCameraModelCover(Context context) {
        // Returns the same drawable for every context.
        return R.mipmap.ic_cover;
    }

    /**
     * Values stored by syncCamMode; the resolution getters only distinguish CAPTURE, RECORD,
     * RECORD_TIMELAPSE and CAPTURE_TIMELAPSE.
     */
    public interface CamMode {
        int CAPTURE = 0;
        int RECORD = 1;
        int RECORD_TIMELAPSE = 3;
        int CAPTURE_TIMELAPSE = 4;
        int CAMERA_MODEL_CAPTURE_SHOOT = 6;
        int CAMERA_MODEL_CAPTURE_RECORD = 9;
        int CAMERA_MODEL_SLOW_REC = 8;
        int CAMERA_MODEL_UNDER_WATER = 11;
        int CAMERA_MODEL_LIVE = 11;
        int CAMERA_MODEL_RECORD_SLOWLY = 5;
        int PLAYBACK = 2;
        int CAMERA_MODEL_CAR = 10;
    }

    /**
     * Codes passed as the type argument of sendCamEvent and delivered to
     * OnCameraListener.onCameraEvent.
     */
    public interface CamEvent {
        int RECORD_START = 1;       //录像开始
        int RECORD_STOP = 2;        //录像停止
        int CAPTURE_START = 3;      //抓捕开始
        int CAPTURE_STOP = 4;       //抓拍停止
        int RECORD_TIMELAPSE_START = 5; //延时摄影开始
        int RECORD_TIMELAPSE_STOP = 6;      //延时摄影停止
        int CAPTURE_TIMELAPSE_START = 7;    //延时摄影开始
        int CAPTURE_TIMELAPSE_STOP = 8;     //延时摄影停止

        int VIDEO_STREAM_REFRESH = 9;   //视频流刷新
        int CAMERA_MODEL_CHANGE = 10;   //模式切换
        int STORAGE_RUNOUT = 11;    //存储卡用完
        int MENU_ON = 12;   //菜单打开
        int MENU_OFF = 13;      //菜单关闭

        int BUSY = 14;      //键盘锁
        int IDLE = 15;      //键盘解锁
        int SHUTTER_ACTION_ERROR = 16;  //快门动作错误

        int PREVIEW_VIDEO_STOP = 17;    //预览停止
        int RESET_CAMERA = 18;      //刷新相机配置
        int SYNC_CONFIG_FINISH = 19;    //刷新相机配置完成
        int EVENT_NO_CARD = 20; //没有sd card

        int EVENT_UPDATE = 30;//相机升级
    }


    public enum MediaType {
        PHOTO, VIDEO, ALL
    }

    /**
     * Values written to sCurrentChip; NOT (-1) means the phone is not on a recognised camera
     * network.
     */
    public interface CamChip {
        int NOT = -1;
        int AMB = 1;
        int LY = 2;
        int ALLWINNER = 3;
    }
}
