package com.selvitia.camera;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.amba.add.ConfFactory;
import com.selvitia.camera.amba.add.MFEvent;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SJCameraSettingItem;
import com.selvitia.camera.core.callback.OnCamSettingsClickListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.core.params.CamSettingsAdapter;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.widget.CamWifiSettingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected camera's settings under their section headers. A list row offers its options, a
 * toggle row switches between its first two, and the Wi-Fi, format and reset rows run those
 * commands on the camera.
 */
public class CamSettingsActivity extends AppCompatActivity implements OnCamSettingsClickListener {

    private SJCamera mCamera;
    private List<SJCameraSettingItem> mItems;
    private CamSettingsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_settings);
        mCamera = SJCamManager.getCamera();
        // Without a connected camera there is nothing to list, so the screen closes at once.
        if (mCamera == null) {
            finish();
            return;
        }
        // New-UI cameras keep their values in the categories the control screen lists; the
        // others in the camera's own list.
        mItems = mCamera.isNewUi() ? SJCamManager.getSjCamManager().getTotalSettingItems() : mCamera.getCameraParams();
        // The adapter is built on mItems itself, so the position given to onCamSettingsClick
        // indexes mItems directly.
        mAdapter = new CamSettingsAdapter(mItems, this);
        RecyclerView list = findViewById(R.id.rv_settings);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
    }

    @Override
    public void onCamSettingsClick(int index) {
        final SJCameraSettingItem item = mItems.get(index);
        switch (item.type) {
            case SJCameraSettingItem.Type.LIST:
                showOptions(item);
                break;
            case SJCameraSettingItem.Type.TOGGLE:
                // The first option is off, the second on.
                setting(item, item.getDefaultId() > 0 ? 0 : 1);
                break;
            case SJCameraSettingItem.Type.WIFISETTING:
                showWifiSetting();
                break;
            case SJCameraSettingItem.Type.FORMATSDCARD:
                // Formatting runs only after the user confirms with OK.
                confirm(R.string.camcore_format_sdcard_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCamera.formatCameraSDCard(new Reply());
                    }
                });
                break;
            case SJCameraSettingItem.Type.RESET:
                confirm(R.string.camcore_reset_tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCamera.reSetCamera(new Reply() {
                            @Override
                            void onDone(boolean success) {
                                // Calling super keeps the default toast.
                                super.onDone(success);
                                if (success) {
                                    // The settings are back at the camera's defaults: the
                                    // control screen closes, and so does this one.
                                    EventBusUtils.post(new MFEvent(ConfFactory.EVENT_RESETCAMERA, null));
                                    finish();
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    private void showOptions(final SJCameraSettingItem item) {
        String[] labels = new String[item.list.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels are in list order, so the position the dialog returns is also the index into
            // item.list that setting expects.
            labels[i] = item.list.get(i).value;
        }
        new AlertDialog.Builder(this)
                .setTitle(item.title)
                .setSingleChoiceItems(labels, item.getDefaultId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the command is sent, so one tap sends exactly
                        // one request.
                        dialog.dismiss();
                        setting(item, which);
                    }
                })
                .show();
    }

    /**
     * Sends the option at position which. Once the camera takes it the row shows it, and the
     * control screen hears of it as {cmd: position} (it copies the value to the modes that
     * share it).
     */
    private void setting(final SJCameraSettingItem item, final int which) {
        // The command is read before sending, and paramValue changes only once the camera accepts
        // it.
        final String command = item.list.get(which).command;
        mCamera.setting(item.cmd, command, new Reply() {
            @Override
            void onDone(boolean success) {
                if (success) {
                    item.paramValue = command;
                    Map<String, String> map = new HashMap<>();
                    // The value sent to the control screen is the option's position, not its
                    // command string.
                    map.put(item.cmd, String.valueOf(which));
                    EventBusUtils.post(new MFEvent(ConfFactory.EVENT_UPDATE_CAMERA_SETTINGVIEW2, map));
                } else {
                    // On failure paramValue keeps the old command, so the row goes back to the
                    // value the camera still has.
                    ToastUtils.show(CamSettingsActivity.this, R.string.camcore_setting_fail);
                }
                // The list is redrawn in both cases, so the row always shows paramValue.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showWifiSetting() {
        CamWifiSettingDialog dialog = new CamWifiSettingDialog(this);
        dialog.setOnInputValueListener(new CamWifiSettingDialog.OnInputValueListener() {
            @Override
            public void onInputValue(String name, String password) {
                // The name and password are sent as typed, and the default Reply reports the
                // outcome.
                mCamera.setCameraWifi(name, password, new Reply());
            }
        });
        dialog.show();
    }

    private void confirm(int message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, onOk)
                .show();
    }

    /**
     * A camera reply, handed to onDone on the main thread while the screen is open; by default
     * it tells the user whether the camera took the command.
     */
    private class Reply implements SJCamResponseListener<SJCamResponse> {
        @Override
        public void onResponseSuccess(SJCamResponse response) {
            // The camera can answer and still refuse the command; isSuccess decides which.
            done(response.isSuccess());
        }

        @Override
        public void onResponseError() {
            done(false);
        }

        private void done(final boolean success) {
            // runOnUiThread makes onDone run on the main thread, whichever thread delivered the
            // reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply that arrives after the screen started closing is dropped, so it
                    // shows no toast and calls no second finish.
                    if (!isFinishing()) onDone(success);
                }
            });
        }

        /**
         * Subclasses override this and call super to keep the toast.
         */
        void onDone(boolean success) {
            ToastUtils.show(CamSettingsActivity.this, success ? R.string.finish : R.string.camcore_setting_fail);
        }
    }
}
