/*
 * Drives the media library end to end under Robolectric for the sj8pro, a7l and amba12 camera
 * families, whose files are written into a per-test card folder before the library opens. Each
 * camera test writes files with put, then open builds an AmbaCameraRun over that folder, takes the
 * control activity from connect and starts MediaListActivity from the intent its media library
 * button records. Later steps read the list through MediaListScreen helpers on mList. Background
 * downloads, fetches and deletes are polled with AmbaCameraRun.waitFor rather than awaited, so
 * open has to come before any tab, select or grid call.
 */
package com.selvitia.camera.amba;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvitia.camera.R;
import com.selvitia.camera.VideoPlayerActivity;
import com.selvitia.camera.amba.add.PhotoPreViewActivity;
import com.selvitia.camera.amba.add.SJ8ProMediaLibPreViewActivity;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.medialib.MediaListScreen;
import com.selvitia.camera.medialib.mediadetails.MediaPreActivity;
import com.selvitia.camera.medialib.medialist.MediaListActivity;
import com.selvitia.camera.model.MediaModel;
import com.selvitia.camera.utils.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The camera media library of each Amba family, opened from the control screen of a connected
 * stand-in whose card holds the media.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaMediaTest {

    /**
     * A fresh empty folder per test; its root is given to both put and AmbaCameraRun, so what
     * tests write or delete here is what the camera has on its card.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    /**
     * Set only by open; the two tests that never open a camera leave it null.
     */
    private AmbaCameraRun mRun;
    private MediaListActivity mList;
    /**
     * Kept after openList so that a second library can be opened from the same control screen.
     */
    private Activity mControl;
    /**
     * Drives the lifecycle steps in close; replaced on each openList.
     */
    private ActivityController<MediaListActivity> mScreen;

    @Before
    public void setUp() {
        // Runs before every test because one test unmounts external storage through
        // ShadowEnvironment.
        MediaListScreen.mountStorage();
    }

    @After
    public void tearDown() throws Exception {
        // The null check covers tests that build models or intents by hand and never call open.
        if (mRun != null) mRun.close();
    }

    /**
     * Writes a file of the given size in bytes at a path under the card root and returns it, so
     * tests can compare bytes or delete it. For families that do not date media by name, day is
     * the date the list shows.
     */
    private File put(String path, int size, String day) throws Exception {
        return MediaListScreen.put(card.getRoot(), path, size, day);
    }

    private void open(String family) throws Exception {
        // The run must exist before the static connect call, which reaches the camera it serves.
        mRun = new AmbaCameraRun(family, card.getRoot());
        mControl = AmbaCameraRun.connect();
        openList();
    }

    private void openList() {
        mControl.findViewById(R.id.iv_medialib).performClick();
        // The button click only records an intent on the control activity's shadow;
        // getNextStartedActivity takes it, and setup takes the activity through create, start and
        // resume.
        mScreen = Robolectric.buildActivity(MediaListActivity.class, shadowOf(mControl).getNextStartedActivity()).setup();
        mList = mScreen.get();
        // Runs the tasks posted during setup, so the tabs hold their rows before a test reads
        // them.
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the media library: it finishes and goes. */
    private void close() {
        // Finishing before the lifecycle calls makes isFinishing true in onPause, onStop and
        // onDestroy, as when the user leaves.
        mList.finish();
        mScreen.pause().stop().destroy();
    }

    @Test
    public void sj8ProListsPhotosAndVideosByDate() throws Exception {
        put("DCIM/100MEDIA/20240101_120000.jpg", 100, "2024-01-01");
        put("DCIM/100MEDIA/20240102_093000.jpg", 200, "2024-01-01");
        put("DCIM/100MEDIA/20240102_100000.MP4", 300, "2024-01-01");
        put("DCIM/100MEDIA/20240102_100000.THM", 50, "2024-01-01");
        // An empty file is left out.
        put("DCIM/100MEDIA/20240103_100000.jpg", 0, "2024-01-01");
        open("sj8pro");
        // Rows are date headings, each followed by its tiles, newest date first.
        // 20240102_093000.jpg heads 2024-01-02 though its file day is 2024-01-01, so sj8pro dates
        // by name. sj8pro prints sizes with a space.
        assertEquals(Arrays.asList("2024-01-02", "200 B", "2024-01-01", "100 B"), shown(tab(mList, 0), 4));
        // The THM file next to the MP4 adds no entry of its own.
        assertEquals(Arrays.asList("2024-01-02", "300 B video"), shown(tab(mList, 1), 2));
    }

    @Test
    public void a7lListsPhotosAndVideosByTheirFileDates() throws Exception {
        put("DCIM/100MEDIA/img_0001.jpg", 100, "2024-01-01");
        put("DCIM/100MEDIA/img_0002.jpg", 200, "2024-01-02");
        put("DCIM/100MEDIA/mov_0003.mp4", 300, "2024-01-02");
        open("a7l");
        // Names carry no date here, so the headings follow the day given to put, and sizes print
        // with no space.
        assertEquals(Arrays.asList("2024-01-02", "200B", "2024-01-01", "100B"), shown(tab(mList, 0), 4));
        assertEquals(Arrays.asList("2024-01-02", "300B video"), shown(tab(mList, 1), 2));
    }

    @Test
    public void amba12ListsPhotosAndVideosByFolderAndName() throws Exception {
        put("AMBA/240101000/120000aa.jpg", 100, "2020-05-05");
        put("AMBA/240102000/093000aa.jpg", 200, "2020-05-05");
        put("AMBA/240102000/100000aa.mp4", 300, "2020-05-05");
        // A name too short for the time is dated by the file.
        put("AMBA/240102000/v1.mp4", 400, "2023-06-01");
        open("amba12");
        // Folder 240102000 with name 093000aa gives 2024-01-02, while every file day is
        // 2020-05-05, so the name and folder win over the file day.
        assertEquals(Arrays.asList("2024-01-02", "200B", "2024-01-01", "100B"), shown(tab(mList, 0), 4));
        // v1.mp4 has no time in its name, so it takes its file day, 2023-06-01. The order asserted
        // here is the one the list produces.
        assertEquals(Arrays.asList("2023-06-01", "400B video", "2024-01-02", "300B video"), shown(tab(mList, 1), 4));
    }

    @Test
    public void sj8ProDownloadsOverTheDataSocketAndDropsAFileWithAWrongMd5() throws Exception {
        File older = put("DCIM/100MEDIA/20240101_120000.jpg", 100000, "2024-01-01");
        File newer = put("DCIM/100MEDIA/20240102_093000.jpg", 200000, "2024-01-01");
        open("sj8pro");
        RecyclerView photos = tab(mList, 0);
        // Waits for two headings and two tiles before selecting.
        shown(photos, 4);
        grantStorage(mList);
        // The first file asked for (the newer one) arrives with a wrong MD5.
        mRun.camera.sendWrongMd5();
        // Positions 0 and 2 are headings, so 1 and 3 pick the newer and the older photo.
        select(mList, photos, 1, 3);
        mList.findViewById(R.id.ib_download).performClick();
        // Polls until the latest dialog is a showing ProgressDialog and returns it.
        ProgressDialog progress = AmbaCameraRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (ProgressDialog) ShadowDialog.getLatestDialog() : null);
        Set<String> messages = new HashSet<>();
        // The message changes while files arrive, so each poll records it until the dialog closes.
        // A poll can miss a message, which is why the check below uses containsAll rather than
        // equality.
        AmbaCameraRun.waitFor(() -> {
            messages.add(shadowOf(progress).getMessage().toString());
            return !progress.isShowing();
        });
        String downloading = mList.getString(R.string.downloading);
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList(downloading + "1/2", downloading + "2/2")));
        // Sizes are in units of 1000 here: 200000 bytes prints as 200 kB. Only the older photo,
        // whose copy passed the MD5 check, is marked downloaded.
        assertEquals(Arrays.asList("2024-01-02", "200 kB", "2024-01-01", "100 kB downloaded"), grid(photos));
        // The newer photo's copy failed the MD5 check and no local file is left for it.
        assertFalse(local(newer.getName()).exists());
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(local(older.getName()).toPath()));
    }

    @Test
    public void sj8ProDownloadGoesOnPastAFileTheCardNoLongerHas() throws Exception {
        File older = put("DCIM/100MEDIA/20240101_120000.jpg", 1000, "2024-01-01");
        File newer = put("DCIM/100MEDIA/20240102_093000.jpg", 2000, "2024-01-01");
        open("sj8pro");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        grantStorage(mList);
        // The camera refuses the request for the newer file, once asked and on each retry.
        assertTrue(newer.delete());
        select(mList, photos, 1, 3);
        mList.findViewById(R.id.ib_download).performClick();
        // With small sizes two decimals appear: 2000 bytes prints as 2.00 kB. Only the older photo
        // is marked, since the newer one is gone from the card.
        List<String> marked = Arrays.asList("2024-01-02", "2.00 kB", "2024-01-01", "1.00 kB downloaded");
        // Requiring the dialog to be closed, as well as the mark, shows the download ran to its
        // end instead of stopping at the missing file.
        AmbaCameraRun.waitFor(() -> grid(photos).equals(marked) && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(local(older.getName()).toPath()));
    }

    @Test
    public void sj8ProPhotoPreviewFetchesShowsSavesAndDeletes() throws Exception {
        put("DCIM/100MEDIA/20240102_093000.jpg", 2000, "2024-01-01");
        File photo = put("DCIM/100MEDIA/20240101_120000.jpg", 1000, "2024-01-01");
        open("sj8pro");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        // Position 3 is the older photo's tile, the second of two, so the preview title reads 2/2
        // and its page is item 1.
        tap(photos, 3);
        SJ8ProMediaLibPreViewActivity preview = (SJ8ProMediaLibPreViewActivity) AmbaCameraRun.start(delivered(shadowOf(mList).getNextStartedActivity()));
        TextView title = preview.findViewById(R.id.tv_title);
        assertEquals("2/2", title.getText().toString());

        // The shown page fetches the photo into the cache; a tap opens it full screen.
        View page = ((SJ8ProMediaLibPreViewActivity.SJ8VpContainerAdapter) ((ViewPager) preview.findViewById(R.id.vp_vpg)).getAdapter())
                .getItem(1).getView();
        File copy = new File(FileUtils.getExternalCacheDirectory(preview), photo.getName());
        // The click is repeated on every poll until one of them starts an activity, so the test
        // does not depend on when the fetch into the cache finishes.
        Intent full = AmbaCameraRun.waitFor(() -> {
            page.performClick();
            return shadowOf(preview).getNextStartedActivity();
        });
        assertEquals(PhotoPreViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(copy.getPath(), full.getStringExtra("path"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));

        // Saved to the phone's media folder, handed to the media scanner, marked in the list; a
        // copy that fails the MD5 check is dropped and can be saved again.
        grantStorage(mList);
        File saved = local(photo.getName());
        mRun.camera.sendWrongMd5();
        page.findViewById(R.id.iv_download).performClick();
        // The media scanner was handed the saved path, yet the copy that failed the MD5 check is
        // no longer on disk.
        AmbaCameraRun.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()) && !saved.exists());
        page.findViewById(R.id.iv_download).performClick();
        List<String> marked = Arrays.asList("2024-01-02", "2.00 kB", "2024-01-01", "1.00 kB downloaded");
        // The save made from the preview also marks the tile in the still-open list.
        AmbaCameraRun.waitFor(() -> marked.equals(grid(photos)));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));

        page.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is confirmed through the dialog's positive button, and then the file leaves the
        // card.
        AmbaCameraRun.waitFor(() -> !photo.exists());
        assertEquals("1/1", title.getText().toString());
        // Both the tile and its 2024-01-01 heading leave the list, and the preview drops to one
        // page.
        assertEquals(Arrays.asList("2024-01-02", "2.00 kB"), grid(photos));
    }

    @Test
    public void sj8ProPhotoPreviewFetchesIntoTheAppCacheWithoutExternalStorage() throws Exception {
        File photo = put("DCIM/100MEDIA/20240101_120000.jpg", 1000, "2024-01-01");
        open("sj8pro");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 2);
        // Unmounted only after the list is shown, so the listing itself still ran with storage
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(photos, 1);
        SJ8ProMediaLibPreViewActivity preview = (SJ8ProMediaLibPreViewActivity) AmbaCameraRun.start(delivered(shadowOf(mList).getNextStartedActivity()));
        View page = ((SJ8ProMediaLibPreViewActivity.SJ8VpContainerAdapter) ((ViewPager) preview.findViewById(R.id.vp_vpg)).getAdapter())
                .getItem(0).getView();
        Intent full = AmbaCameraRun.waitFor(() -> {
            page.performClick();
            return shadowOf(preview).getNextStartedActivity();
        });
        // With external storage unmounted, the fetched copy goes to the app's internal cache
        // directory instead of the external one.
        File copy = new File(preview.getCacheDir(), photo.getName());
        assertEquals(copy.getPath(), full.getStringExtra("path"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void a7lDownloadsOverHttp() throws Exception {
        File older = put("DCIM/100MEDIA/img_0001.jpg", 100000, "2024-01-01");
        File newer = put("DCIM/100MEDIA/img_0002.jpg", 200000, "2024-01-02");
        open("a7l");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        grantStorage(mList);
        select(mList, photos, 1, 3);
        mList.findViewById(R.id.ib_download).performClick();
        // a7l counts in units of 1024 with one decimal: 200000 / 1024 = 195.31 shows as 195.3KB,
        // and 100000 / 1024 = 97.66 as 97.7KB.
        List<String> marked = Arrays.asList("2024-01-02", "195.3KB downloaded", "2024-01-01", "97.7KB downloaded");
        AmbaCameraRun.waitFor(() -> marked.equals(grid(photos)));
        // Read only after both marks appear; by then the dialog shows its last count, 2/2, and is
        // closed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(mList.getString(R.string.downloading) + "2/2", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(local(older.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(newer.toPath()), Files.readAllBytes(local(newer.getName()).toPath()));
    }

    @Test
    public void amba12DeletesTheSelectedFilesOnTheCard() throws Exception {
        File older = put("AMBA/240101000/120000aa.jpg", 100, "2024-01-01");
        File newer = put("AMBA/240102000/093000aa.jpg", 200, "2024-01-02");
        File other = put("AMBA/240102000/100000aa.jpg", 300, "2024-01-02");
        open("amba12");
        RecyclerView photos = tab(mList, 0);
        // Five rows: the 2024-01-02 heading, two tiles, the 2024-01-01 heading and one tile.
        shown(photos, 5);
        // Position 1 is the 300-byte file (100000aa sorts ahead of 093000aa under the same date)
        // and position 4 is the older file, so only newer should remain.
        select(mList, photos, 1, 4);
        mList.findViewById(R.id.ib_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> left = Arrays.asList("2024-01-02", "200B");
        AmbaCameraRun.waitFor(() -> left.equals(grid(photos)));
        // The grid is updated first and the card files are removed afterwards, so each is polled
        // separately.
        AmbaCameraRun.waitFor(() -> !older.exists() && !other.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void sj8ProVideoStreamsFromTheCameraOrPlaysTheDownloadedCopy() throws Exception {
        put("DCIM/100MEDIA/20240102_100000.MP4", 300, "2024-01-01");
        File copy = local("20240103_100000.mp4");
        // The phone copy has a lowercase .mp4 extension, yet the list below still marks the card's
        // .MP4 as downloaded.
        Files.copy(put("DCIM/100MEDIA/20240103_100000.MP4", 400, "2024-01-01").toPath(), copy.toPath());
        open("sj8pro");
        RecyclerView videos = tab(mList, 1);
        assertEquals(Arrays.asList("2024-01-03", "400 B video downloaded", "2024-01-02", "300 B video"), shown(videos, 4));

        // Position 3 is the 300-byte video, which has no phone copy, so tapping it streams from
        // the camera.
        tap(videos, 3);
        Intent online = shadowOf(mList).getNextStartedActivity();
        // The stream URL is the camera host, then /tmp/SD0, then the file's path on the card.
        assertEquals("rtsp://" + SJCamera.AMBAHOST + "/tmp/SD0/DCIM/100MEDIA/20240102_100000.MP4", online.getStringExtra("player_url"));
        Activity player = AmbaCameraRun.start(online);
        // The player has hidden its loading bar once started.
        assertEquals(View.GONE, player.findViewById(R.id.pb_loading).getVisibility());

        // The built-in player asks for storage first; the user's grant plays the copy.
        tap(videos, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric does not answer permission requests itself, so the recorded request is
        // granted and its result handed back by hand. The two grant codes assume two permissions
        // were asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(mList).getLastRequestedPermission();
        grantStorage(mList);
        mList.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        VideoPlayerActivity local = (VideoPlayerActivity) AmbaCameraRun.start(shadowOf(mList).getNextStartedActivity());
        assertEquals(copy.getPath(), shadowOf((VideoView) local.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void sj8ProTilesShowThumbnailsFetchedFromTheCamera() throws Exception {
        put("DCIM/100MEDIA/20240102_100000.MP4", 300, "2024-01-01");
        // Real 640 by 480 JPEGs are written, so the thumbnails can be decoded: one photo, and the
        // THM file next to the video.
        File[] images = {new File(card.getRoot(), "DCIM/100MEDIA/20240102_093000.jpg"), new File(card.getRoot(), "DCIM/100MEDIA/20240102_100000.THM")};
        for (File image : images) {
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", image);
        }
        open("sj8pro");
        // Index 0 is the photos tab and 1 the videos tab; each holds one heading and one tile.
        for (int index = 0; index < 2; index++) {
            RecyclerView grid = tab(mList, index);
            shown(grid, 2);
            // Each poll rebinds the grid and reads the tag on the tile's tv_d_mark view, until the
            // tag is a path inside the app cache directory.
            String thumb = AmbaCameraRun.waitFor(() -> {
                grid(grid);
                Object shown = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_d_mark).getTag();
                return String.valueOf(shown).startsWith(mList.getCacheDir().getPath()) ? (String) shown : null;
            });
            // The video's thumbnail is made from its THM file, so its path ends in
            // 20240102_100000.THM.jpg.
            assertTrue(thumb, thumb.endsWith(images[index].getName() + ".jpg") && new File(thumb).length() > 0);
        }
    }

    @Test
    public void a7lPhotoPreviewPagesAndDeletes() throws Exception {
        File older = put("DCIM/100MEDIA/img_0001.jpg", 100, "2024-01-01");
        put("DCIM/100MEDIA/img_0002.jpg", 200, "2024-01-02");
        open("a7l");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 4);
        // Position 3 is the older photo, the second of two, so the preview opens on it with the
        // title 2/2.
        tap(photos, 3);
        Intent request = shadowOf(mList).getNextStartedActivity();
        MediaPreActivity preview = (MediaPreActivity) AmbaCameraRun.start(delivered(request));
        assertEquals("2/2", preview.getTitle().toString());
        preview.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AmbaCameraRun.waitFor(() -> !older.exists());
        assertEquals("1/1", preview.getTitle().toString());
        // Robolectric does not route the preview's result back to the list, so the list receives
        // it by hand, after which the list drops the deleted photo.
        shadowOf(mList).receiveResult(request, shadowOf(preview).getResultCode(), delivered(shadowOf(preview).getResultIntent()));
        assertEquals(Arrays.asList("2024-01-02", "200B"), grid(photos));
    }

    @Test
    public void mediaOfFewDatesSortNewestFirst() {
        List<MediaModel> media = new ArrayList<>();
        // Thirty-two models with dates cycling 0, 1, 2 give many ties. In the JDK,
        // Collections.sort uses TimSort, which sorts fewer than 32 elements by insertion alone, so
        // 32 is the smallest size that also takes its merge steps.
        for (int i = 0; i < 32; i++) {
            MediaModel model = new MediaModel();
            model.setFpath("/tmp/SD0/DCIM/100MEDIA/" + i + ".jpg", true, true);
            model.setDate(i % 3);
            media.add(model);
        }
        Collections.sort(media);
        for (int i = 1; i < media.size(); i++) {
            // Adjacent dates never rise, which means the list is sorted newest first.
            assertTrue(media.get(i - 1).getDate() >= media.get(i).getDate());
        }
    }

    @Test
    public void sj8ProPreviewPlaysAVideoPageFromItsCachedCopy() throws Exception {
        MediaModel video = new MediaModel();
        video.setName("20240102_100000.MP4");
        // A camera URL, not a local path, so the preview has to turn to the cached copy written
        // below.
        video.setFpath("http://" + SJCamera.AMBAHOST + "/DCIM/100MEDIA/20240102_100000.MP4", true, true);
        video.setType(MediaModel.TYPE_VIDEO);
        Context app = RuntimeEnvironment.getApplication();
        File copy = new File(FileUtils.getExternalCacheDirectory(app), video.getName());
        // A 300-byte copy named like the video, in the external cache, where the preview looks for
        // it.
        Files.write(copy.toPath(), new byte[300]);
        Intent open = new Intent(app, SJ8ProMediaLibPreViewActivity.class)
                .putParcelableArrayListExtra(SJ8ProMediaLibPreViewActivity.EX_DATAS, new ArrayList<>(Collections.singletonList(video)))
                .putExtra(SJ8ProMediaLibPreViewActivity.EX_INDEX, 1);
        SJ8ProMediaLibPreViewActivity preview = (SJ8ProMediaLibPreViewActivity) AmbaCameraRun.start(delivered(open));
        ((SJ8ProMediaLibPreViewActivity.SJ8VpContainerAdapter) ((ViewPager) preview.findViewById(R.id.vp_vpg)).getAdapter())
                .getItem(0).getView().performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Playback is handed to another app as ACTION_VIEW, with a content URI that FileProvider
        // builds for the cached copy.
        assertEquals(FileProvider.getUriForFile(preview, "org.jght.sjcam.zone.fileProvider", copy), play.getData());
    }

    @Test
    public void closingTheListWhileItDownloadsOrDeletesLetsTheWorkFinish() throws Exception {
        File[] files = new File[8];
        for (int i = 0; i < files.length; i++) {
            // Names img_0000 to img_0007, all 100000 bytes and on one day, so the tab holds one
            // heading and eight tiles.
            files[i] = put("DCIM/100MEDIA/img_000" + i + ".jpg", 100000, "2024-01-01");
        }
        open("a7l");
        RecyclerView photos = tab(mList, 0);
        shown(photos, 9);
        grantStorage(mList);
        // Tiles are listed by name in descending order within a date, so positions 1 and 2 are
        // img_0007 and img_0006, the two files polled below.
        select(mList, photos, 1, 2);
        mList.findViewById(R.id.ib_download).performClick();
        // The list is closed straight after the download starts, and both files still reach their
        // full 100000 bytes.
        close();
        AmbaCameraRun.waitFor(() -> local(files[7].getName()).length() == 100000 && local(files[6].getName()).length() == 100000);

        // Reopened from the same control screen that mControl still holds.
        openList();
        photos = tab(mList, 0);
        shown(photos, 9);
        // Positions 1 to 8 are all eight tiles under the one heading.
        select(mList, photos, 1, 2, 3, 4, 5, 6, 7, 8);
        mList.findViewById(R.id.ib_delete).performClick();
        // The library is finished before the deletion is confirmed, so the confirmation and the
        // deletion both happen after the activity was asked to finish.
        mList.finish();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        close();
        AmbaCameraRun.waitFor(() -> Arrays.stream(files).noneMatch(File::exists));
    }
}
