/*
 * Reuses the help-post form to edit an existing post. init fills the fields from the Information
 * in the intent. createInformation builds an object carrying the original id, the edited fields
 * and a new update time. The request goes to the update endpoint, and a successful save opens
 * MyHelpListActivity and closes this screen.
 */
package com.lansalor.android.activity;

import android.content.Intent;

import com.lansalor.android.bean.Information;

/**
 * 修改求助信息：表单填入原信息，保存后回到我的求助列表
 */
public class HelpEditActivity extends HelpAddActivity {
	private Information information;

	@Override
	protected void init() {
		information = (Information) getIntent().getSerializableExtra("information");
		titleText.setText(information.getTitle());
		detailText.setText(information.getContent());
		universityText.setText(information.getUniversity());
		// Selects the stored category only when it is below the spinner's item count; a null value
		// or one at or past that count keeps the current selection.
		if (information.getCategory() != null && information.getCategory() < categorySpinner.getCount()) {
			categorySpinner.setSelection(information.getCategory());
		}
	}

	@Override
	protected Information createInformation(String title, String detail, int category, String university) {
		// Fields not set here stay null, so the post's state and counters are not part of the
		// update.
		Information edited = new Information();
		edited.setId(information.getId());
		edited.setTitle(title);
		edited.setContent(detail);
		edited.setCategory(category);
		edited.setUniversity(university);
		edited.setUpdateTime(System.currentTimeMillis());
		return edited;
	}

	@Override
	protected String getAddress() {
		return "information/updateInformation.do";
	}

	@Override
	protected void onSaved() {
		startActivity(new Intent(this, MyHelpListActivity.class));
		finish();
	}
}
