/*
 * Caches child views per id so findViewById runs once per id, and offers setters keyed by view id.
 * It is also the click listener for views passed to addListener, forwarding the row's adapter
 * position to its CommonAdapter.
 */
package com.selvitia.camera.widget.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a CommonAdapter; finds its views by id once and hands clicks on the views given to
 * addListener back to the adapter with the row's adapter position.
 */
public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SparseArray<View> mViews = new SparseArray<>();
    private CommonAdapter<?> mAdapter;

    public ViewHolder(View itemView, CommonAdapter<?> adapter) {
        super(itemView);
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id caches null, so each later lookup of it searches again.
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public void addListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it stays right after rows move. Every registered
        // view in the row reports the same position, not which view was hit.
        mAdapter.onCommonClick(getAdapterPosition());
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    public Object getTag(int viewId) {
        return getView(viewId).getTag();
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }

    public void setVisibility(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }
}
