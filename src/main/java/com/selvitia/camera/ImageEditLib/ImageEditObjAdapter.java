/*
 * Shows a list of ImageEditObj entries as tiles, each with a preview image, an optional title and
 * a selection frame. switchDatas replaces the list and redraws every row, and onBindViewHolder
 * fills each row from its entry. A tap runs selectObj so that only the tapped entry stays
 * selected, then passes the position to the listener. Selection is kept in the entries' own select
 * flags, not in the adapter.
 */
package com.selvitia.camera.ImageEditLib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvitia.camera.R;

import java.util.List;

/**
 * @des 编辑位置适配器
 */
public class ImageEditObjAdapter extends RecyclerView.Adapter<ImageEditObjAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * When null, taps neither change the selection nor notify anyone.
     */
    private OnEditObjSelectListener mListener;

    public void switchDatas(List<ImageEditObj> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Null until switchDatas is called, and getItemCount reports that as zero rows; selectObj
     * writes the select flags straight into these entries.
     */
    private List<ImageEditObj> mDatas;


    public ImageEditObjAdapter(Context context, OnEditObjSelectListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.image_edit_layout_action_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ImageEditObj imageEditObj = mDatas.get(position);
        String previewImagePath = imageEditObj.getPreviewImagePath();
        // An empty path falls back to the bundled resource id, after any load still pending for the
        // row is cleared; otherwise Glide loads the path with no disk caching, no animation and no
        // transform.
        if (TextUtils.isEmpty(previewImagePath)) {
            Glide.with(holder.itemView.getContext()).clear(holder.iv_bg);
            holder.iv_bg.setImageResource(imageEditObj.getPreviewImageId());
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(previewImagePath).dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.iv_bg);
        }
        // The title view is hidden for an empty title, and its text is set only when there is a
        // title, so a hidden view may still hold an earlier row's text.
        holder.tv_title.setVisibility(TextUtils.isEmpty(imageEditObj.getPreviewImageTitle()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageEditObj.getPreviewImageTitle())) {
            holder.tv_title.setText(imageEditObj.getPreviewImageTitle());
        }
        // Set on every bind, because a recycled holder would otherwise keep the previous row's
        // frame state.
        holder.v_select_rect.setVisibility(imageEditObj.isSelect() ? View.VISIBLE : View.GONE);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The flags are updated before the callback, so the listener already sees the
                    // new selection when it reads the entries.
                    selectObj(position);
                    mListener.onEditObjSelect(position);
                }
            }
        });
    }

    /**
     * Sets the flag on the entry at position, clears it on all the others, then redraws every row.
     * For three entries and position 1 the flags become false, true, false; a position outside the
     * list clears them all.
     */
    public void selectObj(int position) {
        if (getItemCount() == 0) return;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageEditObj imageEditObj = mDatas.get(i);
            imageEditObj.setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_bg)
        public ImageView iv_bg;
        @BindView(R.id.v_select_rect)
        public View v_select_rect;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnEditObjSelectListener {
        void onEditObjSelect(int position);
    }

}
