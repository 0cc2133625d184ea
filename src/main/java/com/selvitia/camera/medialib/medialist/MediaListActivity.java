/*
 * Screen holding the photo and video lists in a swipeable pager, with tabs placed in the toolbar.
 * The pager adapter is attached in onStart, once the camera is ready, and only once. A menu toggle
 * switches the current list into choose mode, which locks paging and swaps the tabs for a title
 * showing the selection count. The fragments report selection, download and preview state back
 * through the listener methods. onStop uses the download and preview flags to decide whether to
 * take the camera out of the media library. A camera disconnect closes the screen.
 */
package com.selvitia.camera.medialib.medialist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.selvitia.camera.R;
import com.selvitia.camera.amba.AmbaCamera;
import com.selvitia.camera.core.SJCamManager;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.callback.OnCameraDisconnectListener;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.widget.SimpleViewPager;

import java.util.ArrayList;
import java.util.List;

public class MediaListActivity
        extends AppCompatActivity
        implements MediaListFragment.OnFragmentInteractionListener, OnCameraDisconnectListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.viewpager)
    SimpleViewPager mViewPager;

    private Unbinder mUnbinder;

    private MediaFragmentAdapter mAdapter;
    /**
     * True while choose mode is on; flipped only by control.
     */
    private boolean canChoose = false;

    /**
     * Set by the fragment; while true, onStop leaves the camera in playback.
     */
    private boolean isDownloading;

    private List<Fragment> mFragments;

    private SJCamera mSjCamera;

    /**
     * Set by the fragment when it opens a preview, and cleared again in onResume.
     */
    private boolean isPreview;

    /**
     * Makes the adapter be attached on the first successful onStart only, since onStart runs again
     * after every return to this screen.
     */
    private boolean mAdapterPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_media_list);
        mUnbinder = ButterKnife.bind(this);
        // Without a camera the screen closes at once. mSjCamera stays null on this path, which is
        // why onDestroy checks it.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, android.R.color.darker_gray),
                ContextCompat.getColor(this, android.R.color.white));
        Toolbar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabLayout.setTag("TabLayout");
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
        mToolbar.addView(tabLayout);
        // The pager has no adapter yet, so the tabs fill in when onStart attaches one.
        tabLayout.setupWithViewPager(mViewPager);
        // Title order must match fragment order: index 0 is photos and index 1 is videos, as
        // control and onSelectedChange assume.
        int[] titles = new int[]{R.string.photo, R.string.video};
        mFragments = new ArrayList<>();
        mFragments.add(MediaListFragment.newInstance(MediaListFragment.PHOTO_TYPE));
        mFragments.add(MediaListFragment.newInstance(MediaListFragment.VIDEO_TYPE));
        mAdapter = new MediaFragmentAdapter(this, getSupportFragmentManager(), titles, mFragments);
        mSjCamera = SJCamManager.getCamera();
        // Registered here and removed in onDestroy.
        mSjCamera.addCameraDisconnectListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera_lib, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item toggles choose mode.
        control();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return from a preview, so the next onStop takes the camera out of playback
        // again.
        isPreview = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An LY camera must first switch to playback mode; the pager is filled only after the camera
        // confirms, and nothing happens on error. An Amba camera enters the media library directly.
        if (mSjCamera.getCameraChip() == SJCamera.CamChip.LY) {
            mSjCamera.changeCameraModel(SJCamera.CamMode.PLAYBACK, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    if (mAdapterPending) {
                        mAdapterPending = false;
                        mViewPager.setAdapter(mAdapter);
                    }
                }

                @Override
                public void onResponseError() {

                }
            });
        } else if (mSjCamera.getCameraChip() == SJCamera.CamChip.AMB) {
            AmbaCamera ambaCamera = (AmbaCamera) mSjCamera;
            ambaCamera.inMediaLib();
            if (mAdapterPending) {
                mAdapterPending = false;
                mViewPager.setAdapter(mAdapter);
            }
        } else {
            if (mAdapterPending) {
                mAdapterPending = false;
                mViewPager.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A preview or a running download keeps the camera in playback, so onStop does nothing in
        // either case.
        if (isPreview) {
            return;
        }
        if (isDownloading) {
            return;
        }
        if (mSjCamera.getCameraChip() == SJCamera.CamChip.LY) {
            // An LY camera is switched to the mode returned by getCameraModel, with no response
            // listener.
            mSjCamera.changeCameraModel(mSjCamera.getCameraModel(), null);
        } else if (mSjCamera.getCameraChip() == SJCamera.CamChip.AMB) {
            AmbaCamera ambaCamera = (AmbaCamera) mSjCamera;
            ambaCamera.outMediaLib();
        }
    }

    /**
     * Flips choose mode and updates the UI to match. It swaps the menu icon and title, locks
     * swiping, and tells the current fragment. It then hides the tabs and adds a centred TextView
     * tagged "title", or removes that view again on exit. onSelectedChange finds the view by that
     * tag.
     */
    private void control() {
        canChoose = !canChoose;
        MenuItem item = mToolbar.getMenu().findItem(R.id.action_edit);
        if (canChoose) {
            item.setIcon(R.drawable.ic_close_white_24dp);
            item.setTitle(R.string.cancel);
        } else {
            item.setIcon(R.drawable.ic_playlist_add_check_white_24dp);
            item.setTitle(R.string.choose);
        }
        // Locking the pager keeps the fragment in choose mode the visible one.
        mViewPager.setScrollable(!canChoose);
        ((MediaListFragment) mFragments.get(mViewPager.getCurrentItem())).canChoose(canChoose);
        mToolbar.findViewWithTag("TabLayout").setVisibility(canChoose ? View.GONE : View.VISIBLE);
        if (canChoose) {
            TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            textView.setText(mViewPager.getCurrentItem() == 0 ? R.string.photo : R.string.video);
            textView.setTag("title");
            Toolbar.LayoutParams layoutParams =
                    new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                            Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            textView.setTextSize(18f);
            textView.setLayoutParams(layoutParams);
            mToolbar.addView(textView);
        } else {
            mToolbar.removeView(mToolbar.findViewWithTag("title"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves choose mode first; only a second press closes the screen.
        if (canChoose) {
            control();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        if (mSjCamera != null) {
            mSjCamera.removeCameraDisconnectListener(this);
        }
    }

    @Override
    public void onSelectedChange(int size, boolean doFinish) {
        if (doFinish) {
            control();
            return;
        }
        TextView textView = mToolbar.findViewWithTag("title");

        if (mViewPager.getCurrentItem() == 0) {
            textView.setText(size == 0 ? getString(R.string.photo) : getString(R.string.photo) + "(" + size + ")");
        } else {
            textView.setText(size == 0 ? getString(R.string.video) : getString(R.string.video) + "(" + size + ")");
        }

    }

    @Override
    public void onDownloadStatusChange(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    @Override
    public void onPreviewChange(boolean isPreview) {
        this.isPreview = isPreview;
    }

    /**
     * The current fragment is told about the disconnect before the screen finishes.
     */
    @Override
    public void onCameraDisconnectListener() {
        ((MediaListFragment) mAdapter.getItem(mViewPager.getCurrentItem())).disconnectFromCamera();
        finish();
    }
}
