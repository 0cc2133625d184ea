package com.selvitia.camera.medialib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvitia.camera.CameraRun;
import com.selvitia.camera.R;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.medialib.medialist.MediaListFragment;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Test helper: the camera media library as a user sees and works it, opened from a control screen. */
public class MediaLibraryScreen {

    public final MediaListActivity list;

    /** Opens the media library from the control screen, the phone's storage mounted and with room. */
    public MediaLibraryScreen(Activity control) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 16, 1 << 16, 1 << 16);
        control.findViewById(R.id.iv_medialib).performClick();
        list = (MediaListActivity) CameraRun.start(shadowOf(control).getNextStartedActivity());
    }

    /** The intent as the system hands it to the started screen: through a parcel, so lists arrive as copies. */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(MediaModel.class.getClassLoader());
        return copy;
    }

    /** Shows the photo (0) or video (1) tab and returns its grid. */
    public RecyclerView tab(int index) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((TabLayout) toolbar.findViewWithTag("TabLayout")).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        MediaListFragment fragment = (MediaListFragment) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /** The grid as shown: a header's date, or a tile's size and its video and downloaded marks. */
    public static List<String> grid(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            TextView header = row.findViewById(R.id.header);
            if (header != null) {
                shown.add(header.getText().toString());
            } else {
                TextView size = row.findViewById(R.id.tv_size);
                shown.add(size.getText() + (row.findViewById(R.id.iv_video).getVisibility() == View.VISIBLE ? " video" : "")
                        + (row.findViewById(R.id.tv_d_mark).getVisibility() == View.VISIBLE ? " downloaded" : ""));
            }
        }
        return shown;
    }

    /** The grid once it shows the given number of rows. */
    public static List<String> shown(final RecyclerView grid, final int count) throws Exception {
        return CameraRun.waitFor(() -> {
            List<String> shown = grid(grid);
            return shown.size() == count ? shown : null;
        });
    }

    /** Taps the tile at the given grid position. */
    public static void tap(RecyclerView grid, int position) {
        grid(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Selection mode, then a tap on the tiles at the given grid positions. */
    public void select(RecyclerView grid, int... positions) {
        shadowOf(list).clickMenuItem(R.id.action_edit);
        for (int position : positions) {
            tap(grid, position);
        }
    }

    public void grantStorage() {
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** The phone's copy of a camera file. */
    public static File local(String name) {
        return new File(FileUtils.getMediaPath(), name);
    }
}
