/*
 * Builds a dialog that asks for a Wi-Fi name and password, checks both, and passes them to an
 * OnInputValueListener. show() attaches its own handler to the positive button once the dialog is
 * on screen. That lets onClickPositive keep the dialog open while the input is invalid and dismiss
 * it only after reporting valid values.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.camera.R;

public class CamWifiSettingDialog extends AlertDialog.Builder {
    private final TextInputLayout mNameInput;
    private final TextInputLayout mPasswordInput;
    private OnInputValueListener mListener;

    public CamWifiSettingDialog(@NonNull Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_set_cam_wifi, null);
        setView(view);
        mNameInput = view.findViewById(R.id.til_name);
        mPasswordInput = view.findViewById(R.id.til_password);
        // Back and touches outside do nothing, so only the buttons close it; Cancel has no
        // listener and simply closes it.
        setCancelable(false);
        setNegativeButton(R.string.dialog_cancel, null);
        // The null listener here is replaced in show(); on its own, AlertDialog would close on
        // every tap, even with bad input.
        setPositiveButton(R.string.dialog_ok, null);
    }

    @Override
    public AlertDialog show() {
        final AlertDialog alertDialog = create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns null until the dialog is shown, hence the lookup inside
                // onShow.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickPositive(alertDialog);
                            }
                        });
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    private void onClickPositive(AlertDialog alertDialog) {
        String name = mNameInput.getEditText().getText().toString();
        String password = mPasswordInput.getEditText().getText().toString();
        // Checks stop at the first failure, so password errors appear only once the name is valid;
        // the name must be 1 to 32 characters.
        if (TextUtils.isEmpty(name)) {
            mNameInput.setError(getContext().getString(R.string.camcore_wifi_tip_name_is_required));
            return;
        } else if (name.length() > 32) {
            mNameInput.setError(
                    getContext().getString(R.string.camcore_wifi_tip_wrong_format));
            return;
        } else {
            // Clears an error left from an earlier attempt.
            mNameInput.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(password)) {
            mPasswordInput.setError(
                    getContext().getString(R.string.camcore_wifi_tip_password_is_required));
            return;
        } else if (password.length() < 8) {
            mPasswordInput.setError(
                    getContext().getString(R.string.camcore_wifi_password_length_wrong));
            return;
        } else if (password.length() > 26) {
            mPasswordInput.setError(
                    getContext().getString(R.string.camcore_wifi_tip_wrong_format));
            return;
        } else {
            mPasswordInput.setErrorEnabled(false);
        }

        // The listener is optional; without it, valid input just closes the dialog.
        if (mListener != null) {
            mListener.onInputValue(name, password);
        }

        alertDialog.dismiss();
    }

    public void setOnInputValueListener(OnInputValueListener listener) {
        mListener = listener;
    }

    public interface OnInputValueListener {
        void onInputValue(String name, String password);
    }
}
