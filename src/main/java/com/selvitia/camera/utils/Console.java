/*
 * Static log calls, plain or keyed; both method bodies are empty, so calls output nothing.
 */
package com.selvitia.camera.utils;

/**
 * 库内打印调度接口
 */

public final class Console {
    public static void log(String log)
    {
    }
    public static void log(String key, String log)
    {
    }
}
