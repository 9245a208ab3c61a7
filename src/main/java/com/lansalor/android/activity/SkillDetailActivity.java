/*
 * Shows another user's skill on MySkillDetailActivity's screen. It copies the skill from the
 * skillUser extra into the skill extra, hides the talk and edit buttons, and reports one view of
 * the skill.
 */
package com.lansalor.android.activity;

import android.os.Bundle;
import android.view.View;

import com.hqshi.android.R;
import com.lansalor.android.api.ApiSdk;
import com.lansalor.android.bean.SkillUserBean;

/**
 * 他人的技能：与我的技能详情相同，但没有结束和编辑按钮，并计一次浏览
 */
public class SkillDetailActivity extends MySkillDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SkillUserBean skillUser = (SkillUserBean) getIntent().getSerializableExtra("skillUser");
		// Placed before super.onCreate so the extra is present while the parent builds the screen.
		getIntent().putExtra("skill", skillUser.getSkill());
		super.onCreate(savedInstanceState);
		// Hidden only after super.onCreate, once the layout exists.
		findViewById(R.id.myskill_detail_talk).setVisibility(View.GONE);
		findViewById(R.id.myskill_detail_edit).setVisibility(View.GONE);
		ApiSdk.incrementViewOfSkill(skillUser.getSkill().getId());
	}
}
