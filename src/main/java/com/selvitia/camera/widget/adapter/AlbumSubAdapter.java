/*
 * Binds album items of one media type into a sectioned grid. Each cell loads the item's path
 * through Glide, and the title supplier puts a header before each run of items from the same day.
 */
package com.selvitia.camera.widget.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvitia.camera.R;
import com.selvitia.camera.model.AlbumItemModel;
import com.selvitia.camera.utils.SJCamTools;

import java.util.List;

/**
 * Album grid of one media type, in sections by the day each file was added.
 */
public class AlbumSubAdapter extends SectionAdapter<AlbumItemModel> {

    public AlbumSubAdapter(Context context, List<AlbumItemModel> datas) {
        super(context, datas, R.layout.view_item_album, new SectionSupport<AlbumItemModel>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.view_item_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.header;
            }

            // Items from one day share a header only if they sit next to each other in the list.
            @Override
            public String getTitle(AlbumItemModel albumItemModel) {
                // addedDate is in seconds, as the media store keeps it.
                return SJCamTools.toStrDate(albumItemModel.getAddedDate());
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, AlbumItemModel item) {
        // Cover clicks report the adapter position, which counts headers; map it with
        // getIndexForPosition before reading the list.
        holder.addListener(R.id.iv_cover);
        // centerCrop fills the cell and crops what does not fit.
        Glide.with(mContext).load(item.getPath()).centerCrop().into((ImageView) holder.getView(R.id.iv_cover));
    }
}
