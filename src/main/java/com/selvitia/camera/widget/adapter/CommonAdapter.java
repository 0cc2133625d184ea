/*
 * Generic single-layout RecyclerView adapter. onCreateViewHolder inflates the layout and gives
 * each ViewHolder this adapter, and onBindViewHolder hands the row's item to convert. ViewHolder
 * clicks come back through onCommonClick to the one registered listener.
 */
package com.selvitia.camera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one layout per row; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Called with the adapter position of the clicked row.
     */
    public interface CommonClickListener {
        void onCommonClick(int position);
    }

    protected Context mContext;
    protected List<T> mDatas;
    private int mLayoutId;
    private CommonClickListener mCommonClickListener;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // The list is read in place; changes show after a notify call.
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addCommonClickListener(CommonClickListener listener) {
        mCommonClickListener = listener;
    }

    void onCommonClick(int position) {
        // A row that is being removed or is not yet laid out reports NO_POSITION, and that click
        // is dropped.
        if (mCommonClickListener != null && position != RecyclerView.NO_POSITION) {
            mCommonClickListener.onCommonClick(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolder holder, T item);
}
