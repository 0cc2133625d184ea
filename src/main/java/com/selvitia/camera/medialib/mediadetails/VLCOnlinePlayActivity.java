/*
 * Plays a stream given by URL in a MediaView and shows a spinner until it plays. onCreate reads
 * the URL from the intent and ties the player's state callbacks to the spinner. Each onStart calls
 * playByNet and each onStop stops the player, so returning to the screen starts the stream again
 * from the network.
 */
package com.selvitia.camera.medialib.mediadetails;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.selvitia.camera.R;

import org.videolan.integrate.MediaView;

/**
 * Streams a camera video that is not downloaded (the "player_url" extra, an RTSP address) through
 * the network player; playback runs while the screen is started.
 */
public class VLCOnlinePlayActivity extends AppCompatActivity {

    /**
     * Key under which callers put the stream URL in the intent.
     */
    public static final String EX_URL = "player_url";

    private MediaView mMediaView;
    private ProgressBar mLoading;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_online_play);
        mMediaView = findViewById(R.id.media_view);
        mLoading = findViewById(R.id.pb_loading);
        mUrl = getIntent().getStringExtra(EX_URL);
        // The spinner hides when playback starts or fails and shows again when the player stops;
        // buffer readiness changes nothing.
        mMediaView.setIStateLisenter(new MediaView.IStateLisenter() {
            @Override
            public void onPlaying() {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onBufferReady() {
            }

            @Override
            public void onStop() {
                mLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMediaView.playByNet(mUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMediaView.stop();
    }
}
