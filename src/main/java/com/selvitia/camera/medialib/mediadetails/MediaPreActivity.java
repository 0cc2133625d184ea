/*
 * Reads the photo list and the start index from the intent. Each photo is shown in a PhotoView
 * page loaded by Glide from its path, and the title is kept as position/total. Deleting removes
 * the current photo from mDatas, asks the camera to delete its path without waiting for a reply,
 * and adds it to mDeletes, which is put into the result each time. The pager is then redrawn from
 * the shorter list, or the screen closes when no photo is left.
 */
package com.selvitia.camera.medialib.mediadetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvitia.camera.R;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.model.MediaModel;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the camera photos of the list, starting at EXTRA_INDEX. A photo deleted here is
 * deleted on the camera, and every deleted item goes back to the list as result 1 with
 * EXTRA_DELETE.
 */
public class MediaPreActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_LIST = "EXTRA_LIST";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_DELETE = "EXTRA_DELETE";
    public static final int RESULT_DELETE = 1;

    private ViewPager mViewPager;
    private ArrayList<MediaModel> mDatas;
    /**
     * Grows with each deletion and is never cleared, so the result lists every deletion made
     * during this visit.
     */
    private final ArrayList<MediaModel> mDeletes = new ArrayList<>();
    private PhotoPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pre);
        mViewPager = findViewById(R.id.vp_vpg);
        // Must not be null: showTitle and getCount both call size() on it.
        mDatas = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        mAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.addOnPageChangeListener(this);
        // The page listener is added after setCurrentItem, so the first title is set here by hand.
        // It reads the pager's own current item, which ViewPager clamps to the last page when the
        // index is too large.
        showTitle(mViewPager.getCurrentItem());
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void showTitle(int position) {
        // Positions are 0-based and the title is 1-based, so position 0 of 5 photos reads "1/5".
        setTitle((position + 1) + "/" + mDatas.size());
    }

    /**
     * After a confirm the shown photo is deleted on the camera and leaves the pager; the result
     * is updated at once so that it holds every deletion however the screen is left.
     */
    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isDelete);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The photo is removed at the shown index before the camera call. The delete is
                // sent with a null listener, so its outcome is not checked.
                MediaModel model = mDatas.remove(mViewPager.getCurrentItem());
                SJCamManager.getCamera().deleteMediaFile(model.getPath(), null);
                mDeletes.add(model);
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_DELETE, mDeletes);
                // setResult only stores the result. It is delivered when the activity finishes,
                // whether by back or by the finish below.
                setResult(RESULT_DELETE, data);
                // Without this, an empty pager would be left showing with the title "1/0".
                if (mDatas.isEmpty()) {
                    finish();
                    return;
                }
                // With POSITION_NONE every page is rebuilt. The current item keeps its index,
                // which now holds the next photo, or is clamped back: deleting photo 5 of 5 shows
                // photo 4, titled "4/4".
                mAdapter.notifyDataSetChanged();
                // The current item is read after the rebuild because the rebuild may have moved
                // it.
                showTitle(mViewPager.getCurrentItem());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // DiskCacheStrategy.ALL keeps both the fetched source and the decoded image in Glide's
            // disk cache, so a page that is rebuilt can load from the cache.
            Glide.with(MediaPreActivity.this).load(mDatas.get(position).getPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after a deletion so that each shows the photo now at its index.
            return POSITION_NONE;
        }
    }
}
