/*
 * Fills AlbumFragment's tab layout and pager fields from the given view in the constructor, and
 * nulls them again on unbind.
 */
package com.selvitia.camera;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mVpager = Utils.findRequiredViewAsType(source, R.id.vpager, "field 'mVpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mVpager = null;
  }
}
