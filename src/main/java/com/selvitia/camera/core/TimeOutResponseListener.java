/*
 * Response callback that also carries a timeout flag and a runnable. timeOut() sets the flag, and
 * nothing here clears it. The runnable is only stored and returned, for the caller to schedule or
 * cancel.
 */
package com.selvitia.camera.core;

public abstract class TimeOutResponseListener<T> {
    private boolean timeOut;
    private Runnable mTimeOutRunnable;

    public void setTimeOutRunnable(Runnable timeOutRunnable) {
        mTimeOutRunnable = timeOutRunnable;
    }

    public Runnable getTimeOutRunnable() {
        return mTimeOutRunnable;
    }

    public void timeOut(){
       timeOut = true;
    }
    public boolean isTimeOut(){
        return timeOut;
    }
    public abstract void onResponseSuccess(T data);

    public abstract void onResponseError();
}
