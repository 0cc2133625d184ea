/*
 * Shows one image full screen. Its path or URL arrives in the EX_PATH intent extra. Once
 * ButterKnife has bound the views, init loads the image with Glide into a zoomable PhotoView and
 * hides the progress bar when the image is ready. Tapping the image closes the activity.
 */
package com.selvitia.camera.amba.add;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selvitia.camera.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreViewActivity extends AppCompatActivity {

    public static final String EX_PATH = "path";

    @BindView(R.id.preview_photo)
    PhotoView mPreviewPhoto;
    @BindView(R.id.preview_loading)
    ProgressBar mPreviewLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pre_view);
        // Must run before init, which uses both bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Without an intent, no tap listener or image load is set up, so the spinner stays and
        // tapping does not close the screen.
        if (intent == null)
            return;

        mPreviewPhoto.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        Glide.with(this).load(intent.getStringExtra(EX_PATH))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling;
                        // the progress bar stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mPreviewLoading.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into the PhotoView.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mPreviewPhoto);


    }


}
