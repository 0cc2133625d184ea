/*
 * Pages through an album list for full-screen viewing. Each page is an AttacherImageView built on
 * demand, with a PhotoViewAttacher for zoom and a Glide load of the item's path. The page view is
 * its own key, so isViewFromObject compares identity and destroyItem removes that same view from
 * the container.
 */
package com.selvitia.camera.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selvitia.camera.model.AlbumItemModel;
import com.selvitia.camera.widget.AttacherImageView;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per album item; a tap on a page is handed to the listener with its position.
 */
public class AlbumPreviewPagerAdapter extends PagerAdapter {

    public interface OnAlbumPreviewItemClickListener {
        void onAlbumPreviewItemClick(int position);
    }

    private List<AlbumItemModel> mDatas;
    /**
     * Must not be null, because every tap calls it without a check.
     */
    private OnAlbumPreviewItemClickListener mListener;

    public AlbumPreviewPagerAdapter(List<AlbumItemModel> datas, OnAlbumPreviewItemClickListener listener) {
        mDatas = datas;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the view that instantiateItem returned for the page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        AttacherImageView imageView = new AttacherImageView(container.getContext());
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        imageView.setAttacher(attacher);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Reports the position captured when this page was built.
                mListener.onAlbumPreviewItemClick(position);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Glide loads the image asynchronously and is tied to the lifecycle of the container's
        // context.
        Glide.with(container.getContext()).load(mDatas.get(position).getPath()).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after a removal, so each shows the item now at its position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
