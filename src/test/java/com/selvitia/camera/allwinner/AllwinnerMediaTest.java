/*
 * Checks the camera media library for an Allwinner camera whose card is a fresh temporary folder.
 * Each test first writes files onto the card with put and then calls open(). open() connects the
 * control screen, mounts storage, taps the media library button and starts the activity that the
 * tap requested. It keeps the run in mRun so that tearDown can close it. The tests cover four
 * things: date-grouped listing with sizes and thumbnails, downloading and deleting a selection,
 * photo preview with delete and video playback, and a long list next to an empty tab.
 */
package com.selvitia.camera.allwinner;

import static com.selvitia.camera.CameraRun.waitFor;
import static com.selvitia.camera.medialib.MediaListScreen.delivered;
import static com.selvitia.camera.medialib.MediaListScreen.grantStorage;
import static com.selvitia.camera.medialib.MediaListScreen.grid;
import static com.selvitia.camera.medialib.MediaListScreen.local;
import static com.selvitia.camera.medialib.MediaListScreen.mountStorage;
import static com.selvitia.camera.medialib.MediaListScreen.select;
import static com.selvitia.camera.medialib.MediaListScreen.shown;
import static com.selvitia.camera.medialib.MediaListScreen.tab;
import static com.selvitia.camera.medialib.MediaListScreen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitia.camera.CameraRun;
import com.selvitia.camera.R;
import com.selvitia.camera.VideoPlayerActivity;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.medialib.MediaListScreen;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.medialib.mediadetails.MediaPreActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera media library of an Allwinner camera, opened from the control screen of a connected
 * stand-in whose card holds the media.
 */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerMediaTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * This is set only by open(). A test that fails before open() leaves it null, which is why
     * tearDown checks it.
     */
    private AllwinnerCameraRun mRun;
    private MediaListActivity mList;

    @After
    public void tearDown() throws Exception {
        if (mRun != null) mRun.close();
    }

    /** A file of the given size on the card (photo/ or video/); its date is in its name. */
    private File put(String path, int size) throws Exception {
        // Sizes are in bytes and the list shows them in megabytes. For example, 1 << 20 = 1048576
        // bytes is shown as "1.0M".
        return MediaListScreen.put(card.getRoot(), path, size, "2024-01-01");
    }

    private void open() throws Exception {
        // The run is made before connecting so that the control screen has a camera to reach.
        mRun = new AllwinnerCameraRun(card.getRoot());
        Activity control = CameraRun.connect();
        mountStorage();
        control.findViewById(R.id.iv_medialib).performClick();
        // The click only records the intent, and start turns that intent into a running list
        // activity.
        mList = (MediaListActivity) CameraRun.start(shadowOf(control).getNextStartedActivity());
    }

    @Test
    public void photosAndVideosListByDateWithTheirThumbnails() throws Exception {
        // The sizes are 1 << 20 = 1048576 bytes ("1.0M") here, 1 << 19 = 524288 ("0.5M") and 3 <<
        // 19 = 1572864 ("1.5M").
        put("photo/20240309_120000_001.jpg", 1 << 20);
        put("photo/20240310_090000_002.jpg", 1 << 19);
        put("video/20240310_100000_003.mp4", 3 << 19);
        open();
        // The newest date comes first, and each date header is followed by its files: two headers
        // and two photos make four rows.
        assertEquals(Arrays.asList("2024-03-10", "0.5M", "2024-03-09", "1.0M"), shown(tab(mList, 0), 4));
        RecyclerView videos = tab(mList, 1);
        // The video tab has one header and one tile, and the tile's size carries a " video"
        // suffix.
        assertEquals(Arrays.asList("2024-03-10", "1.5M video"), shown(videos, 2));
        // The camera made the video's thumbnail when asked, and the tile shows it.
        assertTrue(new File(card.getRoot(), "video/.thumb/20240310_100000_003.bmp").isFile());
        grid(videos);
        ImageView tile = videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg);
        // The tile starts with the media_video placeholder, and loading is asynchronous, so the
        // test polls until a bitmap that is not that placeholder is drawn.
        waitFor(() -> tile.getDrawable() instanceof BitmapDrawable && shadowOf(tile.getDrawable()).getCreatedFromResId() != R.mipmap.media_video);
    }

    @Test
    public void selectedFilesDownloadToThePhoneAndDeleteOnTheCard() throws Exception {
        // At 3000, 2000 and 1000 bytes every file rounds to "0.0M", so only the "downloaded" marks
        // tell the rows apart.
        File older = put("photo/20240309_120000_001.jpg", 3000);
        File newer = put("photo/20240310_090000_002.jpg", 2000);
        File other = put("photo/20240310_090000_003.jpg", 1000);
        open();
        RecyclerView photos = tab(mList, 0);
        // There are five rows: the 2024-03-10 header, its two photos, the 2024-03-09 header and
        // its one photo.
        shown(photos, 5);
        grantStorage(mList);
        // Going by the checks below, positions 2 and 4 are the 002 photo and the 2024-03-09 photo,
        // while the 003 photo at position 1 stays unselected.
        select(mList, photos, 2, 4);
        mList.findViewById(R.id.ib_download).performClick();
        // The list updates when the copies finish, so the test polls. Only the two selected rows
        // gain " downloaded".
        waitFor(() -> Arrays.asList("2024-03-10", "0.0M", "0.0M downloaded", "2024-03-09", "0.0M downloaded").equals(grid(photos)));
        assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(local(newer.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(local(older.getName()).toPath()));

        // Positions 1 and 4 are the 003 photo and the older photo. Deleting them also empties the
        // 2024-03-09 day, so its header goes as well.
        select(mList, photos, 1, 4);
        mList.findViewById(R.id.ib_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Arrays.asList("2024-03-10", "0.0M downloaded").equals(grid(photos)));
        // The files are removed from the card itself, not only from the list.
        waitFor(() -> !older.exists() && !other.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void photoPreviewAndVideoPlayShowTheCameraFiles() throws Exception {
        put("photo/20240309_120000_001.jpg", 100);
        File photo = put("photo/20240310_090000_002.jpg", 200);
        put("video/20240310_100000_003.mp4", 300);
        open();
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        // Position 1 is the only photo under 2024-03-10, the first header, which is the file held
        // in photo.
        tap(photos, 1);
        Intent request = shadowOf(mList).getNextStartedActivity();
        MediaPreActivity preview = (MediaPreActivity) CameraRun.start(delivered(request));
        // "1/2" means the first of the card's two photos.
        assertEquals("1/2", preview.getTitle().toString());
        preview.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed delete removes the previewed file from the card, and the title then counts
        // the single photo left.
        waitFor(() -> !photo.exists());
        assertEquals("1/1", preview.getTitle().toString());

        RecyclerView videos = tab(mList, 1);
        shown(videos, 2);
        tap(videos, 1);
        VideoPlayerActivity player = (VideoPlayerActivity) CameraRun.start(shadowOf(mList).getNextStartedActivity());
        // The player streams the file from the camera's HTTP host under /mnt/extsd, using the same
        // relative path it has on the card.
        assertEquals("http://" + SJCamera.ALLWINNERHOST + "/mnt/extsd/video/20240310_100000_003.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    // Rules of the list.

    @Test
    public void aListOfManyPagesArrivesWholeAndAnEmptyCardShowsNothing() throws Exception {
        // This makes 20 photos on one day, each with its own time and number. For i = 5 the name
        // is photo/20240309_120005_005.jpg.
        for (int i = 0; i < 20; i++) {
            put(String.format("photo/20240309_1200%02d_%03d.jpg", i, i), 100);
        }
        open();
        // Twenty-one rows are one date header plus all 20 photos.
        assertEquals(21, shown(tab(mList, 0), 21).size());
        // The empty view belongs to the tab's page, two parents up from the RecyclerView.
        View videos = (View) tab(mList, 1).getParent().getParent();
        // The card holds no videos, so the video tab shows its empty view.
        waitFor(() -> videos.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
