/*
 * Shows the start layout for 3000 ms, then opens MainActivity and finishes itself so back does not
 * return to it.
 */
package com.lansalor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.hqshi.android.R;

/**
 * 引导页：显示启动画面后进入主界面
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 3000);
	}
}
