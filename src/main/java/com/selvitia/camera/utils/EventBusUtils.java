/*
 * Static wrappers that send register, unregister and post through EventBus's default instance.
 */
package com.selvitia.camera.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus, EventBus's default instance.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
