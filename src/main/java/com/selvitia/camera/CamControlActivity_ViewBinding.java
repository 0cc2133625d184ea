/*
 * Binds CamControlActivity's view fields and click handlers for ButterKnife. The constructor looks
 * up each id in the source view, casts it to the field's type and stores it on the activity. It
 * also attaches debounced click listeners that forward to the activity's onClick. The five
 * clickable views are kept here so unbind can detach their listeners. unbind clears the activity's
 * bound fields and those listeners, and may run only once.
 */
package com.selvitia.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.widget.CamBatteryWidget;
import com.selvitia.camera.widget.CamShutterWidget;
import com.selvitia.camera.widget.SimpleTabLinearLayout;

import org.videolan.integrate.MediaView;

public class CamControlActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CamControlActivity target;

  private View viewShutdown;
  private View viewResolution;
  private View viewTake;
  private View viewMedialib;
  private View viewCloseRemote;

  /**
   * Uses the window's decor view as the lookup root, so any view in the activity's content can be
   * found.
   */
  public CamControlActivity_ViewBinding(CamControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CamControlActivity_ViewBinding(final CamControlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or has the wrong type. A layout change therefore shows up at bind time rather than as a null
    // field later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.ss_video, "field 'mPlayer'", MediaView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
    target.mTvPreviewDisabledTip = Utils.findRequiredViewAsType(source, R.id.tv_preview_disabled_resulotion, "field 'mTvPreviewDisabledTip'", TextView.class);
    target.mIvPreviewDisabledLogo = Utils.findRequiredViewAsType(source, R.id.iv_preview_disabled_logo, "field 'mIvPreviewDisabledLogo'", ImageView.class);
    target.mPreviewDisabledModeView = Utils.findRequiredViewAsType(source, R.id.fl_preview_disabled_timelapse, "field 'mPreviewDisabledModeView'", FrameLayout.class);
    target.mPreviewArea = Utils.findRequiredViewAsType(source, R.id.ll_preview_area, "field 'mPreviewArea'", LinearLayout.class);
    target.mTvResulotion = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvResulotion'", TextView.class);
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", CamBatteryWidget.class);
    view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'", ImageView.class);
    viewShutdown = view;
    // DebouncingOnClickListener passes one click through and ignores further clicks until the main
    // thread has handled it. It then forwards to CamControlActivity.onClick, which dispatches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu' and method 'onClick'");
    target.mIvResulotionMenu = Utils.castView(view, R.id.iv_resulotion_menu, "field 'mIvResulotionMenu'", ImageView.class);
    viewResolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
    target.mShutter = Utils.castView(view, R.id.iv_take, "field 'mShutter'", CamShutterWidget.class);
    viewTake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
    target.mIvMedialib = Utils.castView(view, R.id.iv_medialib, "field 'mIvMedialib'", ImageView.class);
    viewMedialib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mCamModeTab = Utils.findRequiredViewAsType(source, R.id.jftab, "field 'mCamModeTab'", SimpleTabLinearLayout.class);
    target.mTvRecordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'mTvRecordtime'", TextView.class);
    target.mControlArea = Utils.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
    target.mVRemoteCamSettingIco = Utils.findRequiredView(source, R.id.iv_remote_cam_setting, "field 'mVRemoteCamSettingIco'");
    // This close icon has no field on the activity; it is looked up only for its click handler,
    // yet it is still kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.iv_close_remote_setting_ico, "method 'onClick'");
    viewCloseRemote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CamControlActivity target = this.target;
    // A second unbind throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the activity's mPlayer null checks in startPlay and stopPlay
    // rely on after onDestroy.
    target.mToolbar = null;
    target.mPlayer = null;
    target.mLoading = null;
    target.mTvPreviewDisabledTip = null;
    target.mIvPreviewDisabledLogo = null;
    target.mPreviewDisabledModeView = null;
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
    target.mVRemoteCamSettingIco = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    viewShutdown.setOnClickListener(null);
    viewShutdown = null;
    viewResolution.setOnClickListener(null);
    viewResolution = null;
    viewTake.setOnClickListener(null);
    viewTake = null;
    viewMedialib.setOnClickListener(null);
    viewMedialib = null;
    viewCloseRemote.setOnClickListener(null);
    viewCloseRemote = null;
  }
}
