/*
 * UI helpers that get the context and main-thread Handler from App. They cover starting
 * activities, showing and hiding the soft keyboard, deciding from a touch whether an EditText
 * should take input, switching window fullscreen flags, and unwrapping a Context to its
 * AppCompatActivity.
 */
package com.selvitia.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.selvitia.camera.App;

public class UIUtils
{
	private static int systemUiVisibility;
	
	public static Context getContext()
	{
		return App.getContext();
	}
	
	/**
	 * 简单的startActivity
	 */
	public static void startActivity(Context context, Class clazz)
	{
		context.startActivity(new Intent(context, clazz));
	}
	
	/**
	 * 隐藏显示软键盘
	 */
	public static void toggleSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Flag 0 for showing and HIDE_NOT_ALWAYS for hiding means a keyboard shown explicitly by
		// the user is not hidden by this call.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 隐藏软键盘
	 */
	public static boolean hideSoftInput(IBinder token)
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The return value is whether the keyboard was actually hidden for that window token.
		return imm.hideSoftInputFromWindow(token, 0);
	}
	
	/**
	 * 延时操作
	 * @param delay <= 0: 立即执行
	 */
	public static void post(Runnable task, int delay)
	{
		App.getHandler().postDelayed(task, delay);
	}
	
	/**
	 * 立即投递到主线程执行
	 */
	public static void post(Runnable task)
	{
		App.getHandler().post(task);
	}
	
	/**
	 * 根据点击位置显示或隐藏系统软键盘
	 */
	public static boolean handleSoftInput(EditText edit, MotionEvent ev)
	{
		if (ev == null)
		{
			return false;
		}
		// The EditText's input type is used as the keyboard state: TYPE_NULL means the keyboard is
		// off. A down event inside the field turns text input on and shows the keyboard, and one
		// outside turns it off. The method returns true only when this touch hid the keyboard.
		// Turning input on replaces any earlier input type with multi-line text.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			boolean point = pointIsView(edit, ev);
			if (point && edit.getInputType() == InputType.TYPE_NULL)
			{
				edit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				UIUtils.showInput(edit);
				return false;
			}
			if (!point && edit.getInputType() != InputType.TYPE_NULL)
			{
				edit.setInputType(InputType.TYPE_NULL);
				UIUtils.hideInput(edit);
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * 传入一个控件和点击事件，点击在区域外返回false，否则返回true
	 */
	public static boolean pointIsView(View view, MotionEvent ev)
	{
		boolean isPoint;
		int left;
		int top;
		if (view == null || !view.isEnabled())
			return false;
		// 获取当前view在屏幕中的位置。
		// 该位置为View左上角坐标 左上
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		left = location[0];
		top = location[1];

		// Compares raw screen coordinates with the view's on-screen corner, edges included. For a
		// view at (100,200) sized 50x40, a touch at (150,240) is inside.
		isPoint = ev.getRawY() >= top && ev.getRawY() <= top + view.getHeight();
		isPoint = isPoint && ev.getRawX() >= left && ev.getRawX() <= left + view.getWidth();
		
		return isPoint;
	}
	
	/**
	 * 显示软键盘
	 */
	private static void showInput(View view)
	{
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
	
	/**
	 * 隐藏软键盘
	 */
	private static void hideInput(View view)
	{
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * 显示或隐藏标题栏
	 * 
	 * @param show
	 *            true为显示，false为隐藏
	 */
	public static void showWinTitleBar(Activity activity, boolean show)
	{
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if (show)
		{
			// Attributes are changed on a copy-like object and only applied through setAttributes.
			// Showing clears both fullscreen and no-limits flags, and hiding sets both.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 获取AppCompatActivity
	 */
	public static AppCompatActivity getAppCompatActivity(Context context)
	{
		if (context == null) return null;
		// Only appcompat ContextThemeWrapper layers are unwrapped, recursively through their base
		// contexts. Any other Context that is not an AppCompatActivity yields null.
		if (context instanceof AppCompatActivity)
		{
			return (AppCompatActivity)context;
		}
		else if (context instanceof ContextThemeWrapper)
		{
			return getAppCompatActivity(((ContextThemeWrapper)context).getBaseContext());
		}
		return null;
	}

    public static void showTipDialog(Context context, String msg) {

    }
}
