/*
 * Shows a battery icon for a level from 0 to 4 and skips reloading the image when the level has
 * not changed since the last call.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvitia.camera.R;

public class CamBatteryWidget extends ImageView {
    public CamBatteryWidget(Context context) {
        super(context);
    }

    public CamBatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts at -2, so the first call with any other value sets an image.
     */
    private int mLastLevel = -2;

    public void setBatteryLevel(int level) {
        if (mLastLevel == level) return;
        int resId = R.mipmap.ic_battery_c;
        // Levels outside 0 to 4, such as -1 or 5, show ic_battery_c.
        switch(level){
            case 0 : resId = R.mipmap.ic_battery_0; break;
            case 1 : resId = R.mipmap.ic_battery_1; break;
            case 2 : resId = R.mipmap.ic_battery_2; break;
            case 3 : resId = R.mipmap.ic_battery_3; break;
            case 4 : resId = R.mipmap.ic_battery_4; break;
            default: resId = R.mipmap.ic_battery_c; break;
        }
        setImageResource(resId);
        mLastLevel = level;
    }
}
