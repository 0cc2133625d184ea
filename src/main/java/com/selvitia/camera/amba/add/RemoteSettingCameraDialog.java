/*
 * Bottom dialog that shows the remote camera setting layout and closes only through its close
 * button.
 */
package com.selvitia.camera.amba.add;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selvitia.camera.R;

/*
* 远程相机设置 Dialog
* */
public class RemoteSettingCameraDialog extends Dialog implements View.OnClickListener {

    public RemoteSettingCameraDialog(Context context) {
        this(context, 0);
    }

    public RemoteSettingCameraDialog(Context context, int themeResId) {
        // themeResId is ignored; the style is always BottoDialogStyle.
        super(context, R.style.BottoDialogStyle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_remote_camera_setting_dialog);

        findViewById(R.id.ib_close).setOnClickListener(this);

        // Back presses and outside taps do not dismiss the dialog, so the close button is the way
        // out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
