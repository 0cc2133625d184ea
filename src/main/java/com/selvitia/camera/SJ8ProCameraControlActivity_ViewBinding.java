/*
 * Fills the activity's view fields from its layout and sends taps on eight views, among them
 * iv_take and tv_size, to the activity's single onClick, which tells them apart by view id. Every
 * tap goes through ButterKnife's DebouncingOnClickListener, which drops a click that comes before
 * the main thread has run the re-enable it posted after the previous click. Binding happens in the
 * constructor once the layout is set; unbind runs once and leaves each bound field null and each
 * clickable view without a listener.
 */
package com.selvitia.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.widget.CirclePercentView;

import org.videolan.integrate.MediaView;

public class SJ8ProCameraControlActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private SJ8ProCameraControlActivity target;

  /**
   * Views with a tap handler, kept only so unbind can remove their listeners.
   */
  private View viewIvShutdown;
  private View viewIvQuicksetting;
  private View viewIvBack;
  private View viewIvSetting;
  private View viewIvMedialib;
  private View viewIvTake;
  private View viewTvSize;
  private View viewVControlBlank;

  public SJ8ProCameraControlActivity_ViewBinding(SJ8ProCameraControlActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SJ8ProCameraControlActivity_ViewBinding(final SJ8ProCameraControlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks the id up and casts it, throwing IllegalStateException if the
    // id is missing or the type differs; the quoted field name only goes into that message.
    target.mIvNoVideoLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvNoVideoLogo'", ImageView.class);
    // The player here sits under R.id.ss_video and takes no taps.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.ss_video, "field 'mPlayer'", MediaView.class);
    // fl_timelapse_bg is bound as a plain View, so any view type in the layout is accepted.
    target.mVRecordTimelapseBg = Utils.findRequiredView(source, R.id.fl_timelapse_bg, "field 'mVRecordTimelapseBg'");
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", ImageView.class);
    target.mTvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'mTvRecordTime'", TextView.class);
    // Views that also take taps are found first, then cast, and the same object is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIvShutdown' and method 'onClick'");
    target.mIvShutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIvShutdown'", ImageView.class);
    viewIvShutdown = view;
    // The listener captures target, so this view keeps the activity reachable until unbind removes
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_quicksetting, "field 'mIvQuickSetting' and method 'onClick'");
    target.mIvQuickSetting = Utils.castView(view, R.id.iv_quicksetting, "field 'mIvQuickSetting'", ImageView.class);
    viewIvQuicksetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLiveViewTip = Utils.findRequiredView(source, R.id.tv_liveview_tip, "field 'mLiveViewTip'");
    target.mVtop = Utils.findRequiredView(source, R.id.v_top, "field 'mVtop'");
    target.mVTitlebar = Utils.findRequiredView(source, R.id.fl_titlebar, "field 'mVTitlebar'");
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting' and method 'onClick'");
    target.mIvSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mVbottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'mVbottom'");
    view = Utils.findRequiredView(source, R.id.iv_medialib, "field 'mIvMediaLib' and method 'onClick'");
    target.mIvMediaLib = Utils.castView(view, R.id.iv_medialib, "field 'mIvMediaLib'", ImageView.class);
    viewIvMedialib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // iv_take, like every other tap here, reaches the same onClick; what happens depends only on
    // the id of the view passed in.
    view = Utils.findRequiredView(source, R.id.iv_take, "field 'mIvTake' and method 'onClick'");
    target.mIvTake = Utils.castView(view, R.id.iv_take, "field 'mIvTake'", ImageView.class);
    viewIvTake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRlControl = Utils.findRequiredView(source, R.id.rl_control, "field 'mRlControl'");
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
    // takeCircleView must be a CirclePercentView in the layout, or the cast check throws at bind
    // time.
    target.takeCircleView = Utils.findRequiredViewAsType(source, R.id.take_circle_view, "field 'takeCircleView'", CirclePercentView.class);
    view = Utils.findRequiredView(source, R.id.tv_size, "field 'mTvSize' and method 'onClick'");
    target.mTvSize = Utils.castView(view, R.id.tv_size, "field 'mTvSize'", TextView.class);
    viewTvSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // onClick has no case for this id, so a tap there does nothing.
    view = Utils.findRequiredView(source, R.id.v_control_blank, "method 'onClick'");
    viewVControlBlank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SJ8ProCameraControlActivity target = this.target;
    // Throws on a second call, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity code that reaches these fields after unbind meets null, so it has to stop touching
    // the views first.
    target.mIvNoVideoLogo = null;
    target.mPlayer = null;
    target.mVRecordTimelapseBg = null;
    target.mIvBattery = null;
    target.mTvRecordTime = null;
    target.mIvShutdown = null;
    target.mIvQuickSetting = null;
    target.mLiveViewTip = null;
    target.mVtop = null;
    target.mVTitlebar = null;
    target.mIvBack = null;
    target.mIvSetting = null;
    target.mVbottom = null;
    target.mIvMediaLib = null;
    target.mIvTake = null;
    target.mRlControl = null;
    target.mLoading = null;
    target.takeCircleView = null;
    target.mTvSize = null;

    // Removing the listeners drops each view's hold on the activity through the captured target.
    viewIvShutdown.setOnClickListener(null);
    viewIvShutdown = null;
    viewIvQuicksetting.setOnClickListener(null);
    viewIvQuicksetting = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvMedialib.setOnClickListener(null);
    viewIvMedialib = null;
    viewIvTake.setOnClickListener(null);
    viewIvTake = null;
    viewTvSize.setOnClickListener(null);
    viewTvSize = null;
    // The blank control area has no field, so only its listener and its copy are cleared.
    viewVControlBlank.setOnClickListener(null);
    viewVControlBlank = null;
  }
}
