/*
 * Wires SJ8ProMediaLibPreViewActivity's back button, title and pager to its fields by view id. A
 * view that is missing or of the wrong type causes an exception. Back clicks go through a
 * debouncing listener into the activity's onClick. unbind clears those fields and the listener,
 * and calling it a second time throws.
 */
package com.selvitia.camera.amba.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.R;

public class SJ8ProMediaLibPreViewActivity_ViewBinding implements Unbinder {
  private SJ8ProMediaLibPreViewActivity target;

  private View ivBackView;

  @UiThread
  public SJ8ProMediaLibPreViewActivity_ViewBinding(SJ8ProMediaLibPreViewActivity target) {
    // The window's decor view serves as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SJ8ProMediaLibPreViewActivity_ViewBinding(final SJ8ProMediaLibPreViewActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mVpVpg = Utils.findRequiredViewAsType(source, R.id.vp_vpg, "field 'mVpVpg'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SJ8ProMediaLibPreViewActivity target = this.target;
    // target is null once unbind has run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mVpVpg = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
