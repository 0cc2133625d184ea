package com.selvitia.camera.utils;

import android.content.res.Resources;

public class DUtils {

    /**
     * dp to pixels by the screen's density, rounded to the nearest pixel.
     */
    public static int dip2Px(int dp) {
        // Adding 0.5 before the cast rounds, e.g. 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
