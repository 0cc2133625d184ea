/*
 * Launch step that sets no layout of its own and hands off to MainActivity after a fixed delay.
 */
package com.selvitia.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.params.CameraParamPresenter;

/**
 * Starts the camera-settings update, waits one second, then opens MainActivity and closes itself.
 */
public class BoredActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private static final int DELAYED = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, and its return value is discarded.
        SJCamera.getCameraModelCover(this);
        super.onCreate(savedInstanceState);
        new CameraParamPresenter(this).checkParam();
        // The Handler is bound to the main thread's looper, so the runnable runs there; finish
        // keeps this screen off the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BoredActivity.this, MainActivity.class));
                finish();
            }
        }, DELAYED);
    }
}
