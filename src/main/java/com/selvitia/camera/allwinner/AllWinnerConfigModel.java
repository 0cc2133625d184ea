/*
 * Decodes a configuration payload through UNIOCtrlDefs.AW_cdr_net_config into three things: a map
 * of settings keyed by numeric id, a recording flag, and a model and firmware version split from
 * the firmware text.
 */
package com.selvitia.camera.allwinner;

import androidx.collection.ArrayMap;

import com.meltelin.un.tool.util.UNIOCtrlDefs;

import java.util.Map;

public class AllWinnerConfigModel {

    /**
     * Keys and values are both stored as decimal strings, so key 40961 becomes "40961";
     * getConfigMap hands out this same map, not a copy.
     */
    private Map<String, String> mConfigMap = new ArrayMap<>();
    private boolean isRecored;

    private String mFwVersion;
    private String mCamModel;

    public AllWinnerConfigModel(byte[] payload) {
        UNIOCtrlDefs.AW_cdr_net_config config = new UNIOCtrlDefs.AW_cdr_net_config(payload);
        addConfig(40961, config.record_quality);
        addConfig(40963, config.record_duration);
        addConfig(41028, config.record_delayp);
        addConfig(41034, config.record_slowp);
        addConfig(40973, config.record_sound);

        addConfig(40965, config.photo_quality);
        addConfig(41036, config.photo_timetakephotos);
        addConfig(41038, config.photo_automatictakephotos);
        addConfig(41048, config.photo_motiontakephotos);

        addConfig(40969, config.exposure);
        addConfig(40967, config.white_balance);
        addConfig(41046, config.image_rotation);
        addConfig(41040, config.led_freq);
        addConfig(41042, config.led_on_off);
        addConfig(40989, config.watermark);

        // Only a record_switch of exactly 1 counts as recording.
        isRecored = config.record_switch == 1;
        try {
            String version = new String(config.firmware_version, "UTF-8");
            // trim also strips NUL characters, since they sort below a space. For "X1-2.0" the
            // model is "X1" and the version is "2.0". Extra segments are ignored, and with fewer
            // than two segments both fields stay null.
            version = version.trim();
            String[] seg = version.split("-");
            if (seg != null) {
                if (seg.length >= 2) {
                    mCamModel = seg[0];
                    mFwVersion = seg[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addConfig(int key, int value) {
        mConfigMap.put(key + "", value + "");
    }


    public Map<String, String> getConfigMap() {
        return mConfigMap;
    }


    public boolean isRecored() {
        return isRecored;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public String getCamModel() {
        return mCamModel;
    }
}
