/*
 * Decides which camera setting rows to show from the values currently chosen in a list of setting
 * items. The list given to the constructor is kept by reference and read on every call, so later
 * changes to it show up in the results. Each visibility check reads the chosen resolution through
 * getCurrentResolution and compares it with fixed resolution strings. The encoding and distortion
 * checks also read, through getCurrentGyroOrISO, the position of another item's chosen value.
 */
package com.selvitia.camera.amba.add;

import android.text.TextUtils;

import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.utils.ListUtils;

import java.util.List;

public class JFSettingAdapterHelper {

    /**
     * Held by reference, not copied; when ListUtils.isEmpty reports it empty, both lookups fall
     * back to their defaults.
     */
    private List<SJCameraSettingItem> mDatas;

    public JFSettingAdapterHelper(List<SJCameraSettingItem> mDatas) {

        this.mDatas = mDatas;
    }

    /**
     * 以下分辨率不显示陀螺仪选项："720(1280x720) 240FPS", "4K (3840x2160) 50FPS", "4K (3840x2160) 60FPS", "1080(1920x1080) 120FPS",
     * 2.7K 50/60FPS, 1440 50/60FPS
     */
    public boolean gyroVisiable() {
        // The row is hidden for eight listed resolution strings; an empty resolution (no
        // resolution item found) matches none of them, so the row shows.
        String currentResolution = getCurrentResolution();
        return !"720(1280x720) 240FPS".equals(currentResolution) && !"4K (3840x2160) 50FPS".equals(currentResolution) && !"4K (3840x2160) 60FPS".equals(currentResolution) &&
                !"1080(1920x1080) 120FPS".equals(currentResolution) && !"2.7K (2720x1520) 50FPS".equals(currentResolution) && !"2.7K (2720x1520) 60FPS".equals(currentResolution) &&
                !"1440 (2560x1440) 50FPS".equals(currentResolution) && !"1440 (2560x1440) 60FPS".equals(currentResolution);
    }

    /**
     * This list is shorter than the one in gyroVisiable: the 720 240FPS mode and both 1440 modes
     * are not excluded, so for those this returns true.
     */
    public boolean gyroVisiable2() {
        String currentResolution = getCurrentResolution();
        return !"4K (3840x2160) 50FPS".equals(currentResolution) && !"4K (3840x2160) 60FPS".equals(currentResolution) &&
                !"1080(1920x1080) 120FPS".equals(currentResolution) && !"2.7K (2720x1520) 50FPS".equals(currentResolution) && !"2.7K (2720x1520) 60FPS".equals(currentResolution) ;
    }


    public boolean encodeingVisiable() {
        String currentResolution = getCurrentResolution();
        // An index of 1 means the item's chosen value is the second entry in its option list; a
        // missing item gives 0 and so does not hide the row.
        int currentGyroOrISO = getCurrentGyroOrISO(JFCameraSettingItem.GYRO_STABILIZER);
        return !"720(1280x720) 240FPS".equals(currentResolution) && !"4K (3840x2160) 50FPS".equals(currentResolution) && !"4K (3840x2160) 60FPS".equals(currentResolution) &&
                !"1080(1920x1080) 120FPS".equals(currentResolution) && currentGyroOrISO != 1;
    }


    public boolean distortionVisiable(){
        String currentResolution = getCurrentResolution();
        int currentGyroOrISO = getCurrentGyroOrISO(SJCameraSettingItem.ENCODING);
        // The 4K 50FPS and 60FPS modes always hide the row. For example, "4K (3840x2160) 30FPS"
        // returns true only when the encoding choice is not at index 1, while "1080(1920x1080)
        // 120FPS" reaches the final return true.
        if (!"4K (3840x2160) 50FPS".equals(currentResolution) && !"4K (3840x2160) 60FPS".equals(currentResolution)){
            // 4K 分辨率下只有编码选项不为第 2 项时才显示
            if ("4K (3840x2160) 24FPS".equals(currentResolution) || "4K (3840x2160) 25FPS".equals(currentResolution) || "4K (3840x2160) 30FPS".equals(currentResolution)
            ||"4K (3840x2160) 50FPS".equals(currentResolution) || "4K (3840x2160) 60FPS".equals(currentResolution) || "4K UItra (3840X2160) 24FPS".equals(currentResolution)
                    || "4K UItra (3840X2160) 30FPS".equals(currentResolution)){
              return  false || currentGyroOrISO != 1 ;
            }
            return true;
        }
        return false;
    }



    /**
     * Returns the default value of the first item whose cmd matches either resolution command, so
     * list order decides when both are present. Returns "" when no item matches.
     */
    public String getCurrentResolution() {
        if (!ListUtils.isEmpty(mDatas)) {
            for (SJCameraSettingItem item : mDatas) {
                if (TextUtils.equals(JFCameraSettingItem.RESOLUTION, item.cmd) || TextUtils.equals(JFCameraSettingItem.VIDEO_PHOTO_RESOLUTION, item.cmd)) {
                    return item.getDefaultValue();
                }
            }
        }

        return "";
    }


    /**
     * Finds the first item with this cmd and returns the index of the first option whose value
     * equals that item's default value. Zero is returned for a match at index 0 and also for no
     * item or no match, so these cases cannot be told apart; the checks here only test for index
     * 1.
     */
    public int getCurrentGyroOrISO(String strCMD) {
        if (!ListUtils.isEmpty(mDatas)) {
            for (SJCameraSettingItem item : mDatas) {
                if (TextUtils.equals(strCMD, item.cmd)) {

                    String defaultValue = item.getDefaultValue();
                    if (!ListUtils.isEmpty(item.list)) {
                        for (int i = 0; i < item.list.size(); i++) {
                            if (defaultValue.equals(item.list.get(i).value)) {
                                return i;
                            }
                        }
                    }

                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * Only the 4K 50FPS and 60FPS modes hide the time stamp row.
     */
    public boolean timeStampVisiable() {
        String currentResolution = getCurrentResolution();
        return !"4K (3840x2160) 50FPS".equals(currentResolution) && !"4K (3840x2160) 60FPS".equals(currentResolution);
    }
}
