/*
 * Fills the activity's four view fields from a layout root and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as that root. findRequiredViewAsType
 * throws when a view is missing or has the wrong type.
 */
package com.selvitia.camera.ImageEditLib;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvitia.camera.R;
import com.selvitia.camera.widget.SimpleTabLinearLayout;

import uk.co.senab.photoview.PhotoView;

public class ImageEditActivity_ViewBinding implements Unbinder {

  private ImageEditActivity target;

  @UiThread
  public ImageEditActivity_ViewBinding(ImageEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageEditActivity_ViewBinding(ImageEditActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", SimpleTabLinearLayout.class);
    target.mPvCover = Utils.findRequiredViewAsType(source, R.id.pv_cover, "field 'mPvCover'", PhotoView.class);
    target.mRlvAction = Utils.findRequiredViewAsType(source, R.id.rlv_action, "field 'mRlvAction'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageEditActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views after unbind.
    target.mToolbar = null;
    target.mTab = null;
    target.mPvCover = null;
    target.mRlvAction = null;
  }
}
