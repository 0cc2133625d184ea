/*
 * Fills the activity's view fields from its layout and routes taps on eleven of those views to the
 * activity's single onClick, which tells them apart by view id. Each tap listener is ButterKnife's
 * DebouncingOnClickListener, which drops a click that comes before the main thread has run the
 * re-enable it posted after the previous click. The constructor must run once the layout is set,
 * and unbind once, when the views are done with; after it the bound fields are null and the
 * clickable views hold no listener.
 */
package com.selvitia.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.widget.discretescrollview.DiscreteScrollView;

import org.videolan.integrate.MediaView;

public class SJ8ProCameraControlActivityNew_ViewBinding implements Unbinder {
  private SJ8ProCameraControlActivityNew target;

  /**
   * These copies of the clickable views exist only so unbind can remove their listeners;
   * display-only views need none.
   */
  private View viewIvBack;
  private View viewIvBack2;
  private View viewMedia;
  private View viewTvParameter;
  private View viewIvSetting;
  private View viewIvAvailable;
  private View viewIvUnavailable;
  private View viewIvShutdown;
  private View viewIvMedialib;
  private View viewTvResolution;
  private View viewVBottomBlank;

  /**
   * Searches the whole window from its decor view, so setContentView must have been called first
   * or the lookups below fail.
   */
  public SJ8ProCameraControlActivityNew_ViewBinding(SJ8ProCameraControlActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public SJ8ProCameraControlActivityNew_ViewBinding(final SJ8ProCameraControlActivityNew target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the layout lacks this id; the text naming
    // field and method only goes into that message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'backView' and method 'onClick'");
    // castView throws too if the view is not an ImageView, so a changed layout fails here at
    // start-up rather than at first use.
    target.backView = Utils.castView(view, R.id.iv_back, "field 'backView'", ImageView.class);
    viewIvBack = view;
    // The anonymous listener captures target, so this view keeps the activity reachable until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back2, "field 'backView2' and method 'onClick'");
    target.backView2 = Utils.castView(view, R.id.iv_back2, "field 'backView2'", ImageView.class);
    viewIvBack2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The player view is bound as a MediaView and also takes taps, which reach the same onClick as
    // the buttons.
    view = Utils.findRequiredView(source, R.id.media, "field 'mPlayer' and method 'onClick'");
    target.mPlayer = Utils.castView(view, R.id.media, "field 'mPlayer'", MediaView.class);
    viewMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Display-only views use findRequiredViewAsType, which looks up and casts in one call and
    // keeps no copy, since there is no listener to remove later.
    target.mTvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'mTvRecordTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_parameter, "field 'mTvParameter' and method 'onClick'");
    target.mTvParameter = Utils.castView(view, R.id.tv_parameter, "field 'mTvParameter'", TextView.class);
    viewTvParameter = view;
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
    // mCoverView, like the other fields typed as plain View, skips the type check, so any view
    // type in the layout is accepted.
    target.mCoverView = Utils.findRequiredView(source, R.id.cover_view, "field 'mCoverView'");
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoading'", ProgressBar.class);
    target.mDiscreteScrollView = Utils.findRequiredViewAsType(source, R.id.model_picker, "field 'mDiscreteScrollView'", DiscreteScrollView.class);
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_available, "field 'mIvAvailable' and method 'onClick'");
    target.mIvAvailable = Utils.castView(view, R.id.iv_available, "field 'mIvAvailable'", ImageView.class);
    viewIvAvailable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_unavailable, "field 'mivUnavailable' and method 'onClick'");
    target.mivUnavailable = Utils.castView(view, R.id.iv_unavailable, "field 'mivUnavailable'", ImageView.class);
    viewIvUnavailable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shutdown, "field 'mIVshutdown' and method 'onClick'");
    target.mIVshutdown = Utils.castView(view, R.id.iv_shutdown, "field 'mIVshutdown'", ImageView.class);
    viewIvShutdown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_medialib, "field 'mIvMediaLib' and method 'onClick'");
    target.mIvMediaLib = Utils.castView(view, R.id.iv_medialib, "field 'mIvMediaLib'", ImageView.class);
    viewIvMedialib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'mIvBattery'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_resolution, "field 'mTvResolution' and method 'onClick'");
    target.mTvResolution = Utils.castView(view, R.id.tv_resolution, "field 'mTvResolution'", TextView.class);
    viewTvResolution = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    target.gimbalView = Utils.findRequiredViewAsType(source, R.id.iv_gimbal, "field 'gimbalView'", ImageView.class);
    target.mTimelapseBg = Utils.findRequiredViewAsType(source, R.id.fl_timelapse_bg, "field 'mTimelapseBg'", FrameLayout.class);
    // R.id.view1 feeds bottomShadowview and R.id.view2 feeds topShadowview, so swapping those ids
    // in the layout swaps the two roles.
    target.bottomShadowview = Utils.findRequiredView(source, R.id.view1, "field 'bottomShadowview'");
    target.topShadowview = Utils.findRequiredView(source, R.id.view2, "field 'topShadowview'");
    target.mIvRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'mIvRedPoint'", ImageView.class);
    // onClick has no case for this id, so a tap there does nothing.
    view = Utils.findRequiredView(source, R.id.v_bottom_blank, "method 'onClick'");
    viewVBottomBlank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the nulling below still reaches the
    // activity.
    SJ8ProCameraControlActivityNew target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that touches any of these fields meets null, so it must not run
    // once unbind has been called.
    target.backView = null;
    target.backView2 = null;
    target.mPlayer = null;
    target.mTvRecordTime = null;
    target.mTvParameter = null;
    target.mIvSetting = null;
    target.mCoverView = null;
    target.mLoading = null;
    target.mDiscreteScrollView = null;
    target.videoFrame = null;
    target.mIvAvailable = null;
    target.mivUnavailable = null;
    target.mIVshutdown = null;
    target.mIvMediaLib = null;
    target.mIvBattery = null;
    target.mTvResolution = null;
    target.topView = null;
    target.gimbalView = null;
    target.mTimelapseBg = null;
    target.bottomShadowview = null;
    target.topShadowview = null;
    target.mIvRedPoint = null;

    // Removing each listener drops the view's reference to the activity through the captured
    // target; the view copies are then cleared as well.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvBack2.setOnClickListener(null);
    viewIvBack2 = null;
    viewMedia.setOnClickListener(null);
    viewMedia = null;
    viewTvParameter.setOnClickListener(null);
    viewTvParameter = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvAvailable.setOnClickListener(null);
    viewIvAvailable = null;
    viewIvUnavailable.setOnClickListener(null);
    viewIvUnavailable = null;
    viewIvShutdown.setOnClickListener(null);
    viewIvShutdown = null;
    viewIvMedialib.setOnClickListener(null);
    viewIvMedialib = null;
    viewTvResolution.setOnClickListener(null);
    viewTvResolution = null;
    // The blank area's listener is removed like the others, though it has no field in the
    // activity.
    viewVBottomBlank.setOnClickListener(null);
    viewVBottomBlank = null;
  }
}
