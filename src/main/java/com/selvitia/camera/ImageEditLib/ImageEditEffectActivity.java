/*
 * Shows a subsampled copy of the image and re-runs applyEffect on it at each slider change. Saving
 * decodes the full image on an AsyncTask, runs the same applyEffect with the slider's value and
 * overwrites the file, then closes. applyEffect either builds a 4x5 colour matrix for
 * ImageEditFactory.setColorFilter or computes new ARGB pixels with convolve, boxBlur, toon or
 * sketch. Each of these reads its neighbours through pixel, which pins coordinates to the image.
 */
package com.selvitia.camera.ImageEditLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitia.camera.R;

import java.io.FileOutputStream;

/**
 * Applies one adjustment (ImageEditFactory.Tools 4-9) or special effect (ImageEditFactory.Effect
 * 18-22) to the image at the given path. The slider sets the strength, 50 being the middle; saving
 * writes the result over that same path and sets refreshImage so the editor reloads it.
 */
public class ImageEditEffectActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private static final String ARG_PATH = "imagepath";

    private static final String ARG_EFFECT = "effect";

    // 结果已写回，编辑页返回时重新加载
    public static boolean refreshImage;

    private String mImagePath;

    private int mEffect;

    private Bitmap mPreviewSource;

    private ImageView mIvEffect;

    private SeekBar mSbEffect;

    private ProgressDialog mProgressDialog;

    public static void open(Context context, String imagePath, int effect) {
        Intent intent = new Intent(context, ImageEditEffectActivity.class);
        intent.putExtra(ARG_PATH, imagePath);
        intent.putExtra(ARG_EFFECT, effect);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit_effect);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mImagePath = getIntent().getStringExtra(ARG_PATH);
        mEffect = getIntent().getIntExtra(ARG_EFFECT, 0);
        // Codes below Effect.BEAUTY are looked up among the tools, the others among the effects;
        // the matching entry gives the title.
        int mode = mEffect < ImageEditFactory.Effect.BEAUTY ? ImageEditFactory.Mode.TOOLS : ImageEditFactory.Mode.EFFECT;
        for (ImageEditObj editObj : ImageEditFactory.buildImageEditObjs(this, mode)) {
            if (editObj.getEffect() == mEffect) setTitle(editObj.getPreviewImageTitle());
        }
        mIvEffect = findViewById(R.id.iv_effect);
        mSbEffect = findViewById(R.id.sb_effect);
        // The preview is decoded at about 1000 px on its longer side, so the slider stays fluid.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagePath, options);
        // A 4000x3000 image gives inSampleSize 4, about 1000x750; anything under 2000 px on its
        // longer side stays at 1, full size. The decoder may round the value down to a power of
        // two.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
        options.inJustDecodeBounds = false;
        mPreviewSource = BitmapFactory.decodeFile(mImagePath, options);
        // The slider is set before the listener is attached, so this does not trigger a render;
        // showPreview then draws the first preview itself.
        mSbEffect.setProgress(50);
        mSbEffect.setOnSeekBarChangeListener(this);
        showPreview();
    }

    private void showPreview() {
        // A file that did not decode leaves the preview empty.
        if (mPreviewSource != null) {
            mIvEffect.setImageBitmap(applyEffect(mPreviewSource, mEffect, mSbEffect.getProgress()));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, from the user or not, re-renders the whole preview on the main thread.
        showPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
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
            save(mSbEffect.getProgress());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The full-size image is edited in the background; the screen closes when it is written.
     */
    private void save(final int progress) {
        // The dialog cannot be dismissed, so the user cannot act while the full image is being
        // written.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap bitmap = null;
                Bitmap result = null;
                try {
                    // The full-resolution file is decoded here, not the preview, so the saved
                    // image keeps its size. Any exception or OutOfMemoryError ends in false.
                    bitmap = BitmapFactory.decodeFile(mImagePath);
                    result = applyEffect(bitmap, mEffect, progress);
                    FileOutputStream fos = new FileOutputStream(mImagePath);
                    result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    return true;
                } catch (OutOfMemoryError | Exception e) {
                    return false;
                } finally {
                    if (bitmap != null) bitmap.recycle();
                    if (result != null) result.recycle();
                }
            }

            @Override
            protected void onPostExecute(Boolean isComplete) {
                // A failed save leaves the flag false, so the editor keeps its current image.
                refreshImage = isComplete;
                mProgressDialog.dismiss();
                finish();
            }
        }.execute();
    }

    /**
     * Returns a new bitmap with the effect applied at the given strength (0-100).
     */
    private static Bitmap applyEffect(Bitmap source, int effect, int progress) {
        int w = source.getWidth();
        int h = source.getHeight();
        // ARGB ints in rows of w, the layout that convolve, boxBlur, toon and sketch index as y *
        // w + x.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float p = progress;
        // Colour adjustments set a 4x5 colour matrix, the others change the pixels themselves.
        float[] m = null;
        ColorMatrix matrix = new ColorMatrix();
        switch (effect) {
            case ImageEditFactory.Tools.BRIGHTNESS: {
                // Adds -100..100 to each channel: p = 75 adds 50.
                float t = (p - 50) * 2;
                m = new float[]{1, 0, 0, 0, t, 0, 1, 0, 0, t, 0, 0, 1, 0, t, 0, 0, 0, 1, 0};
                break;
            }
            case ImageEditFactory.Tools.CONTRAST: {
                // c runs from 0 to 2, and the offset 128 * (1 - c) keeps mid grey fixed: at c = 2,
                // 128 * 2 - 128 = 128.
                float c = p / 50;
                float t = 128 * (1 - c);
                m = new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
                break;
            }
            case ImageEditFactory.Tools.SATURABILITY:
                // 0 gives grey, 50 (factor 1) leaves colours unchanged and 100 doubles the
                // saturation.
                matrix.setSaturation(p / 50);
                m = matrix.getArray();
                break;
            case ImageEditFactory.Tools.ACUTANCE: {
                // a runs from -2 to 2; the kernel always sums to 1, so flat areas keep their
                // colour. At p = 50 it is the identity; at p = 100 the centre is 9 and each
                // neighbour -2.
                float a = (p - 50) / 25;
                pixels = convolve(pixels, w, h, new float[]{0, -a, 0, -a, 1 + 4 * a, -a, 0, -a, 0});
                break;
            }
            case ImageEditFactory.Tools.EXPOSURE: {
                // Two stops each way: p = 0 scales by 1/4, p = 50 by 1, p = 100 by 4.
                float e = (float) Math.pow(2, (p - 50) / 25);
                matrix.setScale(e, e, e, 1);
                m = matrix.getArray();
                break;
            }
            case ImageEditFactory.Tools.CHROMA: {
                // Hue rotation about the grey axis, keeping luminance.
                double angle = Math.toRadians((p - 50) * 3.6);
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                m = new float[]{
                        0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                        0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                        0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                        0, 0, 0, 1, 0};
                break;
            }
            case ImageEditFactory.Effect.BLUR: {
                // The radius follows the image size, so the preview and the saved image match.
                int radius = Math.max(1, Math.round(p * Math.max(w, h) / 5000));
                // A horizontal pass followed by a vertical pass gives a square (2r + 1)-wide box
                // blur.
                pixels = boxBlur(pixels, w, h, radius, 1, 0);
                pixels = boxBlur(pixels, w, h, radius, 0, 1);
                break;
            }
            case ImageEditFactory.Effect.CARTOON:
                // The threshold falls as the slider rises: p = 100 outlines almost any gradient
                // (threshold 1), and p = 0 needs a gradient over 101.
                pixels = toon(pixels, w, h, 101 - p);
                break;
            case ImageEditFactory.Effect.RELIEF: {
                // The kernel is antisymmetric around a centre of 1, so it sums to 1; i runs from 0
                // to 2 and scales the relief depth.
                float i = p / 50;
                pixels = convolve(pixels, w, h, new float[]{-2 * i, -i, 0, -i, 1, i, 0, i, 2 * i});
                break;
            }
            case ImageEditFactory.Effect.WHITE_BALANCE: {
                // Above the middle is warmer, below is cooler.
                float t = (p - 50) / 250;
                matrix.setScale(1 + t, 1, 1 - t, 1);
                m = matrix.getArray();
                break;
            }
            case ImageEditFactory.Effect.THE_SKETCH:
                // strength runs from 0 to 2; at 0 the result is plain white.
                pixels = sketch(pixels, w, h, p / 50);
                break;
        }
        // On the matrix path the source bitmap is filtered directly, and the pixel array read
        // above is not used.
        if (m != null) {
            return ImageEditFactory.setColorFilter(source, m);
        }
        // The pixel path writes to a new ARGB_8888 bitmap and leaves source untouched.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    private static int clamp(float v) {
        // Rounds and pins to 0..255, so sums outside the range, from negative kernel weights or
        // large offsets, saturate.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private static int rgb(float r, float g, float b) {
        // Alpha is forced opaque on every pixel the helpers write.
        return 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int pixel(int[] pixels, int w, int h, int x, int y) {
        // Coordinates outside the image are pinned to the nearest row and column, which repeats
        // the border pixels.
        return pixels[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }

    /**
     * 3x3 kernel, edges repeat the border pixels.
     */
    private static int[] convolve(int[] pixels, int w, int h, float[] k) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int j = 0; j < 9; j++) {
                    // j % 3 - 1 and j / 3 - 1 walk the offsets -1..1 row by row, so k[j] follows
                    // the kernel as written, top-left first.
                    int c = pixel(pixels, w, h, x + j % 3 - 1, y + j / 3 - 1);
                    r += k[j] * (c >> 16 & 0xFF);
                    g += k[j] * (c >> 8 & 0xFF);
                    b += k[j] * (c & 0xFF);
                }
                out[y * w + x] = rgb(r, g, b);
            }
        }
        return out;
    }

    /**
     * One pass of a box blur along (dx, dy).
     */
    private static int[] boxBlur(int[] pixels, int w, int h, int radius, int dx, int dy) {
        int[] out = new int[pixels.length];
        // The window holds 2r + 1 samples, so each channel becomes their plain average.
        float n = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int d = -radius; d <= radius; d++) {
                    int c = pixel(pixels, w, h, x + d * dx, y + d * dy);
                    r += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                }
                out[y * w + x] = rgb(r / n, g / n, b / n);
            }
        }
        return out;
    }

    private static float luminance(int c) {
        return 0.299f * (c >> 16 & 0xFF) + 0.587f * (c >> 8 & 0xFF) + 0.114f * (c & 0xFF);
    }

    /**
     * Sobel gradient strength of the luminance at (x, y).
     */
    private static float edge(int[] pixels, int w, int h, int x, int y) {
        float[] l = new float[9];
        for (int j = 0; j < 9; j++) {
            l[j] = luminance(pixel(pixels, w, h, x + j % 3 - 1, y + j / 3 - 1));
        }
        // l holds the 3x3 neighbourhood row by row: gx weighs the right column against the left,
        // and gy the bottom row against the top.
        float gx = l[2] + 2 * l[5] + l[8] - l[0] - 2 * l[3] - l[6];
        float gy = l[6] + 2 * l[7] + l[8] - l[0] - 2 * l[1] - l[2];
        return (float) Math.sqrt(gx * gx + gy * gy);
    }

    /**
     * Outlines where the edge strength passes the threshold, flat colours in 10 levels elsewhere.
     */
    private static int[] toon(int[] pixels, int w, int h, float threshold) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                if (edge(pixels, w, h, x, y) > threshold) {
                    // Opaque black outline.
                    out[y * w + x] = 0xFF000000;
                } else {
                    // Each channel goes to the nearest multiple of 25.5: 100 gives round(3.92) =
                    // 4, which becomes 102.
                    out[y * w + x] = rgb(Math.round((c >> 16 & 0xFF) / 25.5f) * 25.5f,
                            Math.round((c >> 8 & 0xFF) / 25.5f) * 25.5f, Math.round((c & 0xFF) / 25.5f) * 25.5f);
                }
            }
        }
        return out;
    }

    /**
     * Dark lines on white where the luminance changes.
     */
    private static int[] sketch(int[] pixels, int w, int h, float strength) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A flat area (edge 0) stays white at 255; stronger gradients and a higher
                // strength darken the line.
                float v = 255 - edge(pixels, w, h, x, y) * strength;
                out[y * w + x] = rgb(v, v, v);
            }
        }
        return out;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreviewSource != null) {
            // The preview copy is owned by this screen only; the bitmaps made for the preview are
            // not recycled here.
            mPreviewSource.recycle();
        }
    }
}
