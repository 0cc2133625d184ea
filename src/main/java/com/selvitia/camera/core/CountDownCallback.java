/*
 * Receives CountTimerWrapper's countdown start, each shown value, and stop.
 */
package com.selvitia.camera.core;

public interface CountDownCallback {

    void onStartCountdown();

    void onCountDown(int time);

    void onStopCountdown();
}
