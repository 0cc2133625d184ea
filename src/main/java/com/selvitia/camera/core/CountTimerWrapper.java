/*
 * Runs two independent timers on the main looper: a countdown that reports to a CountDownCallback
 * and a rising counter that reports to a CountCallback. startCountdown sets the fields and queues
 * a start message plus the first tick. Each tick reports the value and decrements it; at zero the
 * countdown reports stop, can send a camera event through CameraHandler, and in loop mode starts
 * over. All state lives in fields read by the handler, so later calls to start methods overwrite
 * the running values. release drops the callbacks and every pending message.
 */
package com.selvitia.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CountTimerWrapper {

    private static final int MSG_COUNTDOWN = 1;
    private static final int CALL_START = 2;
    private static final int CALL_STOP = 3;
    private static final int MSG_COUNT = 4;
    private CountDownCallback mCallback;
    private CountCallback mCountCallback;
    private int maxCount;
    private int count;
    /**
     * A value below zero means no camera event at the end of a countdown; -1 is the value when
     * none is given.
     */
    private int postEvent = -1;
    private boolean loop;
    private CameraHandler mCameraHandler;
    /**
     * The value the next MSG_COUNT reports. It is incremented after each report.
     */
    private int mainCount;

    public CountTimerWrapper(CameraHandler cameraHandler) {
        this.mCameraHandler = cameraHandler;
    }

    public void setCountdownCallback(CountDownCallback countdownCallback) {
        this.mCallback = countdownCallback;
    }

    public void setCountCallback(CountCallback countCallback) {
        this.mCountCallback = countCallback;
    }

    public void startCountdown(int time, final boolean loop) {
        startCountdown(time, loop, -1);
    }

    /**
     * postEvent below zero means no camera event at the end. The first tick comes 1.5 s after the
     * start callback; with time 3 ticks show 3, 2, 1 and then stop.
     */
    public void startCountdown(int time, final boolean loop, int postEvent) {
        this.loop = loop;
        this.maxCount = time;
        this.count = time;
        this.postEvent = postEvent;
        // CALL_START is queued at once, so the callback gets onCountDown(maxCount) and
        // onStartCountdown before the first tick.
        mHandler.sendEmptyMessage(CALL_START);
        // Clearing a pending tick before scheduling means a restart replaces a running chain
        // instead of adding a second one.
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1500);
    }

    /**
     * 循环按秒计时
     */
    public void startCount() {
        startCount(0);
    }

    /**
     * Counting starts at begin and rises by one per tick; a restart replaces the previous chain.
     */
    public void startCount(int begin) {
        this.mainCount = begin;
        mHandler.removeMessages(MSG_COUNT);
        // A zero delay makes the first countTimer(begin) report come at once. Later reports follow
        // the interval chosen in handleMessage.
        mHandler.sendEmptyMessageDelayed(MSG_COUNT, 0);
    }

    public void stopCount() {
        mHandler.removeMessages(MSG_COUNT);
    }

    public void stopCountdown() {
        // Removing a CALL_START that has not run yet keeps a late onStartCountdown from following
        // the stop. count and maxCount stay as they are until the next startCountdown.
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler.removeMessages(CALL_START);
        mHandler.sendEmptyMessage(CALL_STOP);
    }

    public void release() {
        // With the callbacks null, any message that is still handled reports nothing, and
        // MSG_COUNT does not reschedule itself.
        mCallback = null;
        mCountCallback = null;
        mHandler.removeMessages(MSG_COUNTDOWN);
        mHandler.removeMessages(MSG_COUNT);
        mHandler.removeMessages(CALL_START);
        mHandler.removeMessages(CALL_STOP);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN) {
                if (count <= 0) {
                    // count is reset to maxCount so that a looped countdown starts again from the
                    // full value.
                    count = maxCount;
                    if (mCallback != null) mCallback.onStopCountdown();
                    if (mCameraHandler != null && postEvent >= 0) mCameraHandler.sendCamEvent(postEvent);
                    if (!loop) {
                        return;
                    }
                    // Loop mode queues CALL_START and the next tick both at 1400 ms. CALL_START is
                    // queued first and runs first, so each later cycle reports
                    // onCountDown(maxCount) twice in a row, with no 1.5 s gap as in the first
                    // cycle.
                    mHandler.removeMessages(MSG_COUNTDOWN);
                    mHandler.removeMessages(CALL_START);
                    mHandler.sendEmptyMessageDelayed(CALL_START, 1400L);
                    mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1400L);
                } else {
                    // The callback sees the value before the decrement. The next tick comes 1 s
                    // later, until count hits zero.
                    if (mCallback != null) mCallback.onCountDown(count);
                    count--;
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
            } else if (msg.what == CALL_START) {
                if (mCallback != null) {
                    // onCountDown(maxCount) is called before onStartCountdown, so the display
                    // already holds the full value when the start is announced.
                    mCallback.onCountDown(maxCount);
                    mCallback.onStartCountdown();
                }
            } else if (msg.what == CALL_STOP) {
                if (mCallback != null) {
                    mCallback.onStopCountdown();
                }
            } else if (msg.what == MSG_COUNT) {
                // Without a count callback nothing is reported and nothing is rescheduled, so the
                // counting chain ends.
                if (mCountCallback != null) {
                    // The post-increment reports the current value; for example, begin 0 reports
                    // 0, 1, 2 on successive ticks.
                    mCountCallback.countTimer(mainCount++);
                    SJCamera sjCamera = SJCamManager.getCamera();
                    // On an Amba chip in timelapse video the tick interval follows the "Video Lapse" setting, e.g.
                    // "5 Second" gives 5000 ms and "2 Minutes" gives 120000 ms.
                    if (sjCamera.getCameraChip() == SJCamera.CamChip.AMB) {
                        if (sjCamera.getCameraModel() == SJCamera.CamMode.RECORD_TIMELAPSE) {
                            SJCameraSettingItem videoLapse = sjCamera.getSettingItem("Video Lapse");
                            if (videoLapse != null) {
                                String lapseString = videoLapse.paramValue;
                                // The number is the first space-separated token. If the setting is
                                // missing or its value has neither "Second" nor "Minutes", no next
                                // tick is queued and counting stops.
                                if (lapseString.contains("Second")) {
                                    String[] value = lapseString.split("\\ ");
                                    int lapseSecond = Integer.parseInt(value[0]);
                                    mHandler.sendEmptyMessageDelayed(MSG_COUNT, lapseSecond * 1000);
                                } else if (lapseString.contains("Minutes")) {
                                    String[] value = lapseString.split("\\ ");
                                    int lapseSecond = Integer.parseInt(value[0]);
                                    mHandler.sendEmptyMessageDelayed(MSG_COUNT, lapseSecond * 60 * 1000);
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
                    }
                }
            }
        }
    };

}
