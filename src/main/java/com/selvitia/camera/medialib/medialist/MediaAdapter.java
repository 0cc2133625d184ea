/*
 * Shows camera media as a sectioned grid of square thumbnails, with each item's time string as its
 * section header title. The constructor sizes each cell from the screen width. convert binds one
 * item per cell and loads the thumbnail with Glide only when the URL changed. setEditEnable
 * switches the check marks on or off and, on leaving edit mode, clears every selection.
 */
package com.selvitia.camera.medialib.medialist;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvitia.camera.R;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.widget.adapter.SectionAdapter;
import com.selvitia.camera.widget.adapter.SectionSupport;
import com.selvitia.camera.widget.adapter.ViewHolder;

import java.util.List;

public class MediaAdapter extends SectionAdapter<MediaModel> {

    /**
     * Side of each square cell in pixels, fixed at construction.
     */
    private int mItemWidth;

    /**
     * While true, every cell shows its check mark; read by convert on each rebind.
     */
    private boolean editEnable;

    public MediaAdapter(Context context, List data) {
        super(context, data, R.layout.view_item_media, new SectionSupport<MediaModel>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.view_item_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.header;
            }

            @Override
            public String getTitle(MediaModel mediaModel) {
                return mediaModel.getTime();
            }

        });
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize fills the display size in pixels; for example, a width of 1080 gives cells of
        // 360.
        wm.getDefaultDisplay().getSize(point);
        // three square items per row
        mItemWidth = point.x / 3;
    }

    @Override
    protected int[] getWH() {
        // Same value for width and height, so cells are square.
        return new int[]{mItemWidth, mItemWidth};
    }

    @Override
    public void convert(ViewHolder holder, MediaModel item) {
        holder.addListener(R.id.container);
        // The type icon is set on every bind, so a cell shows something before the thumbnail
        // arrives or when it fails.
        holder.setImageResource(R.id.iv_placeholder, item.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo);
        // The tag on tv_d_mark remembers the URL last loaded into this recycled holder, so
        // rebinding the same item skips a new Glide request. TextUtils.equals treats two nulls as
        // equal, so a null URL on a fresh holder is never loaded.
        if (!TextUtils.equals((String) holder.getTag(R.id.tv_d_mark), item.getThumbUrl())) {
            Glide.with(mContext).load(item.getThumbUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate().placeholder(item.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo)
                    .error(item.isVideo() ? R.mipmap.media_video : R.mipmap.media_photo)
                    .centerCrop()
                    .into((ImageView) holder.getView(R.id.iv_bg));
            // The tag is stored only after the request is issued, so the next bind with the same
            // URL takes the skip path.
            holder.setTag(R.id.tv_d_mark, item.getThumbUrl());
        }
        holder.setVisibility(R.id.tv_d_mark, item.isDown());
        holder.setVisibility(R.id.iv_video, item.getType() == MediaModel.TYPE_VIDEO);
        holder.setText(R.id.tv_size, item.getSize());
        holder.setVisibility(R.id.iv_check, editEnable);
        holder.setSelected(R.id.iv_check, item.isSelected());
    }

    /**
     * Turning edit mode off clears the selected flag on every item, so re-entering edit mode
     * starts with nothing checked. notifyDataSetChanged then rebinds every visible cell so its
     * check mark appears or disappears.
     */
    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
        if (!editEnable) {
            if (mDatas != null) {
                for (MediaModel mediaModel : mDatas) {
                    mediaModel.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return editEnable;
    }
}
