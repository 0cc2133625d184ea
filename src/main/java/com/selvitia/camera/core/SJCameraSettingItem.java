/*
 * Models one row of the camera settings screen: a title, the camera command name in cmd, the
 * current value in paramValue and, for choice settings, a list of options that each pair a display
 * value with a command. setListValue and setListCommand fill that option list, either from scratch
 * or by overwriting it in place. getDefaultValue finds the option whose command equals paramValue,
 * returns its text and stores its position in paramValueIndex; getDefaultId and
 * setShutterDefaultValue build on that lookup.
 */
package com.selvitia.camera.core;

import android.text.TextUtils;

import com.selvitia.camera.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SJCameraSettingItem implements Serializable {
    //setting Item 类型标识
    public interface Type {
        /**
         * Compared with the type field; the settings adapter uses the same value as its view type,
         * so CATEGORY (-1) rows get the header layout and all others the normal row layout.
         */
        int LIST = 0;
        int TOGGLE = 1;
        int SEEKBAR = 2;
        int TEXT = 3;
        int WIFISETTING = 4;
        int FORMATSDCARD = 5;
        int RESET = 6;
        int TITLE = 7;
        int CATEGORY = -1;
    }

    public static class Items {
        /**
         * Text shown for the option; command is the string matched against paramValue to find the
         * current choice.
         */
        public String value;
        public String command;
        public boolean isDefault;
    }

    public String title;
    public String cmd;
    /**
     * Command string of the current choice, not its display text; getDefaultValue looks it up
     * among the option commands.
     */
    public String paramValue;
    public int index;//adapter 回调给开发者setting item的下标参数
    public int type;//Type标识
    public boolean toggle;//是否可用
    public List<Items> list;
    //拓展属性
    public int paramValueIndex;//被选中的下标
    /**
     * The settings adapter compares these names with cmd to decide, per camera mode, whether a row
     * is shown.
     */
    public static String AUDIO = "Audio";// 声音（有卡）(开关)
    public static String LOOP_RECORDING = "Loop Recording";// 循环录像（有卡）
    public static String ISO = "ISO";// ISO(有卡)
    public static String VIDEO_QUALITY = "Video Quality";// 视频质量（有卡）
    public static String RESOLUTION = "Resolution";// 分辨率（有卡）
    public static String GYRO_STABILIZER = "Gyro Stabilizer";// 陀螺仪（有卡）(开关)
    public static String SHUTTER_SPEED = "Shutter Speed";// 快门速度（有卡）
    public static String VIDEO_PHOTO_RESOLUTION = "Video_photo Resolution";// 照片分辨率（有卡）
    public static String VOLUME = "Volume";// 音量（有卡）
    public static String IMAGE_SIZE = "Image Size";// 图片质量
    public static String PHOTO_ISO = "Photo ISO";// 照片的ISO
    public static String TIME_PHOTO_SHUTTER = "Time photo shutter";//延时摄影快门
    public static String ROTATE = "Rotate";//转动（开关）
    public static String COLOR_PROFILE = "Color Profile";//色彩配置
    public static String DISTORTION_CORRECTION = "Distortion Correction";//畸变矫正
    public static String ENCODING = "Encoding";
    public static String RAW = "RAW";
    public static String BURST_ISO = "Burst ISO";
    public static String TIME_PHOTO_ISO = "Time photo ISO";
    public static String TIME_STAMP = "Time Stamp";
    public static String PHOTO_QUALITY = "Photo Quality";

    public int isQuickSettings;//是否快捷设置，-1:非快捷设置

    /**
     * 设置动态列表值，如设置中的分辨率列表等等
     *
     * @param values
     */
    public void setListValue(List<String> values) {
        if (values == null) {
            return;
        }
        // With no list yet, one option is built per value and its command is its position as text,
        // so ["1080P", "4K"] gives commands "0" and "1".
        if (list == null) {
            list = new ArrayList<>();
            int i = 0;
            for (String value : values){
                Items items = new Items();
                items.value = value;
                items.command = i + "";
                list.add(items);
                i++;
            }
        } else {
            // An existing list is overwritten only for the first min(list.size(), values.size())
            // entries: extra values are ignored and extra options keep their old text. Commands
            // are reset to the position, so calling this after setListCommand replaces the
            // commands that call set.
            for (int i=0;i<list.size();i++){
                if (i < values.size()) {
                    String value = values.get(i);
                    list.get(i).value = value;
                    list.get(i).command = i + "";
                }
            }
        }
    }

    /**
     * Linear search, so with duplicate commands the first one wins. For example, with commands
     * "0", "1" and "2" and paramValue "2", it sets paramValueIndex to 2 and returns the third
     * value. On no match it returns "" and leaves paramValueIndex at its previous value.
     * TextUtils.equals treats two nulls as equal, so a null paramValue matches an option with a
     * null command.
     */
    public String getDefaultValue() {
        int index = 0;
        for (Items items : list) {
            if (TextUtils.equals(paramValue,items.command)) {
                paramValueIndex = index;
                return items.value;
            }
            index++;
        }
        return "";
    }
    //获取被选中的id
    public int getDefaultId(){
        // Called only for its side effect of refreshing paramValueIndex.
        getDefaultValue();
        return paramValueIndex;
    }
    /**
     * 设置列表值的cmd，如设置中的分辨率列表等等
     *
     * @param values
     */
    public void setListCommand(List<String> values) {
        if (values == null) {
            return;
        }
        // Options built here get a command but a null value until setListValue fills the text.
        if (list == null) {
            list = new ArrayList<>();
            for (String value : values){
                Items items = new Items();
                items.command = value;
                list.add(items);
            }
        } else {
            // Only the commands of existing options change; their display text stays as it was.
            for (int i=0;i<list.size();i++){
                if (i < values.size()) {
                    String value = values.get(i);
                    list.get(i).command = value;
                }
            }
        }
    }
    /**
     * Makes the first option the current one, for both the command and the index; it does nothing
     * when ListUtils reports the list empty.
     */
    public void setShutterDefaultValue() {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        paramValue = list.get(0).command;
        paramValueIndex = 0;
    }
}
