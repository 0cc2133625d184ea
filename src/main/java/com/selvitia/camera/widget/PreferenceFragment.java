/*
 * Settings screen that shows the app version and a row that clears Glide's disk cache after the
 * user confirms. ButterKnife binds the views and the row's click in onViewCreated and releases
 * them in onDestroyView, and the bound fields are null outside that span. Confirming runs the
 * clear on a worker thread and shows a toast on the main thread when it ends.
 */
package com.selvitia.camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selvitia.camera.R;
import com.selvitia.camera.utils.SJCamTools;
import com.selvitia.camera.utils.ToastUtils;
import com.selvitia.camera.utils.UIUtils;

public class PreferenceFragment extends Fragment {

    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.sub_use)
    PreferenceSubWidget mSubUse;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_preference,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this,view);

        String versionName = SJCamTools.getAPPVersion(getContext());
        // The text is the version label, a colon, then the version name, with no space between
        // them.
        mTvVersion.setText(getString(R.string.version) + ":" + versionName);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so nothing may touch them once the view is gone.
        mUnbinder.unbind();
    }


    @OnClick(R.id.sub_use)
    public void onViewClicked(View view) {
        // Only sub_use is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.sub_use:{
                clearCache();
            }break;
        }
    }

    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.clean_cache_tips));
        // The dialog closes only through its buttons; the cancel button has no listener and just
        // closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Glide's disk-cache clear must run off the main thread. It holds the app's
                // context, as the user may leave this screen before the clear ends.
                final Context context = getContext().getApplicationContext();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        // Posting to the main thread's handler returns to the UI thread for the toast.
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.success_clean_cache);
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.cancel,null);
        builder.show();
    }
}
