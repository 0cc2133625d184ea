/*
 * Shutter button whose image reflects photo or record mode and whose running state is kept as the
 * view's selected state.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvitia.camera.R;

public class CamShutterWidget extends ImageView {
    private int mMode;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_RECORD = 2;

    public CamShutterWidget(Context context) {
        this(context, null);
    }

    public CamShutterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // New instances start in record mode, showing record_style.
        changeMode(MODE_RECORD);
    }

    public void start() {
        status(true);
    }

    public void stop() {
        status(false);
    }

    public boolean isStart() {
        return isSelected();
    }

    public void status(boolean isStart) {
        setSelected(isStart);
    }

    public void changeMode(int mode) {
        mMode = mode;
        // Any mode other than MODE_PHOTO shows record_style, but mMode keeps the raw value passed
        // in.
        setImageResource((mMode == MODE_PHOTO) ? R.drawable.take_photo_style : R.drawable.record_style);
    }

    public int getMode() {
        return mMode;
    }
}
