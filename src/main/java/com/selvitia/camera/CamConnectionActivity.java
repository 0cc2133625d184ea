/*
 * Connects the phone to a camera over the camera's Wi-Fi. A tap on the connect button checks that
 * the phone is on that Wi-Fi, sets up the camera manager, shows a blocking progress dialog, and
 * starts the connection with this activity as its listener. On success it dismisses the dialog,
 * stores the reported camera model, opens the control screen, records an analytics event and
 * closes. On failure it dismisses the dialog and shows a toast.
 */
package com.selvitia.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.selvitia.camera.core.CameraInfoModel;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.OnConnectionCameraListener;
import com.selvitia.camera.utils.Console;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.utils.UMEvent;

public class CamConnectionActivity extends OtherStatusBarActivity implements View.OnClickListener, OnConnectionCameraListener {

    /**
     * Created lazily on the first tap and then reused; it is not cancelable, so the user waits for
     * a connection result.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.image_bg);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);

        ImageView ivBg = findViewById(R.id.iv_bg);

        // The returned int is passed to Glide, which treats it as a resource id and center-crops
        // it into the background.
        int cameraBg = SJCamera.getCameraModelCover(this);

        Glide.with(this)
                .load(cameraBg)
                .centerCrop()
                .into(ivBg);

        findViewById(R.id.btn_connrction).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }

        // Without the camera's Wi-Fi, the user is offered the system Wi-Fi settings instead and no
        // connection is attempted.
        if (!SJCamera.isConnectionCamWifi(this)) {
            onNotConnectionToCameraWifi();
            return;
        }

        SJCamManager.initCamera(this);
        // If setup found no camera, a short toast is shown and the progress dialog never appears.
        if (!SJCamManager.hasCamera()) {
            ToastUtils.show(this, "Oh...");
            return;
        }

        mProgressDialog.show();
        SJCamManager.getCamera().connection(this, this);
    }

    /**
     * 未连接相机wifi提示
     */
    public void onNotConnectionToCameraWifi() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.check_wifi)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    @Override
    public void onConnectionToCameraSuccess(CameraInfoModel cameraInfoModel) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        Console.log("相机型号：" + cameraInfoModel.getCameraModel());
        SJCamera.setUseCameraModel(this, cameraInfoModel.getCameraModel());

        SJCamManager.jumpToControlActivity(this);
        // 友盟统计
        UMEvent.eventConnCameraSuccess(this, cameraInfoModel.getCameraModel());
        finish();
    }

    @Override
    public void onConnectionToCameraError() {
        // Both callbacks null-check the dialog because it exists only after the first tap.
        ToastUtils.show(this, R.string.conn_cam_fail);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
