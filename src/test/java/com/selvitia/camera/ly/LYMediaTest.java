/*
 * Drives the media library of an LY camera from start to finish. Each test writes files into a
 * temporary card folder, starts a camera run on that folder and connects. It then taps the library
 * button on the control screen and builds the list screen from the intent that tap started. Grid
 * contents are read back as text through MediaListScreen: a date header comes before its tiles,
 * and the newest day comes first, so positions 1 and 3 are the tiles of two photos from different
 * days. Downloads, deletions and playback are then checked against the card files, the phone's
 * copies and the camera's state.
 */
package com.selvitia.camera.ly;

import static com.selvitia.camera.CameraRun.waitFor;
import static com.selvitia.camera.medialib.MediaListScreen.delivered;
import static com.selvitia.camera.medialib.MediaListScreen.grantStorage;
import static com.selvitia.camera.medialib.MediaListScreen.grid;
import static com.selvitia.camera.medialib.MediaListScreen.local;
import static com.selvitia.camera.medialib.MediaListScreen.select;
import static com.selvitia.camera.medialib.MediaListScreen.shown;
import static com.selvitia.camera.medialib.MediaListScreen.tab;
import static com.selvitia.camera.medialib.MediaListScreen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvitia.camera.R;
import com.selvitia.camera.VideoPlayerActivity;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.medialib.MediaListScreen;
import com.selvitia.camera.medialib.mediadetails.MediaPreActivity;
import com.selvitia.camera.medialib.medialist.MediaListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The media library of an LY camera, opened from the control screen of a connected stand-in
 * whose card holds the media (DCIM/PHOTO and DCIM/MOVIE).
 */
@RunWith(RobolectricTestRunner.class)
public class LYMediaTest {

    /**
     * A fresh folder for each test that serves as the camera card root; the files put here are
     * what the library lists.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Set by open and closed in tearDown; it stays null when a test never opens the library.
     */
    private LYCameraRun mRun;
    private MediaListActivity mList;

    /**
     * Runs before each test so that downloads find the phone's storage mounted and with free
     * space.
     */
    @Before
    public void setUp() {
        MediaListScreen.mountStorage();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion failed partway through, so no run outlives its test.
        if (mRun != null) mRun.close();
    }

    private File put(String path, int size, String day) throws Exception {
        return MediaListScreen.put(card.getRoot(), path, size, day);
    }

    private ActivityController<MediaListActivity> open() throws Exception {
        // Created first, on this test's card, and kept in mRun so tearDown can close it.
        mRun = new LYCameraRun("sj8air", card.getRoot());
        Activity control = LYCameraRun.connect();
        // The tap only queues a start intent; the list screen is then built from that intent, and
        // setup takes it through its lifecycle.
        control.findViewById(R.id.iv_medialib).performClick();
        ActivityController<MediaListActivity> screen = Robolectric.buildActivity(MediaListActivity.class,
                shadowOf(control).getNextStartedActivity()).setup();
        mList = screen.get();
        // The tabs come once the camera has gone into playback.
        waitFor(() -> ((ViewPager) mList.findViewById(R.id.viewpager)).getAdapter() != null);
        return screen;
    }

