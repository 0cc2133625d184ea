package com.selvitia.camera.core.params;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.R;
import com.selvitia.camera.amba.AmbaCamera;
import com.selvitia.camera.amba.add.JFSettingAdapterHelper;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCamera.CamMode;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnCamSettingsClickListener;
import com.selvitia.camera.utils.SJCamTools;
import com.selvitia.camera.widget.CamSettingItemWidget;

import java.util.List;

/**
 * 设置adapter
 */

public class CamSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read by position for both the view type and the binding, so this list's order is
     * the order shown on screen.
     */
    private List<SJCameraSettingItem> mDatas;
    private LayoutInflater mInflater;
    private OnCamSettingsClickListener mListener;
    /**
     * Read once when the adapter is built, so the adapter keeps using that camera object.
     */
    private final SJCamera camera;
    /**
     * Built from the same list as mDatas, so its option lookups see the rows the adapter binds.
     */
    private final JFSettingAdapterHelper jfSettingAdapterHelper;

    /**
     * Refreshed from the camera on every bind, so notifying the adapter after a mode change
     * re-evaluates every row's visibility.
     */
    private int mCameraModel;

    public CamSettingsAdapter(List<SJCameraSettingItem> datas, OnCamSettingsClickListener listener) {
        mDatas = datas;
        this.mListener = listener;
        camera = SJCamManager.getCamera();
        jfSettingAdapterHelper = new JFSettingAdapterHelper(datas);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for all later
        // rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        // viewType is the row's type field (see getItemViewType), so only CATEGORY rows get the
        // header layout and every other type, TOGGLE and LIST included, gets the normal row.
        if (viewType == SJCameraSettingItem.Type.CATEGORY) {
            return new TitleViewHolder(mInflater.inflate(R.layout.view_sjcamcore_settings_item_header, parent, false));
        } else {
            return new ItemViewHolder(mInflater.inflate(R.layout.view_sjcamcore_settings_normal, parent, false), mListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        SJCameraSettingItem item = mDatas.get(position);
        if (type == SJCameraSettingItem.Type.CATEGORY) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.tv_title.setText(item.title);

        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The mode-based visibility rules below apply only to AmbaCamera instances of the
            // matching model and firmware; for other cameras the visibility is never set here.
            if (camera instanceof AmbaCamera) {
                AmbaCamera ambaCamera = (AmbaCamera) camera;
                String modelName = ambaCamera.getCameraInfoModel().getCameraModel();
                String firVersion = ambaCamera.getCameraInfoModel().getFirVersion();
                mCameraModel = camera.getCameraModel();
                // && binds tighter than ||, so ambarellaPro matches at any firmware. Firmware is
                // compared part by part as numbers, so "1.2.10" is above "1.2.9".
                if (modelName.equals(SJCamera.SJ8PRO) && compareVersion(firVersion, "1.2.9") > 0||modelName.equals(SJCamera.AMBAPRO)) {
                    // Volume, video quality and audio are shown only in the record, capture-record
                    // and car modes.
                    if (TextUtils.equals(SJCameraSettingItem.VOLUME, item.cmd) || TextUtils.equals(SJCameraSettingItem.VIDEO_QUALITY,item.cmd)||TextUtils.equals( SJCameraSettingItem.AUDIO,item.cmd)) {
                        if (mCameraModel == CamMode.RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAR) {
                            itemViewHolder.setViewVisiable(true);
                        } else {
                            itemViewHolder.setViewVisiable(false);
                        }
                    } else if (TextUtils.equals(SJCameraSettingItem.LOOP_RECORDING, item.cmd) || TextUtils.equals(SJCameraSettingItem.ISO,item.cmd)) {
                        if (mCameraModel == CamMode.RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAR) {
                            itemViewHolder.setViewVisiable(true);
                        } else {
                            itemViewHolder.setViewVisiable(false);
                        }
                    } else if (TextUtils.equals(SJCameraSettingItem.SHUTTER_SPEED, item.cmd)) {
                        // In CAPTURE mode the shutter row shows only when the PHOTO_ISO option the
                        // helper reports is 0; in every other mode it is always shown.
                        if (mCameraModel == CamMode.CAPTURE) {
                            setShutterVisiable(itemViewHolder,SJCameraSettingItem.PHOTO_ISO);
                        }else{
                            itemViewHolder.setViewVisiable(true);
                        }
                    }else if (TextUtils.equals(SJCameraSettingItem.TIME_PHOTO_SHUTTER, item.cmd)) {
                        // Same rule as the shutter speed, but keyed on TIME_PHOTO_ISO in the
                        // timelapse capture mode.
                        if (mCameraModel == CamMode.CAPTURE_TIMELAPSE) {
                            setShutterVisiable(itemViewHolder,SJCameraSettingItem.TIME_PHOTO_ISO);
                        } else {
                            itemViewHolder.setViewVisiable(true);
                        }
                    }else if (TextUtils.equals(SJCameraSettingItem.GYRO_STABILIZER, item.cmd)) {
                        // Record and car modes use the helper's first gyro rule, and
                        // capture-record mode uses its second; every other mode hides the row.
                        if (mCameraModel == CamMode.RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAR) {
                            setGyroVisiable(itemViewHolder);
                        } else if(mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_RECORD){
                            setGyroVisiable2(itemViewHolder);
                        }else {
                            itemViewHolder.setViewVisiable(false);
                        }
                    }else if (TextUtils.equals(SJCameraSettingItem.ENCODING, item.cmd)) {
                        if (mCameraModel == CamMode.RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAR) {
                            setEncodeingVisiable(itemViewHolder);
                        } else {
                            itemViewHolder.setViewVisiable(false);
                        }
                    } else if (TextUtils.equals(SJCameraSettingItem.DISTORTION_CORRECTION, item.cmd)) {
                        // Only record, capture-record and car modes can show distortion
                        // correction, and then only if the helper allows it; both other branches
                        // hide it.
                        if (mCameraModel == CamMode.RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_RECORD || mCameraModel == CamMode.CAMERA_MODEL_CAR) {
                            setDistortionVisiable(itemViewHolder);
                        } else if (mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_SHOOT) {
                            itemViewHolder.setViewVisiable(false);
                        } else {
                            itemViewHolder.setViewVisiable(false);
                        }
                    }else if (TextUtils.equals(SJCameraSettingItem.TIME_STAMP, item.cmd)) {
                        // Time stamp visibility depends only on the helper, not on the mode.
                        setTimeStampVisiable(itemViewHolder);
                    } else if (TextUtils.equals(SJCameraSettingItem.RAW, item.cmd)) {
                        // RAW is hidden only in the capture-shoot mode.
                        if (mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_SHOOT) {
                            itemViewHolder.setViewVisiable(false);
                        } else {
                            itemViewHolder.setViewVisiable(true);
                        }
                    }else if (TextUtils.equals(SJCameraSettingItem.PHOTO_QUALITY, item.cmd)) {
                        if (mCameraModel == CamMode.CAMERA_MODEL_CAPTURE_SHOOT || mCameraModel == CamMode.CAPTURE_TIMELAPSE) {
                            itemViewHolder.setViewVisiable(false);
                        }else{
                            itemViewHolder.setViewVisiable(true);
                        }
                    } else if (TextUtils.equals(SJCameraSettingItem.ROTATE, item.cmd)) {
                        // Rotate is hidden only in timelapse recording.
                        if (mCameraModel == CamMode.RECORD_TIMELAPSE) {
                            itemViewHolder.setViewVisiable(false);
                        }else{
                            itemViewHolder.setViewVisiable(true);
                        }
                    } else if (TextUtils.equals(SJCameraSettingItem.COLOR_PROFILE, item.cmd)) {
                        int option = jfSettingAdapterHelper.getCurrentGyroOrISO(SJCameraSettingItem.GYRO_STABILIZER);//陀螺仪
                        // Any option value other than 1, including 0, shows the row.
                        if (option == 1) {//打开陀螺仪时隐藏色彩配置
                            itemViewHolder.setViewVisiable(false);
                        }else{
                            itemViewHolder.setViewVisiable(true);
                        }
                    } else {
                        itemViewHolder.setViewVisiable(true);
                    }
                }
            }
            // The title is set whatever the camera or mode, after visibility is decided.
            itemViewHolder.item.setTitle(item.title);

            // The style argument depends only on the item type: the five action or text types
            // share 0, TOGGLE uses 2 and LIST uses 1. The SEEKBAR type has no case, so its style
            // is not set here.
            switch (item.type) {
                case SJCameraSettingItem.Type.TEXT:
                case SJCameraSettingItem.Type.WIFISETTING:
                case SJCameraSettingItem.Type.FORMATSDCARD:
                case SJCameraSettingItem.Type.RESET:
                case SJCameraSettingItem.Type.TITLE:
                    itemViewHolder.item.setShowStyle(0);
                    break;
                case SJCameraSettingItem.Type.TOGGLE:
                    // getDefaultId returns the position of the option whose command equals
                    // paramValue, so with options "0" (off) and "1" (on) and paramValue "1" the
                    // switch is checked. With no match, the index kept from an earlier lookup is
                    // used.
                    itemViewHolder.item.setChecked(item.getDefaultId() > 0);
                    itemViewHolder.item.setShowStyle(2);
                    break;
                case SJCameraSettingItem.Type.LIST:
                    // Shows the display text of the current option, or an empty description when
                    // paramValue matches no option command.
                    itemViewHolder.item.setDesc(item.getDefaultValue());
                    itemViewHolder.item.setShowStyle(1);
                    break;
            }
        }
    }
    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
     */
    private static int compareVersion(String version, String other) {
        String[] parts = version.split("\\."), others = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, others.length); i++) {
            // For example, "1.2" against "1.2.9" pads the first with a 0, so the third parts give
            // 0 - 9 = -9 and the result is negative.
            int diff = SJCamTools.strToInt(i < parts.length ? parts[i] : "0") - SJCamTools.strToInt(i < others.length ? others[i] : "0");
            if (diff != 0) return diff;
        }
        return 0;
    }

    //设置shutter的值，如果是自动，则取列表第一项，若为手动则取当前值
    private void setShutterValueAtuo(SJCameraSettingItem settitem,String shutterpath) {
        // Option 1 makes the first option current; any other value only refreshes paramValueIndex
        // from the existing paramValue.
        int option = jfSettingAdapterHelper.getCurrentGyroOrISO(shutterpath);
        if (option == 1) {
            //自动 通过后台返回的list去赋值
            settitem.setShutterDefaultValue();
        }else {
            //手动 取当前设置项的值
            settitem.getDefaultValue();
        }
    }
    /*
    陀螺仪的可见性设置
     */
    private void setGyroVisiable2(ItemViewHolder holder){
        // Used for the capture-record mode; setGyroVisiable serves record and car modes.
        holder.setViewVisiable(jfSettingAdapterHelper.gyroVisiable2());
    }
    //设置 快门速度是否可见
    private void setShutterVisiable(ItemViewHolder holder,String opt) {
        int option = jfSettingAdapterHelper.getCurrentGyroOrISO(opt);
        // Any other value, 1 included, hides the row.
        holder.setViewVisiable(option == 0);//仅当该选项为0时才显示
    }
    /*
    陀螺仪的可见性设置
     */
    private void setGyroVisiable(ItemViewHolder holder){
        holder.setViewVisiable(jfSettingAdapterHelper.gyroVisiable());

    }

    /*
    编码格式的可见性设置
     */
    private void setEncodeingVisiable(ItemViewHolder holder){
        holder.setViewVisiable(jfSettingAdapterHelper.encodeingVisiable());
    }
    /*
    畸变矫正的可见性设置
     */
    private void setDistortionVisiable(ItemViewHolder holder){
        holder.setViewVisiable(jfSettingAdapterHelper.distortionVisiable());
    }
    /*
   时间戳的可见性设置
    */
    private void setTimeStampVisiable(ItemViewHolder holder){
        holder.setViewVisiable(jfSettingAdapterHelper.timeStampVisiable());
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty screen instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's own type constant, so CATEGORY arrives as -1; onCreateViewHolder and
        // onBindViewHolder both branch on it.
        return mDatas.get(position).type;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The header layout's root is used directly as the TextView, so that layout must be a
            // single TextView.
            tv_title = (TextView) itemView;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        CamSettingItemWidget item;

        public ItemViewHolder(View itemView, OnCamSettingsClickListener listener) {
            super(itemView);
            // The click listener is attached to the inner widget, not to the row root.
            item = itemView.findViewById(R.id.cw_item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("=============");
                    if (listener != null) {
                        // The position at click time is passed on, so it matches the row's current
                        // place in mDatas.
                        listener.onCamSettingsClick(getLayoutPosition());
                    }
                }
            });
        }

        public void setViewVisiable(boolean visible){
            // GONE rather than INVISIBLE, so a hidden row takes no space in the list.
            item.getMyRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
