package com.selvitia.camera;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Built-in player: plays the "path" extra, a local file or a camera URL, with the system's
 * playback controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static final String EX_PATH = "path";

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        mVideoView = findViewById(R.id.video_view);
        // The controller attaches to the VideoView and shows the system's play, pause and seek
        // controls.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(getIntent().getStringExtra(EX_PATH));
        // The VideoView begins playback once the source is prepared; it does not wait for this
        // call to be repeated.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and frees the player after the activity is torn down.
        mVideoView.stopPlayback();
    }
}
