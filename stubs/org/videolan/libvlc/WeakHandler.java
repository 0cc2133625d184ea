// Stand-in for libVLC's WeakHandler (not served by any registry reached): a Handler on the
// creating thread's looper that holds its owner weakly.
package org.videolan.libvlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<>(owner);
    }

    /**
     * Null once the owner has been collected.
     */
    public T getOwner() {
        return mOwner.get();
    }
}
