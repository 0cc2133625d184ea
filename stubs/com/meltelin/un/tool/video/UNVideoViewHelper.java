// Stand-in for the Allwinner SDK's video view helper (native decoder, not available). It puts a
// plain black view into the container and reports the stream's states to the listener on the main
// thread; it decodes no video.
package com.meltelin.un.tool.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class UNVideoViewHelper {

    public interface UNVideoViewListener {
        void videoViewShow();

        void videoViewEnd();

        void videoViewShowing();

        void videoViewShotCutEnd();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UNVideoViewListener mListener;

    public UNVideoViewHelper(Context context, ViewGroup container) {
        View videoView = new View(context);
        videoView.setBackgroundColor(Color.BLACK);
        container.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoViewListener(UNVideoViewListener listener) {
        mListener = listener;
    }

    /**
     * Tells the decoder to drop the frames it holds; there is no decoder here.
     */
    public void dropFrame(boolean drop) {
    }

    /**
     * The stream of the session has started (called by UNJni).
     */
    public void startShow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.videoViewShow();
                    mListener.videoViewShowing();
                }
            }
        });
    }

    /**
     * The stream has stopped or its session ended (called by UNJni).
     */
    public void stopShow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.videoViewEnd();
            }
        });
    }
}
