package com.selvitia.camera.core;

/**
 * Countdown lifecycle from CountTimerWrapper, called on the main thread.
 */
public interface CountDownCallback {

    void onStartCountdwon();

    void onCountDown(int time);

    void onStopCountdown();
}
