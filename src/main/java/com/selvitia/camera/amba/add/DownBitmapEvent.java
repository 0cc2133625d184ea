package com.selvitia.camera.amba.add;

public interface DownBitmapEvent {
    /**
     * Reports a group key with its total byte size.
     */
    void onSCEvent(String groupKey,long totalSize);
}
