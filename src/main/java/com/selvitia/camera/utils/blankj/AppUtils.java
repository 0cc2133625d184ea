package com.selvitia.camera.utils.blankj;

import android.content.Context;

import com.selvitia.camera.App;

/**
 * App information helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The label the application has in its manifest.
     */
    public static String getAppName() {
        Context context = App.getContext();
        // loadLabel falls back to the package name when the manifest sets no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
