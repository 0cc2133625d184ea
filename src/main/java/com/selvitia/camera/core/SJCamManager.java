/*
 * Process-wide holder for the active SJCamera and for the shared setting lists, categories and
 * values. initCamera builds the camera once from the first matching chip check: LY, then Amba,
 * then Allwinner. getCamera hands it out cast to the caller's type, and jumpToControlActivity
 * opens the control screen chosen by chip. release tears the camera down so that a later
 * initCamera can build a new one. The instance fields are plain references set and read by other
 * code.
 */
package com.selvitia.camera.core;

import android.content.Context;
import android.content.Intent;

import com.selvitia.camera.CamControlActivity;
import com.selvitia.camera.SJ8ProCameraControlActivity;
import com.selvitia.camera.SJ8ProCameraControlActivityNew;
import com.selvitia.camera.allwinner.AllwCamControlActivity;
import com.selvitia.camera.allwinner.AllwinnerCamera;
import com.selvitia.camera.amba.AmbaCamera;
import com.selvitia.camera.amba.add.CameraModelCategory;
import com.selvitia.camera.ly.LYCamera;

import java.util.List;
import java.util.Map;

public final class SJCamManager {
    private static SJCamManager sjCamManager;
    /**
     * Stays null until initCamera finds a match, and again after release.
     */
    private static SJCamera sjCamera;

    private List<SJCameraSettingItem> mSettingItems;
    private List<CameraModelCategory> mSettingCategory;
    private List<SJCameraSettingItem> totalSettingItems;

    private CameraModelCategory currentModelCategory;
    private CameraModelCategory currentPhotoCategory;
    private CameraModelCategory currentVideoCategory;
    private CameraModelCategory currentSettingCategory;
    private List<CameraModelCategory> totalCategorys;
    private List<CameraModelCategory> photoCategorys;
    private List<CameraModelCategory> videlCategorys;
    private Map<String, String> settingValues;

    public static SJCamManager getSjCamManager() {
        if (sjCamManager == null) {
            synchronized (SJCamManager.class) {
                // The second check inside the lock lets only the first thread that enters create
                // the instance.
                if (sjCamManager == null) {
                    sjCamManager = new SJCamManager();
                }
            }
        }
        return sjCamManager;
    }

    public static void initCamera(Context context) {
        // Once a camera exists, later calls do nothing, even with another context, until release
        // clears it.
        if (sjCamera != null) return;
        Context appContext = context.getApplicationContext();
        // The first check that passes wins. If none passes, sjCamera stays null and hasCamera()
        // returns false.
        if (SJCamera.isLYCamera(appContext)) {
            sjCamera = new LYCamera();
        } else if (SJCamera.isAmbaCamera(appContext)) {
            sjCamera = new AmbaCamera();
        } else if (SJCamera.isAllwinnerCamera(appContext)) {
            sjCamera = new AllwinnerCamera();
        }
    }

    public static <C extends SJCamera> C getCamera() {
        // The cast is unchecked: the wrong type parameter fails with ClassCastException where the
        // caller stores the result.
        return (C) sjCamera;
    }

    public static boolean hasCamera() {
        return sjCamera != null;
    }

    public static void jumpToControlActivity(Context context) {
        Class clazz = CamControlActivity.class;
        // sjCamera must be set first. The chip is checked before isNewUi, so an AMB camera opens
        // SJ8ProCameraControlActivity even when isNewUi() is true; CamControlActivity is used only
        // when no branch matches.
        if (sjCamera.getCameraChip() == SJCamera.CamChip.ALLWINNER) {
            clazz = AllwCamControlActivity.class;
        } else if (sjCamera.getCameraChip() == SJCamera.CamChip.AMB) {
            clazz = SJ8ProCameraControlActivity.class;
        } else if (sjCamera.isNewUi()) {
            clazz = SJ8ProCameraControlActivityNew.class;
        }
        context.startActivity(new Intent(context, clazz));
    }

    public static void release() {
        if (sjCamera != null) {
            // The camera is released before the field is cleared, so the old instance shuts down
            // and the next initCamera builds a new one.
            sjCamera.release();
            sjCamera = null;
        }
    }

    public void setSettingItems(List<SJCameraSettingItem> settingItems) {
        // Stores the caller's list reference as given; the other setters below do the same.
        this.mSettingItems = settingItems;
    }

    public List<SJCameraSettingItem> getSettingItems() {
        return this.mSettingItems;
    }

    public void setSettingCategory(List<CameraModelCategory> settingCategory) {
        this.mSettingCategory = settingCategory;
    }

    public CameraModelCategory getCurrentModelCategory() {
        return currentModelCategory;
    }

    public void setCurrentModelCategory(CameraModelCategory currentModelCategory) {
        this.currentModelCategory = currentModelCategory;
    }

    public CameraModelCategory getCurrentPhotoCategory() {
        return currentPhotoCategory;
    }

    public void setCurrentPhotoCategory(CameraModelCategory currentPhotoCategory) {
        this.currentPhotoCategory = currentPhotoCategory;
    }

    public CameraModelCategory getCurrentVideoCategory() {
        return currentVideoCategory;
    }

    public void setCurrentVideoCategory(CameraModelCategory currentVideoCategory) {
        this.currentVideoCategory = currentVideoCategory;
    }

    public CameraModelCategory getCurrentSettingCategory() {
        return currentSettingCategory;
    }

    public void setCurrentSettingCategory(CameraModelCategory currentSettingCategory) {
        this.currentSettingCategory = currentSettingCategory;
    }

    public List<CameraModelCategory> getSettingCategory(){
        return mSettingCategory;
    }

    public List<SJCameraSettingItem> getTotalSettingItems() {
        return totalSettingItems;
    }

    public void setTotalSettingItems(List<SJCameraSettingItem> totalSettingItems) {
        this.totalSettingItems = totalSettingItems;
    }

    public Map<String, String> getSettingValues() {
        return settingValues;
    }

    public void setSettingValues(Map<String, String> settingValues) {
        this.settingValues = settingValues;
    }
}
