/*
 * Thin wrapper over one private SharedPreferences file. A missing string reads as null and a
 * missing int as 0, and every put writes synchronously with commit before returning.
 */
package com.lansalor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取与保存用户信息
 */
public class SharedPreferencesUtil {
	private final SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("hqshi", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
