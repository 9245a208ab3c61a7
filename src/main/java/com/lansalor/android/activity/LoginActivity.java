/*
 * Logs a user in by phone number. On OK it stores the number and sends two ApiSdk requests: one
 * for a token and one for the users with that number, each answering through the handler. A token
 * reply is saved under "token". A user-list reply either marks the login and saves the first
 * user's id or, when nothing matches, opens InformationAddActivity to complete a profile. Either
 * way the user-list reply closes this screen.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.User;
import com.lansalor.android.bean.YzxUserRegister;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;

import java.util.List;

/**
 * 登录：按手机号查找用户，已有用户即登录，新号码去完善资料
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Message codes passed to ApiSdk and checked in msg.what, next to 404 for a failed request.
	 */
	private static final int GET_TOKEN = 701;
	private static final int GET_USER = 702;

	@ViewInject(R.id.login_phone)
	private EditText phoneText;

	private SharedPreferencesUtil spUtil;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TOKEN:
				// The token reply carries its result under the "user" key. A null result or null
				// token leaves any stored token unchanged.
				YzxUserRegister register = (YzxUserRegister) msg.getData().getSerializable("user");
				if (register != null && register.getToken() != null) {
					spUtil.putString("token", register.getToken());
				}
				break;
			case GET_USER:
				@SuppressWarnings("unchecked")
				List<User> userList = (List<User>) msg.getData().getSerializable("userList");
				// A null or empty list counts as a new number; otherwise only the first user in
				// the list is used.
				if (userList != null && userList.size() > 0) {
					// HelpAddActivity reads the stored userId as a post's author.
					spUtil.putInt("isLogin", 1);
					spUtil.putInt("userId", userList.get(0).getId());
					LogSystemOut.toast(LoginActivity.this, "登录成功");
				} else {
					startActivity(new Intent(LoginActivity.this, InformationAddActivity.class));
				}
				// Closes in both branches, so back from the profile screen does not return here.
				finish();
				break;
			case 404:
				LogSystemOut.toast(LoginActivity.this, "请求失败，稍后再试！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		spUtil = new SharedPreferencesUtil(this);
	}

	@OnClick({ R.id.login_back, R.id.login_ok })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_ok:
			String mobile = phoneText.getText().toString().trim();
			if (SmallUtil.isEmpty(mobile)) {
				LogSystemOut.toast(this, "请输入手机号");
			} else if (!NetUtils.isConnected(this)) {
				LogSystemOut.toast(this, "无法连接网络");
			} else {
				// The number is stored before either request is sent, whatever their outcome.
				spUtil.putString("mobile", mobile);
				ApiSdk.getToken(handler, GET_TOKEN, mobile, mobile);
				ApiSdk.getUserByMobile(handler, GET_USER, mobile);
			}
			break;
		default:
			break;
		}
	}
}
