/*
 * Edits a single profile field and hands the new value back to the caller. The category extra
 * picks the title from TITLES, and categoryName prefills the text. OK returns the trimmed,
 * non-empty value as the modifyName extra with RESULT_OK. Back finishes without setting a result,
 * so the caller sees a cancelled result.
 */
package com.lansalor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansalor.android.utils.LogSystemOut;
import com.lansalor.android.utils.SmallUtil;

/**
 * 修改资料中的一项（0 昵称，1 城市，2 学院，3 专业），结果以 modifyName 返回
 */
public class InformationEditActivity extends BaseActivity {
	/**
	 * Indexed by the category extra, e.g. 2 gives the title 修改学院.
	 */
	private static final String[] TITLES = { "昵称", "城市", "学院", "专业" };

	@ViewInject(R.id.information_edit_title)
	private TextView titleView;
	@ViewInject(R.id.information_edit_text)
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_edit);
		ViewUtils.inject(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		int category = getIntent().getIntExtra("category", 0);
		// category must lie in 0..3; when the extra is absent, the default 0 picks the first
		// title.
		titleView.setText("修改" + TITLES[category]);
		editText.setText(getIntent().getStringExtra("categoryName"));
	}

	@OnClick({ R.id.information_edit_back, R.id.information_edit_ok })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_edit_back:
			finish();
			break;
		case R.id.information_edit_ok:
			String value = editText.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input is checked as an empty string.
			if (SmallUtil.isEmpty(value)) {
				LogSystemOut.toast(this, "内容不能为空");
			} else {
				Intent data = new Intent();
				data.putExtra("modifyName", value);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
