/*
 * Builds the album pager from the shared media-fragment adapter, passing the tab title strings and
 * one AlbumSubFragment per media type in matching order.
 */
package com.selvitia.camera.widget.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvitia.camera.R;
import com.selvitia.camera.medialib.medialist.MediaFragmentAdapter;
import com.selvitia.camera.model.AlbumItemModel;
import com.selvitia.camera.widget.AlbumSubFragment;

import java.util.Arrays;

/**
 * The album's two pages: photos first, then videos.
 */
public class AlbumPagerAdapter extends MediaFragmentAdapter {

    public AlbumPagerAdapter(FragmentManager fm, Context context) {
        // The explicit type argument makes this a List<Fragment> rather than a list of the
        // subclass.
        super(context, fm, new int[]{R.string.photo, R.string.video}, Arrays.<Fragment>asList(
                AlbumSubFragment.newFragment(AlbumItemModel.TYPE_IMAGE),
                AlbumSubFragment.newFragment(AlbumItemModel.TYPE_VIDEO)));
    }
}
