/*
 * Base for the app's activities. onCreate turns on a translucent status bar on API 19 and above,
 * then creates the tint manager that subclasses use to colour that bar.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 所有界面的基类：沉浸式状态栏与其着色
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Created in onCreate, so subclasses can enable and colour it only after calling
	 * super.onCreate.
	 */
	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmerseLayout();
		mTintManager = new SystemBarTintManager(this);
	}

	/**
	 * 设置沉浸式状态栏
	 */
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 布局中的 fragment 标签（图片轮播）是平台 Fragment，交给平台去创建
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// A null result means this factory declines fragment tags, so inflation goes on without
		// FragmentActivity's own fragment handling. Every other tag still goes through super.
		if ("fragment".equals(name)) {
			return null;
		}
		return super.onCreateView(name, context, attrs);
	}
}
