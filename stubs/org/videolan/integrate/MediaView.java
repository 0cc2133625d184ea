// Stand-in for the libVLC player view (org.videolan.integrate, not served by any registry
// reached). It decodes nothing: it keeps the URL it is asked to play and reports the player's
// states to the listener on the main thread, as the real view does once a stream runs.
package org.videolan.integrate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public interface IStateLisenter {
        void onPlaying();

        void onBufferReady();

        void onStop();

        void onError();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IStateLisenter mStateLisenter;
    private String mUrl;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIStateLisenter(IStateLisenter lisenter) {
        mStateLisenter = lisenter;
    }

    public void playByNet(String url) {
        playByNet(url, 0);
    }

    /**
     * A missing URL is an error; otherwise the view buffers and then plays it. networkCaching (ms)
     * only tunes the real decoder.
     */
    public void playByNet(final String url, int networkCaching) {
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(url)) {
            mUrl = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStateLisenter != null) mStateLisenter.onError();
                }
            });
            return;
        }
        mUrl = url;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStateLisenter != null) {
                    mStateLisenter.onBufferReady();
                    mStateLisenter.onPlaying();
                }
            }
        });
    }

    /**
     * Reports onStop only when something was playing.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        if (mUrl == null) return;
        mUrl = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStateLisenter != null) mStateLisenter.onStop();
            }
        });
    }
}
