/*
 * Pager adapter that serves a fixed list of fragments and turns title string resource ids into tab
 * labels by position. getCount is zero for a null list, and getItem returns null when the list is
 * empty. A non-empty title array must be at least as long as the fragment list, or getPageTitle
 * goes out of bounds.
 */
package com.selvitia.camera.medialib.medialist;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MediaFragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;
    /**
     * 标签
     */
    private int[] mTitles;

    /**
     * 碎片列表
     */
    private List<Fragment> mFragments;

    public MediaFragmentAdapter(Context context, FragmentManager fm, int[] titles, List<Fragment> fragments) {
        super(fm);
        this.mContext = context;
        this.mTitles = titles;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Null or empty list yields null instead of throwing; otherwise the position must be
        // within the list.
        if (mFragments == null || mFragments.size() <= 0) {
            return null;
        } else {
            return mFragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No titles gives an empty label; otherwise mTitles[position] is a string resource id
        // resolved through the context.
        if (mTitles == null || mTitles.length <= 0) {
            return "";
        } else {
            return mContext.getString(mTitles[position]);
        }
    }
}
