/*
 * Thin static wrappers that write info-level log lines, show short or long toasts and print to
 * standard output.
 */
package com.lansalor.android.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class LogSystemOut {

	private static final String TAG = "meimi";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * 短时显示吐司
	 */
	public static void toast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长时显示吐司
	 */
	public static void toast(Context context, String msg, String extra) {
		// The extra argument is not read; it only selects this overload and, with it, the long
		// duration.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * where为1时顶部显示，为5时居中显示
	 */
	public static void toast(Context context, String msg, int where) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Any value other than 1 or 5 keeps the system's default toast position.
		switch (where) {
		case 1:
			toast.setGravity(Gravity.TOP, 0, 0);
			break;

		case 5:
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		}
		toast.show();
	}

	public static void sysop(Object msg) {
		// A null msg throws NullPointerException here.
		System.out.println(msg.toString());
	}

}
