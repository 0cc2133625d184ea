/*
 * Reports a click on a settings row, identified by its adapter position.
 */
package com.selvitia.camera.core.callback;

public interface OnCamSettingsClickListener {
    void onCamSettingsClick(int index);
}
