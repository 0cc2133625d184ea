/*
 * Types each name and password pair into the shown dialog, presses OK, and reads back the first
 * error shown. The failing cases lie just outside the 1-32 and 8-26 bounds, and the passing case
 * sits on both upper bounds. The listener's values are recorded in mInput.
 */
package com.selvitia.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera Wi-Fi dialog keeps itself open with an error until the name is 1-32 characters and
 * the password 8-26, and only then hands both on.
 */
@RunWith(RobolectricTestRunner.class)
public class CamWifiSettingDialogTest {

    /**
     * Name and password given to the listener; both stay null until it is called.
     */
    private final String[] mInput = new String[2];

    /**
     * Sets both fields, clicks OK, runs the posted work, and returns the error text shown, or null
     * when neither field shows one.
     */
    private String ok(AlertDialog dialog, TextInputLayout name, TextInputLayout password, String n, String p) {
        name.getEditText().setText(n);
        password.getEditText().setText(p);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A name error wins over a password error, so each case checks one field at a time.
        CharSequence error = name.getError() != null ? name.getError() : password.getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void nameAndPasswordAreCheckedBeforeTheyAreHandedOn() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CamWifiSettingDialog builder = new CamWifiSettingDialog(activity);
        builder.setOnInputValueListener(new CamWifiSettingDialog.OnInputValueListener() {
            @Override
            public void onInputValue(String name, String password) {
                mInput[0] = name;
                mInput[1] = password;
            }
        });
        AlertDialog dialog = builder.show();
        ShadowLooper.idleMainLooper();
        TextInputLayout name = dialog.findViewById(R.id.til_name);
        TextInputLayout password = dialog.findViewById(R.id.til_password);
        // 26 letters plus 6 digits make 32 characters, the longest name allowed.
        String name32 = "abcdefghijklmnopqrstuvwxyz012345";

        assertEquals(activity.getString(R.string.camcore_wifi_tip_name_is_required), ok(dialog, name, password, "", "12345678"));
        // Adding one character (33) fails with the format error, not a length error.
        assertEquals(activity.getString(R.string.camcore_wifi_tip_wrong_format), ok(dialog, name, password, name32 + "6", "12345678"));
        assertEquals(activity.getString(R.string.camcore_wifi_tip_password_is_required), ok(dialog, name, password, name32, ""));
        // A short password (7) and a long one (27) get different messages.
        assertEquals(activity.getString(R.string.camcore_wifi_password_length_wrong), ok(dialog, name, password, name32, "1234567"));
        assertEquals(activity.getString(R.string.camcore_wifi_tip_wrong_format), ok(dialog, name, password, name32, "123456789012345678901234567"));
        // Every rejected click leaves the dialog open, and the listener has not been called.
        assertTrue(dialog.isShowing());
        assertNull(mInput[0]);

        // Both fields at their upper bound pass, and the errors from the earlier clicks are no
        // longer shown.
        assertNull(ok(dialog, name, password, name32, "12345678901234567890123456"));
        assertEquals(name32, mInput[0]);
        assertEquals("12345678901234567890123456", mInput[1]);
        assertFalse(dialog.isShowing());
    }
}
