/*
 * Hosts a tabbed pager of album pages. Once the layout is inflated, the views are bound, an
 * adapter built on the child fragment manager fills the pager, and the tab strip mirrors the
 * pager's pages. noticeScanMedia lets a caller ask the first two child pages to reload. The view
 * binding is released when the view is destroyed.
 */
package com.selvitia.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.selvitia.camera.widget.AlbumSubFragment;
import com.selvitia.camera.widget.adapter.AlbumPagerAdapter;

import java.util.List;

public class AlbumFragment extends Fragment {

	@BindView(R.id.tablayout)
	TabLayout mTablayout;
	@BindView(R.id.vpager)
	ViewPager mVpager;
	private Unbinder mUnbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_album, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUnbinder = ButterKnife.bind(this, view);
		// The child fragment manager makes this fragment own the page fragments, and
		// noticeScanMedia reads them back from that same manager.
		AlbumPagerAdapter adapter = new AlbumPagerAdapter(getChildFragmentManager(), getContext());
		mVpager.setAdapter(adapter);
		mTablayout.setupWithViewPager(mVpager);
	}

	/**
	 * Reloads the child fragments at positions 0 and 1, expecting the list to hold at least two;
	 * each one is refreshed only if it is an AlbumSubFragment, so other fragment kinds are
	 * skipped.
	 */
	public void noticeScanMedia() {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			Fragment frgPicture = fragments.get(0);

			if (frgPicture instanceof AlbumSubFragment) {
				((AlbumSubFragment) frgPicture).refreshAlbum();
			}

			Fragment frgVideo = fragments.get(1);

			if (frgVideo instanceof AlbumSubFragment) {
				((AlbumSubFragment) frgVideo).refreshAlbum();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields so they no longer point at the destroyed view.
		mUnbinder.unbind();
	}
}
