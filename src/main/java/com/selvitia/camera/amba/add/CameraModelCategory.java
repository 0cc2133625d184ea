package com.selvitia.camera.amba.add;

import com.selvitia.camera.core.SJCameraSettingItem;

import java.util.List;

/**
 * One section of a camera's settings for the new UI: a camera mode (or a group shared by modes)
 * with its setting items. model is the camera mode number; model_type is 0 general, 1 video-mode
 * entry, 2 photo-mode entry, 3 video common, 4 photo common.
 */
public class CameraModelCategory {
    private String title;
    private int model;
    /**
     * Any other value is stored as given; nothing here checks it.
     */
    private int model_type;
    private int type;
    private List<SJCameraSettingItem> settingItem;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SJCameraSettingItem> getSettingItem() {
        // Returns the stored list itself, so changes made through it show in this category.
        return settingItem;
    }

    /**
     * The list is kept as given and may be null; later changes by the caller show here.
     */
    public void setSettingItem(List<SJCameraSettingItem> settingItem) {
        this.settingItem = settingItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
