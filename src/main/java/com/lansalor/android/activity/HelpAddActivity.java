/*
 * Shows a form for posting a help request and sends it to the server. onCreate fills the category
 * spinner and the stored university. The OK click validates the fields and calls save, which posts
 * a signed request. Its callback reports back through the handler, which runs on the main thread.
 * Subclasses reuse this flow through four hooks: init prefills the form, createInformation builds
 * the object, getAddress picks the endpoint, and onSaved decides what follows success. An isSkill
 * extra of 1 forwards to SkillAddActivity before any layout is set.
 */
package com.lansalor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hqshi.android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.api.SignUtil;
import com.lansalor.android.bean.Information;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.NetUtils;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布求助信息；带 isSkill 为 1 时转去发布技能
 */
public class HelpAddActivity extends BaseActivity {
	/**
	 * Message code for a saved post; the same handler uses 404 as its failure code.
	 */
	private static final int SUCCESS_SAVE = 801;

	@ViewInject(R.id.help_add_title)
	protected EditText titleText;
	@ViewInject(R.id.help_add_detail)
	protected EditText detailText;
	@ViewInject(R.id.help_add_category)
	protected Spinner categorySpinner;
	@ViewInject(R.id.help_add_university)
	protected TextView universityText;

	protected SharedPreferencesUtil spUtil;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_SAVE:
				// Success needs the server to answer exactly "1"; onSaved, which subclasses may
				// override, then decides where to go.
				LogSystemOut.toast(HelpAddActivity.this, "您发布的信息正在审核中");
				onSaved();
				break;
			case 404:
				LogSystemOut.toast(HelpAddActivity.this, "请求失败，稍后再试！");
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
		// This path returns before setContentView and inject, so the views stay null and nothing
		// below may run.
		if (getIntent().getIntExtra("isSkill", 0) == 1) {
			startActivity(new Intent(this, SkillAddActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_help_add);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		spUtil = new SharedPreferencesUtil(this);
		ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(this, R.array.category_name,
				R.layout.spinner_layout);
		categoryAdapter.setDropDownViewResource(R.layout.spinner_layout);
		categorySpinner.setAdapter(categoryAdapter);
		String university = spUtil.getString("university");
		// A missing university, or the stored value "kong", is shown as 不限.
		universityText.setText(university == null || university.equals("kong") ? "不限" : university);
		// Runs last so the hooks see the injected views and the spinner adapter in place;
		// HelpEditActivity reads the spinner's item count here.
		init();
	}

	/** 填入表单的初始内容 */
	protected void init() {
	}

	/** 由表单生成要保存的信息 */
	protected Information createInformation(String title, String detail, int category, String university) {
		Information information = new Information();
		information.setTitle(title);
		information.setContent(detail);
		information.setCategory(category);
		information.setUniversity(university);
		// A new post starts with state 0 and zero likes, comments and views. Its creation and
		// update times each come from the clock in epoch milliseconds.
		information.setState(0);
		information.setZanNum(0);
		information.setCommentNum(0);
		information.setView(0);
		// userId is the value LoginActivity stores after a successful login.
		information.setUserId(spUtil.getInt("userId"));
		information.setCreateTime(System.currentTimeMillis());
		information.setUpdateTime(System.currentTimeMillis());
		return information;
	}

	/** 保存到的接口 */
	protected String getAddress() {
		return "information/insertInformation.do";
	}

	/** 保存成功之后 */
	protected void onSaved() {
		finish();
	}

	@OnClick({ R.id.help_add_back, R.id.help_add_ok })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_add_back:
			finish();
			break;
		case R.id.help_add_ok:
			String title = titleText.getText().toString().trim();
			String detail = detailText.getText().toString().trim();
			// Checks run in order and only the first failure is shown. For example, a 3-character
			// title reports the title length even if the detail is empty.
			if (SmallUtil.isEmpty(title)) {
				LogSystemOut.toast(this, "标题不能为空");
			} else if (title.length() < 5) {
				LogSystemOut.toast(this, "标题不能少于5个字");
			} else if (SmallUtil.isEmpty(detail)) {
				LogSystemOut.toast(this, "详情不能为空");
			} else if (detail.length() < 10) {
				LogSystemOut.toast(this, "详情不能少于10个字");
			} else if (!NetUtils.isConnected(this)) {
				LogSystemOut.toast(this, "无法连接网络");
			} else {
				// The category is the spinner position, an index into the category_name array.
				save(createInformation(title, detail, categorySpinner.getSelectedItemPosition(),
						universityText.getText().toString()));
			}
			break;
		default:
			break;
		}
	}

	private void save(Information information) {
		RequestParams params = new RequestParams();
		// The server takes the information wrapped as {"information":{...}}.
		params.addBodyParameter("information", "{\"information\":" + new Gson().toJson(information) + "}");
		Map<String, String> signMap = new HashMap<String, String>();
		// The same time value is both signed and sent as a field. The key enters only the
		// signature and is never sent.
		Long time = System.currentTimeMillis();
		signMap.put("time", time + "");
		signMap.put("key", "YOUR_SIGN_KEY");
		params.addBodyParameter("time", time + "");
		params.addBodyParameter("sign", SignUtil.getSign(signMap));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.service.example:8080/HJIAN/" + getAddress(),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any body other than exactly "1" counts as failure, as does a transport
						// error in onFailure.
						handler.sendEmptyMessage("1".equals(responseInfo.result) ? SUCCESS_SAVE : 404);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handler.sendEmptyMessage(404);
					}
				});
	}
}
