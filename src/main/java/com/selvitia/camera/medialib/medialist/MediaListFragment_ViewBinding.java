/*
 * Connects MediaListFragment to its layout by looking up four views and storing them in the
 * fragment's fields. It also routes clicks on the download and delete buttons to the fragment's
 * onClick. The constructor does all lookups at once, and each one fails if its view id is missing
 * from the layout. unbind undoes this exactly once: it nulls the fragment's fields, removes both
 * click listeners, and throws if it is called again.
 */
package com.selvitia.camera.medialib.medialist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvitia.camera.R;

public class MediaListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private MediaListFragment target;

  /**
   * The download and delete button views are kept so unbind can remove their listeners later.
   */
  private View mDownloadView;

  private View mDeleteView;

  public MediaListFragment_ViewBinding(final MediaListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mBottomView = Utils.findRequiredView(source, R.id.fl_toolbar, "field 'mBottomView'");
    // The message text only names the binding in the error thrown when this view id is missing.
    mDownloadView = Utils.findRequiredView(source, R.id.ib_download, "method 'onClick'");
    // Using DebouncingOnClickListener means a quick repeat tap is ignored instead of being passed
    // to onClick a second time.
    mDownloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both buttons call the same onClick, so the fragment has to tell them apart by the view
        // it receives.
        target.onClick(clicked);
      }
    });
    mDeleteView = Utils.findRequiredView(source, R.id.ib_delete, "method 'onClick'");
    mDeleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local first so the fields can be nulled through it after
    // this.target is cleared.
    MediaListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mBottomView = null;

    mDownloadView.setOnClickListener(null);
    mDownloadView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
