package com.selvitia.camera.event;

/**
 * Posted when the album preview closes, so the album rescans its media.
 */
public class RefreshMediaEvent {
}
