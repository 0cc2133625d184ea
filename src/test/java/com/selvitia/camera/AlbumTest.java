/*
 * Drives the home screen's album through Robolectric over a fake media store. MediaProvider,
 * registered under the MediaStore authority, keeps image and video rows in an in-memory SQLite
 * database. setUp writes real files under FileUtils.getMediaPath() and inserts their rows with
 * DATE_ADDED seconds, then builds MainActivity. tab(index) reaches each album list through the
 * fragment tagged "main_0", and openPreview taps a cell and builds AlbumPreviewActivity from the
 * intent it started. AsyncTasks run inline, and idle() drains the main looper, so scans have
 * finished before each assertion. The delete test plays the system's confirmation role by reading
 * the URI that MediaProvider.call recorded and deleting it through the provider.
 */
package com.selvitia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvitia.camera.ImageEditLib.ImageEditActivity;
import com.selvitia.camera.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The local album from the home screen, on files put in the media folder and the media store.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private static final long DAY1 = 1709294400L; // 2024-03-01 12:00 UTC
    /**
     * Exactly 86400 seconds after DAY1, so b.jpg and c.jpg fall in a later day section than a.jpg
     * and v.mp4.
     */
    private static final long DAY2 = DAY1 + 86400;

    private ActivityController<MainActivity> mHome;
    private MediaProvider mMediaStore;
    /**
     * Row URI of c.jpg, compared with the URI the preview sends for deletion.
     */
    private Uri mC;

    /** The system's media store: rows in SQLite; a delete takes the file with it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read it without a provider reference; call overwrites it on each
         * request.
         */
        static Uri sDeleteRequested;
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which lives until shutdown closes it.
            mDb = SQLiteDatabase.create(null);
            // Column names match MediaColumns.DATA and DATE_ADDED, which is all the app's queries
            // and put() use.
            mDb.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
            mDb.execSQL("create table video (_id integer primary key, _data text, date_added integer)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return mDb.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI carries the new row id, for example .../images/media/3 for the
            // third image row.
            return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id comes from the last path segment, so only item URIs delete anything; a table
            // URI ends in "media" and matches no row.
            String[] id = {uri.getLastPathSegment()};
            try (Cursor c = mDb.query(table(uri), new String[]{"_data"}, "_id = ?", id, null, null, null)) {
                while (c.moveToNext()) new File(c.getString(0)).delete();
            }
            return mDb.delete(table(uri), "_id = ?", id);
        }

        /** createDeleteRequest: answers with the confirmation screen's PendingIntent. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            for (String key : extras.keySet()) {
                // Any ClipData extra counts, whatever its key; only its first item's URI is kept.
                if (extras.get(key) instanceof ClipData) sDeleteRequested = ((ClipData) extras.get(key)).getItemAt(0).getUri();
            }
            Bundle result = new Bundle();
            // The app receives a PendingIntent that it can launch as an intent sender; the test
            // then answers it through getLastIntentSenderRequest.
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent("confirm"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        @Override
        public void shutdown() {
            mDb.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        // As on a device, DCIM lies in the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Runs each AsyncTask immediately on the calling thread, so media scans finish within the
        // triggering call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mMediaStore = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/a.jpg", DAY1);
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/b.jpg", DAY2);
        // c.jpg is one minute after b.jpg, so it sorts first within the DAY2 section.
        mC = put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/c.jpg", DAY2 + 60);
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/v.mp4", DAY1);
        // Another app's photo, outside the media folder.
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "_other/x.jpg", DAY2);
        // The home screen is built after the rows exist, so its first scan already sees them.
        mHome = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        mHome.pause().stop().destroy();
        // Closes the in-memory database, discarding all rows before the next test.
        mMediaStore.shutdown();
    }

    /**
     * Writes a file containing its own path, then inserts its row and returns that row's URI.
     */
    private static Uri put(Uri table, String path, long date) throws IOException {
        File file = new File(path);
        // The "_other" folder is a sibling of the media folder, so its parent must be created as
        // well.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DATE_ADDED, date);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    private static void idle() {
        // Runs pending main-looper work first, then any UI-thread tasks, including delayed ones.
        ShadowLooper.idleMainLooper();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private RecyclerView tab(int index) {
        AlbumFragment album = (AlbumFragment) mHome.get().getSupportFragmentManager().findFragmentByTag("main_0");
        // Child fragment 0 holds the photo list and fragment 1 the video list; each fragment's
        // root view is the RecyclerView itself.
        return (RecyclerView) album.getChildFragmentManager().getFragments().get(index).getView();
    }

    private static String text(RecyclerView list, int position) {
        // The item view is cast to TextView, so this works only at header positions.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** Taps the cell at an adapter position of the photo tab and opens the preview it starts. */
    private ActivityController<AlbumPreviewActivity> openPreview(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(mHome.get()).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AlbumPreviewActivity> preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup();
        idle();
        return preview;
    }

    @Test
    public void albumTabsListPhotosAndVideosOfTheMediaFolderInDateSections() {
        RecyclerView photos = tab(0);
        // Newest first: a header per day, headers spanning the two columns.
        assertEquals(5, photos.getAdapter().getItemCount());
        // The test formats the dates with the default time zone, the same way the headers are
        // expected to, so the check does not depend on the zone.
        String day1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(DAY1 * 1000));
        String day2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(DAY2 * 1000));
        // Positions run DAY2 header, c.jpg, b.jpg, DAY1 header, a.jpg, so the older header is at
        // 3.
        assertEquals(day2, text(photos, 0));
        assertEquals(day1, text(photos, 3));
        // A header wider than half the list means it spans both grid columns.
        assertTrue(photos.findViewHolderForAdapterPosition(0).itemView.getWidth() > photos.getWidth() / 2);
        RecyclerView videos = tab(1);
        // One DAY1 header and v.mp4.
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals(day1, text(videos, 0));
    }

    @Test
    public void tapOpensThePreviewAtThatItem() {
        ActivityController<AlbumPreviewActivity> preview = openPreview(tab(0), 2);
        // Position 2 is b.jpg, the second of the three photos, hence the "2/3" title.
        assertEquals("2/3", preview.get().getTitle().toString());
        preview.pause().stop().destroy();
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        // FileProvider keeps its roots in a static cache, here still holding an earlier test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ActivityController<AlbumPreviewActivity> preview = openPreview(tab(0), 2);
        Toolbar toolbar = preview.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0));
        Intent chooser = shadowOf(preview.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.orllo.camera.fileProvider", uri.getAuthority());
        // A FileProvider URI answers queries with OpenableColumns, so the name and size of the
        // shared file can be checked.
        try (Cursor shared = preview.get().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("b.jpg", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // Compares against the real file's length; put() wrote its path into it, so the file
            // is not empty.
            assertEquals(new File(FileUtils.getMediaPath(), "b.jpg").length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        preview.pause().stop().destroy();
    }

    @Test
    public void deleteRemovesTheFileAfterTheSystemConfirmsAndTheAlbumShowsItGone() {
        // Position 1 is c.jpg, the newest photo, which is the first item in the preview.
        ActivityController<AlbumPreviewActivity> preview = openPreview(tab(0), 1);
        ShadowActivity shadow = shadowOf(preview.get());
        File c = new File(FileUtils.getMediaPath(), "c.jpg");

        // The user cancels the system confirmation: nothing changes.
        preview.get().findViewById(R.id.iv_delete).performClick();
        // A cancelled result must leave the count at three and keep the file.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("1/3", preview.get().getTitle().toString());
        assertTrue(c.exists());

        // The user confirms: the system deletes the item's media store row and file, then answers OK.
        ShadowLooper.idleMainLooper(); // debounce of the delete button
        preview.get().findViewById(R.id.iv_delete).performClick();
        // The delete request must name exactly the row of c.jpg inserted in setUp.
        assertEquals(mC, MediaProvider.sDeleteRequested);
        // Stands in for the system: deleting through the provider removes both the row and the
        // file before the OK result arrives.
        preview.get().getContentResolver().delete(MediaProvider.sDeleteRequested, null, null);
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        idle();
        assertFalse(c.exists());
        // The pager stays on the item that took the deleted one's place.
        ViewPager pager = preview.get().findViewById(R.id.vpager);
        assertEquals("1/2", preview.get().getTitle().toString());
        // With c.jpg gone, b.jpg moves to index 0, and the pager stays there instead of moving on
        // to a.jpg.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // The delete marks the album for a rescan, which the closing preview consumes.
        assertTrue(MediaScanTask.isRefresh());

        // Closing the preview rescans the album.
        preview.pause().stop().destroy();
        idle();
        // After the rescan: two headers plus b.jpg and a.jpg.
        assertEquals(4, tab(0).getAdapter().getItemCount());
        assertFalse(MediaScanTask.isRefresh());
    }

    @Test
    public void editOpensTheImageEditorOnThatPhotoAndVideosHaveNoEdit() {
        ActivityController<AlbumPreviewActivity> preview = openPreview(tab(0), 2);
        preview.get().findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(preview.get()).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // Position 2 is b.jpg, so the editor must receive that file's full path.
        assertEquals(FileUtils.getMediaPath() + "/b.jpg", edit.getStringExtra("imagepath"));
        preview.pause().stop().destroy();

        // Position 1 of the video tab is v.mp4, just below its header.
        preview = openPreview(tab(1), 1);
        assertEquals(View.GONE, preview.get().findViewById(R.id.iv_edit).getVisibility());
        preview.pause().stop().destroy();
    }

    @Test
    public void bothTabsRescanOnReturnOnlyAfterRefresh() throws IOException {
        // Inserted after the home screen's first scan, so they appear only after a rescan.
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/d.jpg", DAY1);
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileUtils.getMediaPath() + "/w.mp4", DAY1);
        mHome.pause().stop().restart().start().resume();
        idle();
        // Still five: returning to the home screen without a refresh keeps the old lists.
        assertEquals(5, tab(0).getAdapter().getItemCount());

        MediaScanTask.refresh();
        mHome.pause().stop().restart().start().resume();
        idle();
        // Photos now four under two headers, six items in total; videos are one header plus v.mp4
        // and w.mp4.
        assertEquals(6, tab(0).getAdapter().getItemCount());
        assertEquals(3, tab(1).getAdapter().getItemCount());
        assertFalse(MediaScanTask.isRefresh());
    }
}