    /**
     * Deleting asks for confirmation, and this presses the positive button of the newest dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsByDateWithThumbnailsFromTheCameraWhichGoesBackToItsModeAfter() throws Exception {
        put("DCIM/PHOTO/2024_0101_120000_001.JPG", 2000, "2024-01-01");
        put("DCIM/PHOTO/2024_0102_093000_002.JPG", 5000, "2024-01-02");
        put("DCIM/MOVIE/2024_0102_100000_003.MP4", 3000, "2024-01-02");
        ActivityController<MediaListActivity> screen = open();
        // Opening the library has left the camera in mode 2, and the end of this test checks that
        // it goes back to 1.
        assertEquals(2, mRun.camera.getMode());
        RecyclerView photos = tab(mList, 0);
        // The newest day comes first: 5000 bytes shows as 5KB and 2000 bytes as 2KB, each under
        // its date header, while the video appears only on tab 1.
        assertEquals(Arrays.asList("2024-01-02", "5KB", "2024-01-01", "2KB"), shown(photos, 4));
        ImageView tile = photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg);
        // The tile's tv_d_mark tag carries the file's address on the camera host, with the path
        // kept as it is on the card.
        assertEquals("http://" + SJCamera.LYHOST + "/DCIM/PHOTO/2024_0102_093000_002.JPG?custom=1&cmd=4001",
                photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_d_mark).getTag());
        // The tile starts with the media_photo placeholder, and the wait ends once some other
        // drawable has replaced it.
        waitFor(() -> {
            Drawable shown = tile.getDrawable();
            return shown != null && shadowOf(shown).getCreatedFromResId() != R.mipmap.media_photo;
        });
        assertEquals(Arrays.asList("2024-01-02", "3KB video"), shown(tab(mList, 1), 2));

        // The test expects that pausing and stopping the list screen sends the camera back to mode
        // 1.
        screen.pause().stop();
        waitFor(() -> mRun.camera.getMode() == 1);
    }

    @Test
    public void selectedPhotosDownloadAndDeleteOnTheCard() throws Exception {
        File older = put("DCIM/PHOTO/2024_0101_120000_001.JPG", 100000, "2024-01-01");
        File newer = put("DCIM/PHOTO/2024_0102_093000_002.JPG", 200000, "2024-01-02");
        open();
        RecyclerView photos = tab(mList, 0);
        // Waits for both headers and both tiles before anything is selected.
        shown(photos, 4);
        grantStorage(mList);
        // Positions 1 and 3 are the newer and the older photo tiles, while 0 and 2 are headers.
        select(mList, photos, 1, 3);
        mList.findViewById(R.id.ib_download).performClick();
        // 200000 / 1024 = 195.3 shows as 196KB, and 100000 / 1024 = 97.7 shows as 98KB, so the
        // grid rounds sizes up to whole kilobytes.
        List<String> marked = Arrays.asList("2024-01-02", "196KB downloaded", "2024-01-01", "98KB downloaded");
        waitFor(() -> marked.equals(grid(photos)));
        // The phone's copy is named in lower case and must match the card file byte for byte.
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(local(older.getName().toLowerCase()).toPath()));
        assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(local(newer.getName().toLowerCase()).toPath()));

        // Position 1 is the newer photo, which is the one deleted next.
        select(mList, photos, 1);
        mList.findViewById(R.id.ib_delete).performClick();
        confirm();
        List<String> left = Arrays.asList("2024-01-01", "98KB downloaded");
        // The newer photo leaves both the grid and the card, while the older one keeps its
        // downloaded mark.
        waitFor(() -> left.equals(grid(photos)) && !newer.exists());
    }

    @Test
    public void photoPreviewDeletesOnTheCardAndVideosPlayFromIt() throws Exception {
        File older = put("DCIM/PHOTO/2024_0101_120000_001.JPG", 100, "2024-01-01");
        put("DCIM/PHOTO/2024_0102_093000_002.JPG", 200, "2024-01-02");
        put("DCIM/MOVIE/2024_0102_100000_003.MP4", 300, "2024-01-02");
        open();
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        // Position 3 is the older photo, which is the second of the two in the preview.
        tap(photos, 3);
        // The intent goes through a parcel, so the preview gets copies of its lists, as it would
        // on a device.
        MediaPreActivity preview = (MediaPreActivity) LYCameraRun.start(delivered(shadowOf(mList).getNextStartedActivity()));
        assertEquals("2/2", preview.getTitle().toString());
        preview.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor(() -> !older.exists());
        // After the deletion, the preview's count drops to the single photo left.
        assertEquals("1/1", preview.getTitle().toString());

        RecyclerView videos = tab(mList, 1);
        shown(videos, 2);
        // Position 1 is the only video tile, under its header.
        tap(videos, 1);
        Intent play = shadowOf(mList).getNextStartedActivity();
        VideoPlayerActivity player = (VideoPlayerActivity) LYCameraRun.start(play);
        // The player's path is the card file's address on the camera host, not a local copy.
        assertEquals("http://" + SJCamera.LYHOST + "/DCIM/MOVIE/2024_0102_100000_003.MP4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }
}
