package com.selvitia.camera;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: keeps the context and a main-thread handler for the static helpers.
 */
public class App extends Application {

    private static Context sContext;
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext and getHandler return null until this onCreate has run.
        sContext = getApplicationContext();
        // Runnables posted to this handler run on the main thread, whichever thread posts them.
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return sHandler;
    }
}
