/*
 * Keeps one shared Toast, built lazily from the application context. Every show call reuses it,
 * replacing its text and duration before showing it, so rapid calls update a single toast instead
 * of queueing new ones.
 */
package com.selvitia.camera.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 为了有一个共享的Toast以免出现弹出长时间持续现象。
 */
public final class ToastUtils
{
	private static Toast sToast;
	
	private static Toast getToast(Context context)
	{
		if (null == sToast)
		{
			 sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		return sToast;
	}
	
	public static void show(Context context, String text)
	{
		Toast toast = getToast(context);
		// Appending "" turns a null text into the string "null" instead of passing null.
		toast.setText(text + "");
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void show(Context context, int resId)
	{
		Toast toast = getToast(context);
		// The string resource is resolved through the context the shared toast was created with.
		toast.setText(resId);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showLong(Context context, String text)
	{
		Toast toast = getToast(context);
		toast.setText(text + "");
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void showLong(Context context, int resId)
	{
		Toast toast = getToast(context);
		toast.setText(resId);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
