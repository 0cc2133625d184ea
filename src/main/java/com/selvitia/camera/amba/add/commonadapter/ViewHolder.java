package com.selvitia.camera.amba.add.commonadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of CommonAdapter. A view is kept under the id it was first looked up by, so a row
 * may change a view's id and still find it.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    int mItemPosition;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id that is not in the row gives null. A null is not kept by the cache, so it is
            // looked up again on every call.
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException in
        // the caller.
        return (T) view;
    }

    /**
     * Position of the item this row was last bound to.
     */
    public int getItemPosition() {
        return mItemPosition;
    }
}
