package com.selvitia.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base for screens that paint the status bar in a colour of their own; setStatusBarColor is
 * called before super.onCreate, and the colour is applied there.
 */
public class OtherStatusBarActivity extends AppCompatActivity {

    private int mStatusBarColor;

    /**
     * @param colorRes a colour resource id; 0 keeps the theme's colour
     */
    protected void setStatusBarColor(int colorRes) {
        // This only stores the value. It takes effect only if called before onCreate below runs;
        // later calls change nothing.
        mStatusBarColor = colorRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero is the field's default, so a subclass that never sets a colour keeps the theme's
        // colour.
        if (mStatusBarColor != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, mStatusBarColor));
        }
    }
}
