/*
 * Keeps an album screen and a preference screen in one container and shows one at a time from the
 * bottom bar. Each screen is added the first time its tab is chosen and is afterwards only hidden
 * or shown, so it keeps its state across tab switches. Between onCreate and onDestroy the activity
 * is on the event bus, where a RefreshMediaEvent makes the album rescan; the camera tab starts
 * CamConnectionActivity instead of switching screens.
 */
package com.selvitia.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvitia.camera.event.RefreshMediaEvent;
import com.selvitia.camera.utils.EventBusUtils;
import com.selvitia.camera.widget.FragmentNavigatorAdapter;
import com.selvitia.camera.widget.PreferenceFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: shows one of its fragments at a time, chosen from the bottom bar, whose middle
 * entry opens the way to a camera.
 */
public class MainActivity extends AppCompatActivity implements FragmentNavigatorAdapter, View.OnClickListener {

    /**
     * A tab's index here is also its fragment position and tag suffix; onCreateFragment and
     * onRefreshMedia treat position 0 as the album, so it must stay first.
     */
    private static final int[] TABS = {R.id.tab_album, R.id.tab_preference};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBusUtils.register(this);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_camera).setOnClickListener(this);
        // Always starts on the album; after recreation the fragments the manager restored are
        // found by tag and reused, not added a second time.
        showFragment(0);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * The album preview has closed: the album rescans its photos and videos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMedia(RefreshMediaEvent event) {
        Fragment album = getSupportFragmentManager().findFragmentByTag(getTag(0));
        if (album instanceof AlbumFragment) {
            ((AlbumFragment) album).noticeScanMedia();
        }
    }

    @Override
    public void onClick(View v) {
        // The camera tab is not in TABS, so the loop below matches nothing and the selected tab
        // stays as it was.
        if (v.getId() == R.id.tab_camera) {
            startActivity(new Intent(this, CamConnectionActivity.class));
        }
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) showFragment(i);
        }
    }

    private void showFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = fm.findFragmentByTag(getTag(i));
            if (i == position && fragment == null) {
                transaction.add(R.id.fl_container, onCreateFragment(i), getTag(i));
            } else if (fragment != null) {
                if (i == position) transaction.show(fragment);
                else transaction.hide(fragment);
            }
            findViewById(TABS[i]).setSelected(i == position);
        }
        // commitNow applies the change before returning, so a later tag lookup, such as the one in
        // onRefreshMedia, already sees a fragment added here.
        transaction.commitNow();
    }

    @Override
    public Fragment onCreateFragment(int position) {
        // Any position other than 0 yields a PreferenceFragment.
        return position == 0 ? new AlbumFragment() : new PreferenceFragment();
    }

    @Override
    public String getTag(int position) {
        return "main_" + position;
    }

    @Override
    public int getCount() {
        return TABS.length;
    }
}
