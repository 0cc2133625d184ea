/*
 * Holds one row of a settings list: a title, a checked flag, a resource id and a text size.
 * ItemSettingAdapter reads the title and the checked flag to draw each row.
 */
package com.selvitia.camera.amba.add;

public class CamItemBean {
    private String title;
    private boolean isChecked;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Stays 0 until setTextSize is called.
     */
    private float textSize;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
