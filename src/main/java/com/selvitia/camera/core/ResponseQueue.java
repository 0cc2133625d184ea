/*
 * Matches command responses to listeners registered with add, each guarded by a timeout runnable
 * posted on the handler (the main looper when none is given). add raises a per-command pending
 * count and stores the listener under the hash of "what-count". response looks up the listener for
 * the current count, cancels its timeout, and posts success, or error for a null response, onto
 * the handler. It also passes each non-null response to the shared callback. A timeout calls
 * timeOut() and then onResponseError(). After release, add and post do nothing and lookups return
 * null.
 */
package com.selvitia.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 相机命令返回队列处理
 */
public class ResponseQueue<T> {

    public interface OnResponseCallback<O> {
        void onResponseCallback(O response);
    }

    private static final int MSG_RESPONSE = 1;

    private SparseArray<TimeOutResponseListener<T>> mListeners = new SparseArray<>();
    /**
     * Number of pending adds for each command key. It is used to build the listener key.
     */
    private SparseArray<Integer> mPendingCounts = new SparseArray<>();

    private final Handler mHandler;
    private int mTimeOut;
    private boolean isRelease;

    private OnResponseCallback<T> mCallback;

    public ResponseQueue(int timeOut, Handler handler) {
        this.mTimeOut = timeOut;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        this.mHandler = handler;
    }

    public ResponseQueue(int timeOut) {
        this(timeOut, null);
    }

    public void setCallback(OnResponseCallback<T> callback) {
        this.mCallback = callback;
    }

    public void release() {
        isRelease = true;
        mListeners.clear();
        mPendingCounts.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回响应通知
     *
     * @param what     命令key
     * @param response 响应值
     */
    public void response(int what, T response) {
        // The lookup and the timeout cancel run on the caller's thread; only the listener and
        // callback calls are posted to the handler.
        final TimeOutResponseListener<T> listener = get(what);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (response == null) {
                        listener.onResponseError();
                    } else {
                        listener.onResponseSuccess(response);
                    }
                }
                // A null response reaches only the matched listener, as an error. The shared
                // callback is skipped.
                if (mCallback != null && response != null) {
                    mCallback.onResponseCallback(response);
                }
            }
        });
    }

    public void post(Runnable runnable, int timeOut) {
        if (isRelease) return;
        mHandler.postDelayed(runnable, timeOut);
    }

    /**
     * 更新队列中count
     *
     * @param what 命令key
     * @param add  add Or remove
     */
    private void updateKeysCount(int what, boolean add) {
        Integer count = mPendingCounts.get(what);
        if (count == null) count = 0;
        count = add ? count+1 : count-1;
        // Clamps at zero, so a removal at count 0 leaves 0 rather than -1.
        count = count>=0 ? count : 0;
        mPendingCounts.put(what, count);
    }

    /**
     * 添加到队列中
     *
     * @param what     命令key
     */
    public void add(final int what, final TimeOutResponseListener<T> listener, final int timeOut) {
        if (isRelease) return;
        updateKeysCount(what, true);
        Integer count = mPendingCounts.get(what);
        // For example, the second pending add for command 5 is stored under "5-2".hashCode().
        int key = ((what+"-"+count).hashCode());
        mListeners.put(key, listener);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.timeOut();
                    listener.onResponseError();
                }
            }
        };
        // Stored on the listener so get can cancel this timeout with removeCallbacks.
        listener.setTimeOutRunnable(runnable);
        // A timeOut of 0 means the queue-wide default given to the constructor.
        mHandler.postDelayed(runnable, timeOut == 0 ? mTimeOut : timeOut);
    }

    public void add(int what, TimeOutResponseListener<T> listener) {
        add(what, listener, 0);
    }

    /**
     * 获取对应命令的返回监听
     *
     * @param what 命令key
     * @return ResponseListener
     */
    private TimeOutResponseListener get(int what) {
        if (isRelease) return null;
        // The key uses the newest count, so pending listeners are matched newest first. With two
        // adds for command 5, the first response takes the "5-2" listener and sets the count to 1,
        // and the next response takes "5-1". If no listener is found, the count stays removed, and
        // the next add starts again from 1.
        Integer count = mPendingCounts.get(what);
        mPendingCounts.remove(what);
        int key = ((what+"-"+count).hashCode());
        int index = mListeners.indexOfKey(key);
        if (index < 0) {
            return null;
        }
        TimeOutResponseListener<T> listener = mListeners.get(key);
        if (listener != null) {
            mPendingCounts.put(what, count - 1);
            //多条相同命令发送情况下: 每条命令既是最终call
            mListeners.remove(key);
            mHandler.removeCallbacks(listener.getTimeOutRunnable());
        }
        // A listener whose timeout already fired is still removed, but null is returned, so it
        // gets no second callback.
        return listener == null || !listener.isTimeOut() ? listener : null;
    }
}
