/*
 * Sends analytics through MobclickAgent. The two camera-connect events share one helper, which
 * records the camera name and the current time in milliseconds under a given event id. onResume
 * and onPause forward lifecycle calls. init starts the agent with the app key and a null third
 * argument, then turns off its device check and uncaught-exception capture.
 */
package com.selvitia.camera.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMEvent
{
	public static void eventConnCameraSuccess(Context context, String device)
	{
		sendCameraEvent(context, "cameraName", device);
	}
	
	public static void eventConnCameraError(Context context, String device)
	{
		sendCameraEvent(context, "ConnectError", device);
	}
	
	private static void sendCameraEvent(Context context, String eventId, String device)
	{
		Map map = new HashMap<>();
		// The attribute key "cameraName" is the same text as the success event id.
		map.put("cameraName", device);
		map.put("time", System.currentTimeMillis());
		MobclickAgent.onEvent(context, eventId, map);
	}
	
	public static void onResume(Context context)
	{
		MobclickAgent.onResume(context);
	}
	
	public static void onPause(Context context)
	{
		MobclickAgent.onPause(context);
	}

	public static void init(Context context, String appkey)
	{
		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, appkey, null);
		MobclickAgent.startWithConfigure(config);
		MobclickAgent.setCheckDevice(false);
		MobclickAgent.setCatchUncaughtExceptions(false);
	}
}
