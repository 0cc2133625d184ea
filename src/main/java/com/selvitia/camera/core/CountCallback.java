/*
 * Receives CountTimerWrapper's rising count, once on each timer tick.
 */
package com.selvitia.camera.core;

public interface CountCallback {
    void countTimer(int time);
}
