/*
 * Merges header rows into a data list by title. findSections records header adapter positions
 * once, and the item count, view type and index mapping all read that record. onBindViewHolder
 * maps each position back to a data index and binds either a header title or an item. The record
 * must be rebuilt on each data change.
 */
package com.selvitia.camera.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonAdapter that puts a header row before each run of items sharing a title; a header spans
 * the whole row of a grid. Adapter positions count the headers, data indices do not.
 */
public abstract class SectionAdapter<T> extends CommonAdapter<T> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private SectionSupport<T> mSectionSupport;
    /**
     * Adapter positions of the headers, ascending.
     */
    private List<Integer> mSections = new ArrayList<>();

    public SectionAdapter(Context context, List<T> datas, int layoutId, SectionSupport<T> sectionSupport) {
        super(context, datas, layoutId);
        // Assigned before findSections, which calls getTitle through it.
        mSectionSupport = sectionSupport;
        findSections();
        // Only notifyDataSetChanged reaches onChanged; the item-level notify calls leave the
        // header positions as they were.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                findSections();
            }
        });
    }

    private void findSections() {
        mSections.clear();
        String last = null;
        int n = mDatas == null ? 0 : mDatas.size();
        for (int i = 0; i < n; i++) {
            String title = mSectionSupport.getTitle(mDatas.get(i));
            // Compared only with the previous item, so a title that comes back after another one
            // starts a second header.
            if (i == 0 || !TextUtils.equals(title, last)) {
                // The index plus the headers already placed gives the header's adapter position.
                // Titles A, A, B give [0, 3]: header A, items 0 and 1, then header B at 3 and item
                // 2 at 4.
                mSections.add(i + mSections.size());
                last = title;
            }
        }
    }

    /**
     * Width and height in pixels for item rows, or null to keep the layout's own.
     */
    protected int[] getWH() {
        return null;
    }

    /**
     * Maps an adapter position to the index of its item in the data list.
     */
    public int getIndexForPosition(int position) {
        int nSections = 0;
        for (int section : mSections) {
            // The comparison is strict, so a header at this position is not counted and maps to
            // the first item under it. With [0, 3], position 3 gives 3 - 1 = 2 and position 4
            // gives 4 - 2 = 2.
            if (section < position) {
                nSections++;
            }
        }
        return position - nSections;
    }

    @Override
    public int getItemViewType(int position) {
        return mSections.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mSections.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            View view = LayoutInflater.from(mContext).inflate(mSectionSupport.sectionHeaderLayoutId(), parent, false);
            return new ViewHolder(view, this);
        }
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        int[] wh = getWH();
        if (wh != null) {
            // The params are present because the row was inflated against its parent.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = wh[0];
            params.height = wh[1];
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For a header this is the first item of its section, whose title the header shows.
        T item = mDatas.get(getIndexForPosition(position));
        if (holder.getItemViewType() == TYPE_SECTION) {
            holder.setText(mSectionSupport.sectionTitleTextViewId(), mSectionSupport.getTitle(item));
        } else {
            convert(holder, item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager set before the adapter is attached gets the lookup; a header
        // then takes every span and an item takes one.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_SECTION ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
