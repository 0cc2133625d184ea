/*
 * Wires the three views of an ImageEditObjAdapter.ViewHolder from its item view by id when
 * constructed, and nulls them again on unbind.
 */
package com.selvitia.camera.ImageEditLib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvitia.camera.R;

public class ImageEditObjAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageEditObjAdapter.ViewHolder target;

  public ImageEditObjAdapter$ViewHolder_ViewBinding(ImageEditObjAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source, and the quoted field name goes into
    // that error message.
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.v_select_rect = Utils.findRequiredView(source, R.id.v_select_rect, "field 'v_select_rect'");
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageEditObjAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_bg = null;
    target.v_select_rect = null;
    target.tv_title = null;
  }
}
