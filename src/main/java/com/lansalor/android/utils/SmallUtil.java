/*
 * Small static helpers for debug-gated logging, empty-string checks, timestamp formatting,
 * relative-time labels, a double-click guard and an HTML check on server replies.
 */
package com.lansalor.android.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmallUtil {

	public static String TAG;

	public static boolean DEBUG = false;

	private int mId = -1;

	public static void Log(String TAG, String text) {
		// Logging happens only when DEBUG is true; the one-argument form uses the static TAG,
		// which starts unset.
		if (DEBUG) {
			Log.i(TAG, text);
		}
	}

	public static void Log(String text) {
		if (DEBUG) {
			Log.i(TAG, text);
		}
	}

	public static boolean isEmpty(String s) {
		return (s == null || s.isEmpty());

	}

	public static String timeToDate(Long time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = format.format(time);
		Date date = null;
		try {
			// Formats, parses and formats again, so the result matches the first format: a
			// local-time string accurate to the second.
			date = format.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		d = format.format(date);
		return d;

	}

	public static String getUpdateTime(Long time, Context context) {
		long now = System.currentTimeMillis();
		long blank = now - time;
		String value = "";
		String updateAt;
		// A future time gives a negative gap and so also yields 刚刚.
		if (blank < SmallUtil.ONE_MINUTE) {
			updateAt =  "刚刚" ;

		} else if (blank < SmallUtil.ONE_HOUR) {
			value = (blank / SmallUtil.ONE_MINUTE)
			+"分钟";
			// The format string has no placeholders, so the call returns just 前; for a 300000 ms
			// gap the result is 5分钟 followed by 前.
			updateAt =  String.format("前", value );

		} else if (blank < SmallUtil.ONE_DAY) {
			value = (blank / SmallUtil.ONE_HOUR) +"小时";
			updateAt = String.format("前", value);

		} else if (blank < SmallUtil.ONE_MONTH) {
			value = (blank / SmallUtil.ONE_DAY)+"天";
			updateAt =  String.format("前", value);

		} else {
			updateAt = timeToDate(time);
			return updateAt;
		}

		return value + updateAt;

	}
	
	public static final long ONE_MINUTE = 60 * 1000L;
	
	
	public static final long ONE_HOUR = 60 * ONE_MINUTE;

	
	
	public static final long ONE_DAY = 24 * ONE_HOUR;

	
	
	public static final long ONE_MONTH = 30 * ONE_DAY;

	
	public static final long ONE_YEAR = 360 * ONE_DAY;
	private static long lastClickTime;	 
	public static boolean isFastDoubleClick() {
		        long time = System.currentTimeMillis();  
		        // lastClickTime moves only on accepted clicks, so with clicks at 0, 500 and 900 ms
		        // the second is rejected and the third is accepted.
		        long timeD = time - lastClickTime;  
		        if ( 0 < timeD && timeD < 800) {   
		            return true;       
		        }   
		        lastClickTime = time;   
		        return false;
	}
	
	public static boolean isHtml(String str){
		// The check is case-insensitive, and a null str throws NullPointerException.
		return str.toLowerCase().contains("html")&&str.toLowerCase().contains("</html>");
	}
}
