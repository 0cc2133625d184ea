/*
 * Tests the image editor on a 60x40 JPEG whose 30 left columns are LEFT and 30 right columns are
 * RIGHT. The picture is written under the external files directory of a plain activity that stands
 * in for the album, and the editor is opened through ImageEditActivity.open. tap selects a tool
 * tab and clicks a row of the shared action list. Rotations and filters write into the editor's
 * cache, and waitForEdit waits for the progress dialog to close before decoding the file. Effect
 * and crop rows start separate activities, which the tests build from the started intent. save()
 * routes the media-store insert into a byte stream, and colours are compared with a tolerance of
 * 16 per channel because JPEG is lossy.
 */
package com.selvitia.camera.ImageEditLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvitia.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoView;

/**
 * The editor as the album starts it, on a 60x40 photo: left half LEFT, right half RIGHT.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private static final int LEFT = Color.rgb(200, 80, 40);
    private static final int RIGHT = Color.rgb(40, 100, 180);

    private Activity album;
    private Bitmap picture;
    private String photo;
    private ActivityController<ImageEditActivity> editor;

    @Before
    public void openEditor() throws Exception {
        // Static, so the value from an earlier test would otherwise still be set.
        ImageEditEffectActivity.refreshImage = false;
        // A plain activity is enough as the caller, because only the intent it starts is needed.
        album = Robolectric.buildActivity(Activity.class).setup().get();
        picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) picture.setPixel(x, y, x < 30 ? LEFT : RIGHT);
        }
        // Kept as a field for the file-edit test, which feeds the path straight to
        // ImageEditFactory.
        photo = new File(album.getExternalFilesDir(null), "photo.jpg").getPath();
        write(photo);
        ImageEditActivity.open(album, photo);
        editor = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        // Lets the editor's startup work posted to the main looper finish before the first tap.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rotateLeftAndRight() {
        // Row 0 turns left: the 60x40 picture becomes 40 wide, and the right half moves to the
        // top.
        tap(R.id.ll_tab_1, 0);
        Bitmap left = waitForEdit("rotation.jpg");
        assertEquals(40, left.getWidth());
        assertColor(RIGHT, left.getPixel(20, 10));
        assertColor(LEFT, left.getPixel(20, 50));
        // Row 1 turns right twice: the first undoes the left turn, and the second leaves LEFT on
        // top of a 40x60 picture.
        tap(R.id.ll_tab_1, 1);
        waitForEdit("rotation.jpg");
        tap(R.id.ll_tab_1, 1);
        Bitmap right = waitForEdit("rotation.jpg");
        assertEquals(60, right.getHeight());
        assertColor(LEFT, right.getPixel(20, 10));
        assertColor(RIGHT, right.getPixel(20, 50));
        // The saved picture keeps the last rotation, so it is 40 wide.
        assertEquals(40, save().getWidth());
    }

    @Test
    public void eachFilterChangesTheColoursAndOriginalRestoresThem() {
        // Rows 1 to 13 are filters; each must move a sample from at least one half by more than 16
        // in some channel.
        for (int i = 1; i < 14; i++) {
            tap(R.id.ll_tab_2, i);
            Bitmap filtered = waitForEdit("colorFilter.jpg");
            assertTrue("filter " + i, differs(LEFT, filtered.getPixel(10, 20)) || differs(RIGHT, filtered.getPixel(50, 20)));
        }
        // Row 0 restores the original colours, which save() must then write out.
        tap(R.id.ll_tab_2, 0);
        Bitmap saved = save();
        assertColor(LEFT, saved.getPixel(10, 20));
        assertColor(RIGHT, saved.getPixel(50, 20));
    }

    @Test
    public void eachEffectIsWrittenOverTheResultAndReloaded() throws Exception {
        // Tool-tab rows 3 to 8 and effect-tab rows 0 to 4; each row opens the effect activity.
        int[][] items = {{R.id.ll_tab_1, 3}, {R.id.ll_tab_1, 4}, {R.id.ll_tab_1, 5}, {R.id.ll_tab_1, 6},
                {R.id.ll_tab_1, 7}, {R.id.ll_tab_1, 8}, {R.id.ll_tab_3, 0}, {R.id.ll_tab_3, 1}, {R.id.ll_tab_3, 2},
                {R.id.ll_tab_3, 3}, {R.id.ll_tab_3, 4}};
        for (int[] item : items) {
            tap(item[0], item[1]);
            Intent intent = shadowOf(editor.get()).getNextStartedActivity();
            String path = intent.getStringExtra("imagepath");
            // The test writes the source picture to the path that the effect activity is given, so
            // every effect starts from the same two halves.
            write(path);
            Bitmap before = BitmapFactory.decodeFile(path);
            final ImageEditEffectActivity effect = Robolectric.buildActivity(ImageEditEffectActivity.class, intent).setup().get();
            ((SeekBar) effect.findViewById(R.id.sb_effect)).setProgress(80);
            shadowOf(effect).clickMenuItem(R.id.menu_save);
            waitFor(effect::isFinishing);
            // Saving sets the flag that tells the editor to reload the result.
            assertTrue(ImageEditEffectActivity.refreshImage);
            assertTrue("effect " + intent.getIntExtra("effect", 0), changed(before, BitmapFactory.decodeFile(path)));
            // Restarting the editor consumes the flag, as the following assertFalse checks.
            editor.pause().stop().restart().start().resume();
            assertFalse(ImageEditEffectActivity.refreshImage);
        }
    }

    @Test
    public void cropAfterARotationKeepsTheZoomedPartAndTheEditorSavesIt() {
        tap(R.id.ll_tab_1, 1);
        waitForEdit("rotation.jpg");
        // Row 2 opens the crop screen on the picture already turned right, now 40x60.
        tap(R.id.ll_tab_1, 2);
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        ImageEditClipActivity clip = Robolectric.buildActivity(ImageEditClipActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((PhotoView) clip.findViewById(R.id.pv_clip)).setScale(2f);
        shadowOf(clip).clickMenuItem(R.id.menu_save);
        assertTrue(clip.isFinishing());
        editor.pause().stop().restart().start().resume();
        Bitmap saved = save();
        // The crop must be smaller than the rotated 40x60 in both directions.
        assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getWidth() < 40 && saved.getHeight() < 60);
        // Top LEFT and bottom RIGHT show that the crop kept the right-turn orientation.
        assertColor(LEFT, saved.getPixel(saved.getWidth() / 2, 2));
        assertColor(RIGHT, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 3));
    }

    @Test
    public void saveWritesThePictureToTheMediaStoreAndToastsItsPath() {
        tap(R.id.ll_tab_1, 1);
        waitForEdit("rotation.jpg");
        Bitmap saved = save();
        assertEquals(40, saved.getWidth());
        assertColor(LEFT, saved.getPixel(20, 10));
        // save() has just made the only insert, so it is statement 0.
        ShadowContentResolver.InsertStatement insert = shadowOf(editor.get().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        String dir = Environment.DIRECTORY_PICTURES + File.separator + "Selvitia Camera";
        assertEquals(dir, insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The display name is hei_ followed by digits and .jpg.
        assertTrue(name, name.matches("hei_\\d+\\.jpg"));
        // The toast shows the full path under the public Pictures folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator
                + "Selvitia Camera" + File.separator + name, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilterBetweenRotationsKeepsTheSumOfTheAnglesAndOriginalKeepsTheAngle() {
        tap(R.id.ll_tab_1, 0);
        waitForEdit("rotation.jpg");
        // Filter row 2 gives grey output; waitForRotation tells grey and colour apart.
        tap(R.id.ll_tab_2, 2);
        waitForRotation(40, true);
        tap(R.id.ll_tab_1, 0);
        // A second left turn makes 180 degrees in total, and the filter must still apply to the
        // 60-wide result.
        waitForRotation(60, true);
        tap(R.id.ll_tab_2, 0);
        // Original removes the filter but keeps the 180-degree turn, so the picture is 60 wide and
        // in colour.
        waitForRotation(60, false);
        Bitmap saved = save();
        // After a 180-degree turn, the halves swap sides.
        assertColor(RIGHT, saved.getPixel(10, 20));
        assertColor(LEFT, saved.getPixel(50, 20));
    }

    @Test
    public void beforeApi29AMoveToAnotherVolumeKeepsTheEditorOpenAndASecondSaveMovesTheResult() throws Exception {
        tap(R.id.ll_tab_1, 1);
        waitForEdit("rotation.jpg");
        int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-29 save path for this test; the finally block restores the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A temporary directory under /dev/shm serves as the other volume.
        File otherVolume = Files.createTempDirectory(Paths.get("/dev/shm"), "pictures").toFile();
        try {
            Toolbar toolbar = editor.get().findViewById(R.id.toolbar);
            assertTrue(pictures.delete());
            // Pictures becomes a symbolic link to that directory, so the first save goes through
            // it.
            Files.createSymbolicLink(pictures.toPath(), otherVolume.toPath());
            toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
            assertFalse(editor.get().isFinishing());
            // The failed save must keep the editor open and show the failure string.
            assertEquals(editor.get().getString(R.string.image_edit_save_failed), ShadowToast.getTextOfLatestToast());
            // Puts a real Pictures directory back for the second save.
            assertTrue(pictures.delete() && pictures.mkdirs());
            toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
            assertTrue(editor.get().isFinishing());
            // The toast holds the saved file's path, so the picture is decoded from it: 40 wide
            // after the right turn.
            assertEquals(40, BitmapFactory.decodeFile(ShadowToast.getTextOfLatestToast()).getWidth());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            otherVolume.delete();
        }
    }

    @Test
    public void toolRowsKeepTheirIconsWhenFilterPreviewsWereStillLoadingIntoThem() throws Exception {
        ImageEditActivity activity = editor.get();
        // After a rotation the filter tab builds new previews; held requests stand for their
        // loads, still running when the tools tab is chosen again.
        tap(R.id.ll_tab_1, 1);
        waitForEdit("rotation.jpg");
        // Held Glide requests stand in for preview loads that are still running.
        Glide.with(activity).pauseRequests();
        activity.findViewById(R.id.ll_tab_2).performClick();
        CountDownLatch previews = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so once this task runs, the
        // preview tasks queued before it have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(previews::countDown);
        assertTrue(previews.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.ll_tab_1).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rlv_action);
        List<Drawable> icons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Records the icon drawable objects shown in the tool rows before the held loads are
            // resumed.
            icons.add(((ImageView) list.getChildAt(i).findViewById(R.id.iv_bg)).getDrawable());
        }
        Glide.with(activity).resumeRequests();
        // About 500 ms of looper idling, so resumed requests can complete and post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(icons.isEmpty());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Same drawable objects: a finished preview load must not replace a tool row's icon.
            assertSame("row " + i, icons.get(i), ((ImageView) list.getChildAt(i).findViewById(R.id.iv_bg)).getDrawable());
        }
    }

    @Test
    public void fileEditsCloseWhatTheyWriteAndARotationGivesItsOutputOrNull() throws Exception {
        // Canonical, because /proc/self/fd links resolve to canonical paths, and openFiles
        // compares them by string.
        String out = cache("out.jpg").getCanonicalPath();
        ImageEditFactory.setColorFilter(photo, out, ImageEditFactory.FilterEffect.color_lomo);
        ImageEditFactory.rotateImageFile(photo, out, 90);
        // No descriptor may stay open on the output after the filter and the rotation.
        assertEquals(0, openFiles(out));
        assertEquals(out, ImageEditFactory.rotateImageFile(photo, out, 90));
        assertEquals(40, BitmapFactory.decodeFile(out).getWidth());
        // A missing source file makes rotateImageFile return null.
        assertNull(ImageEditFactory.rotateImageFile(photo + ".gone", out, 90));
    }

    private static int openFiles(String path) {
        int open = 0;
        // Lists this process's open descriptors; each entry is a link to what it has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(path)) open++;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return open;
    }

    private void tap(int tabId, int position) {
        ImageEditActivity activity = editor.get();
        activity.findViewById(tabId).performClick();
        RecyclerView list = activity.findViewById(R.id.rlv_action);
        // Scrolls first so the row's view holder exists, then idles so the list lays it out before
        // the click.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private File cache(String name) {
        return new File(ImageEditFactory.getCachePath(editor.get(), name));
    }

    private Bitmap waitForEdit(String name) {
        // Taken before waiting: the most recent dialog is the progress dialog of the edit just
        // started.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return BitmapFactory.decodeFile(cache(name).getPath());
    }

    private void waitForRotation(final int width, final boolean grey) {
        // The edit is done when its progress dialog closes; the file may be read while it is written.
        final Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until the dialog is closed and rotation.jpg decodes at the expected width with the
        // expected greyness.
        waitFor(() -> {
            if (progress.isShowing()) return false;
            Bitmap b = BitmapFactory.decodeFile(cache("rotation.jpg").getPath());
            if (b == null || b.getWidth() != width) return false;
            int c = b.getPixel(width / 4, b.getHeight() / 4);
            // Grey means red, green and blue are within 8 of each other at the quarter point; LEFT
            // (200, 80, 40) is not grey.
            return grey == (Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8);
        });
    }

    private Bitmap save() {
        ContentResolver resolver = editor.get().getContentResolver();
        // With the id counter reset, the editor's insert is expected to get row 1, whose output
        // stream is captured below.
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), out);
        ((Toolbar) editor.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // A successful save finishes the editor; the picture is decoded from the captured bytes.
        assertTrue(editor.get().isFinishing());
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    private static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of 25 ms, about ten seconds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean differs(int expected, int actual) {
        // More than 16 in any one channel counts as a different colour.
        return Math.abs(Color.red(expected) - Color.red(actual)) > 16 || Math.abs(Color.green(expected) - Color.green(actual)) > 16
                || Math.abs(Color.blue(expected) - Color.blue(actual)) > 16;
    }

    private static void assertColor(int expected, int actual) {
        assertFalse(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), differs(expected, actual));
    }

    private static boolean changed(Bitmap before, Bitmap after) {
        // Compares pixel by pixel over the first picture's size; one differing pixel is enough.
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                if (differs(before.getPixel(x, y), after.getPixel(x, y))) return true;
            }
        }
        return false;
    }
}
