/*
 * Connects the activity's annotated view fields to views found by id, and routes clicks on the
 * shutdown, resolution, shutter and media-library views to the activity's onClick. The constructor
 * fills the fields. unbind reverses this by nulling them and removing the four click listeners,
 * and it may run only once.
 */
package com.selvitia.camera.allwinner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.R;
import com.selvitia.camera.widget.CamBatteryWidget;
import com.selvitia.camera.widget.CamShutterWidget;
import com.selvitia.camera.widget.RatioFrameLayout;
import com.selvitia.camera.widget.SimpleTabLinearLayout;

public class AllwCamControlActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
     */
    private AllwCamControlActivity target;

    /**
     * Clickable views kept only so unbind can detach their listeners.
     */
    private View ivShutdownClick;
    private View ivResolutionMenuClick;
    private View shutterClick;
    private View ivMedialibClick;

    public AllwCamControlActivity_ViewBinding(AllwCamControlActivity target) {
        // Binds against the activity's decor view, so every id is looked up across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public AllwCamControlActivity_ViewBinding(final AllwCamControlActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the field when the id is absent or the
        // view has another type, so layout mismatches surface at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.ss_video, "field 'mPlayerView'", RatioFrameLayout.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
        target.mPreviewArea = Utils.findRequiredViewAsType(source, R.id.ll_preview_area, "field 'mPreviewArea'", LinearLayout.class);
        target.mTvResulotion = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvResulotion'", TextView.class);
        target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", CamBatteryWidget.class);
        // A view that is both a field and a click target is found once, cast for the field and
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
        target.mIvShutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'", ImageView.class);
        ivShutdownClick = view;
        // The debouncing listener drops a click that follows another too quickly. It then forwards
        // to the activity's single onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
        target.mIvResulotionMenu = Utils.castView(view, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'", ImageView.class);
        ivResolutionMenuClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
        target.mShutter = Utils.castView(view, R.id.iv_take, "field 'mShutter'", CamShutterWidget.class);
        shutterClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
        target.mIvMedialib = Utils.castView(view, R.id.iv_medialib, "field 'mIvMedialib'", ImageView.class);
        ivMedialibClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCamModeTab = Utils.findRequiredViewAsType(source, R.id.jftab, "field 'mCamModeTab'", SimpleTabLinearLayout.class);
        target.mTvRecordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'mTvRecordtime'", TextView.class);
        target.mControlArea = Utils.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
        target.mIvTabRecorde = Utils.findRequiredViewAsType(source, R.id.iv_tab_recorde, "field 'mIvTabRecorde'", ImageView.class);
        target.mIvTabCapture = Utils.findRequiredViewAsType(source, R.id.iv_tab_capture, "field 'mIvTabCapture'", ImageView.class);
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountDown'", TextView.class);
    }

    @Override
    public void unbind() {
        AllwCamControlActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mPlayerView = null;
        target.mLoading = null;
        target.mPreviewArea = null;
        target.mTvResulotion = null;
        target.mIvBattery = null;
        target.mIvShutdown = null;
        target.mIvResulotionMenu = null;
        target.mShutter = null;
        target.mIvMedialib = null;
        target.mCamModeTab = null;
        target.mTvRecordtime = null;
        target.mControlArea = null;
        target.mIvTabRecorde = null;
        target.mIvTabCapture = null;
        target.mTvCountDown = null;

        // Removing the listeners stops them, since they hold the activity, from reaching it after
        // unbinding.
        ivShutdownClick.setOnClickListener(null);
        ivShutdownClick = null;
        ivResolutionMenuClick.setOnClickListener(null);
        ivResolutionMenuClick = null;
        shutterClick.setOnClickListener(null);
        shutterClick = null;
        ivMedialibClick.setOnClickListener(null);
        ivMedialibClick = null;
    }
}
