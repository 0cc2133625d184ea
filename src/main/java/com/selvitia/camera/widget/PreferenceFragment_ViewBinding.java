/*
 * Binds PreferenceFragment's views by id and routes taps on sub_use to its onViewClicked through a
 * debouncing listener; unbind reverses all of it.
 */
package com.selvitia.camera.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.R;

public class PreferenceFragment_ViewBinding implements Unbinder {
  private PreferenceFragment target;

  private View subUseView;

  @UiThread
  public PreferenceFragment_ViewBinding(final PreferenceFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or the view has another type.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sub_use, "field 'mSubUse' and method 'onViewClicked'");
    target.mSubUse = Utils.castView(view, R.id.sub_use, "field 'mSubUse'", PreferenceSubWidget.class);
    subUseView = view;
    // This replaces the listener PreferenceSubWidget sets on itself, so for this row its own
    // onClick, which toggles the switch, is not called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mSubUse = null;

    subUseView.setOnClickListener(null);
    subUseView = null;
  }
}
