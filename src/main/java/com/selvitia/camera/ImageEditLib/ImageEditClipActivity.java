/*
 * Loads the image and bakes the rotation into mBitmap once, so the PhotoView and the crop both
 * work in the rotated picture's pixels. The save item calls clip, which turns the PhotoView's
 * display rect back into mBitmap coordinates, cuts that region and writes it as JPEG at quality
 * 90. The screen closes either way, and only a completed write sets the effect screen's static
 * flag.
 */
package com.selvitia.camera.ImageEditLib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitia.camera.R;

import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * Crops the image at the given path, shown turned by the given angle: the user zooms and moves the
 * image, and saving keeps the part inside the screen. The crop is written over that same path and
 * refreshImage of the effect screen is set so the editor reloads it.
 */
public class ImageEditClipActivity extends AppCompatActivity {

    private static final String ARG_PATH = "imagepath";

    private static final String ARG_ROTATION = "rotation";

    private String mImagePath;

    private Bitmap mBitmap;

    private PhotoView mPvClip;

    /**
     * rotation is in degrees and goes straight to Matrix.postRotate in onCreate; 0 leaves the
     * image as it is.
     */
    public static void open(Context context, String imagePath, float rotation) {
        Intent intent = new Intent(context, ImageEditClipActivity.class);
        intent.putExtra(ARG_PATH, imagePath);
        intent.putExtra(ARG_ROTATION, rotation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit_clip);
        setTitle(R.string.editor_tools_crop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPvClip = findViewById(R.id.pv_clip);
        mImagePath = getIntent().getStringExtra(ARG_PATH);
        float rotation = getIntent().getFloatExtra(ARG_ROTATION, 0);
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        if (bitmap == null) {
            finish();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // With filter true the turned image is smoothed; an angle that is not a multiple of 90
        // gives a larger bitmap, the bounding box of the turned picture.
        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        mPvClip.setImageBitmap(mBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_save) {
            clip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clip() {
        // The displayed image's rect in view coordinates, cut to the view and scaled to pixels.
        RectF rect = mPvClip.getDisplayRect();
        // Bitmap pixels per view pixel: a 2000 px wide bitmap shown 500 px wide gives 4, so an
        // image dragged 100 px past the left edge (rect.left = -100) starts the cut at x = 400.
        float scale = mBitmap.getWidth() / rect.width();
        int left = Math.round(Math.max(0, -rect.left) * scale);
        int top = Math.round(Math.max(0, -rect.top) * scale);
        // The visible right edge, measured from the image's left edge and capped at the bitmap
        // width: view 1080, rect -100..1400 on a 2000 px bitmap gives round(1180 * 1.333) = 1573.
        int right = Math.min(mBitmap.getWidth(), Math.round((Math.min(mPvClip.getWidth(), rect.right) - rect.left) * scale));
        int bottom = Math.min(mBitmap.getHeight(), Math.round((Math.min(mPvClip.getHeight(), rect.bottom) - rect.top) * scale));
        try {
            Bitmap clip = Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
            FileOutputStream fos = new FileOutputStream(mImagePath);
            clip.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            // Set only after the stream is closed, so the editor reloads only a fully written
            // file.
            ImageEditEffectActivity.refreshImage = true;
        } catch (OutOfMemoryError | Exception e) {
        }
        finish();
    }
}
