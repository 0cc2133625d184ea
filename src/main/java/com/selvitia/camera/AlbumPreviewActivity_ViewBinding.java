/*
 * Wires AlbumPreviewActivity's toolbar, pager and two image buttons to views in its window, and
 * routes clicks on the delete and edit views to the activity's handlers. The clicked views are
 * kept so that unbind can detach their listeners and drop every reference. Unbind works once and
 * throws on any later call.
 */
package com.selvitia.camera;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlbumPreviewActivity_ViewBinding implements Unbinder {
  private AlbumPreviewActivity target;

  private View mDeleteView;

  private View mEditView;

  public AlbumPreviewActivity_ViewBinding(AlbumPreviewActivity target) {
    // The one-argument form searches the whole decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumPreviewActivity_ViewBinding(final AlbumPreviewActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVpager = Utils.findRequiredViewAsType(source, R.id.vpager, "field 'mVpager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onDeleteClick'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    mDeleteView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onImageEditClick'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    mEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onImageEditClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVpager = null;
    target.mIvDelete = null;
    target.mIvEdit = null;

    // Listeners are cleared before the view references are dropped, so the views can no longer
    // call back into the finished activity.
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mEditView.setOnClickListener(null);
    mEditView = null;
  }
}
