/*
 * Writes a real 64 by 48 JPEG into the app's cache folder, starts the preview activity with its
 * path in the "path" extra, and polls until the loading view is gone. Then it checks that the
 * photo view holds a drawable and that a tap on the photo finishes the activity.
 */
package com.selvitia.camera.amba.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.selvitia.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import uk.co.senab.photoview.PhotoView;

/**
 * Native graphics mode makes Bitmap compress and decode work on real pixel data, so the file is a
 * readable JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreViewActivityTest {

    @Test
    public void showsTheCachedCopyAndClosesOnTap() throws Exception {
        // The pro preview page hands over its cached copy of the camera photo.
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "20240101_120000.JPG");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            // Quality 90 JPEG of a blank ARGB_8888 bitmap.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreViewActivity.class);
        // The activity reads the file path from this "path" extra.
        intent.putExtra("path", copy.getPath());
        PhotoPreViewActivity preview = Robolectric.buildActivity(PhotoPreViewActivity.class, intent).setup().get();
        View loading = preview.findViewById(R.id.preview_loading);
        PhotoView photo = preview.findViewById(R.id.preview_photo);
        // Polls at most 500 times 10 ms, about five seconds, idling the main looper each round so
        // work posted to the main thread runs.
        for (int i = 0; i < 500 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertNotNull(photo.getDrawable());

        // Calls the tap listener directly rather than sending a touch event.
        photo.getOnViewTapListener().onViewTap(photo, 10, 10);
        assertTrue(preview.isFinishing());
    }
}
