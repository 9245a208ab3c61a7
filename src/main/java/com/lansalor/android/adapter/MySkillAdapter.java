/*
 * Binds Skill records to item_option_help rows with title, state, fee, category and university,
 * tints each row by its state, and opens MySkillDetailActivity when a row is tapped. The three
 * label arrays are indexed directly by the skill's numeric fields, so each value must be a valid
 * index into its array.
 */
package com.lansalor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lansalor.android.activity.MySkillDetailActivity;
import com.lansalor.android.bean.Skill;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MySkillAdapter extends MyBaseAdapter<Skill> {

	private Resources res;

	public MySkillAdapter(List<Skill> list, Context context) {
		super(list, context);
		this.res = context.getResources();
	}

	/**
	 * Uses the same layout ids as MyHelpAdapter's holder; here the fee view is filled instead of
	 * hidden.
	 */
	private static class ViewHolder {

		@ViewInject(R.id.option_help_item)
		private LinearLayout help;
		
		@ViewInject(R.id.option_help_title)
		private TextView titleView;
		
		@ViewInject(R.id.option_help_fee)
		private TextView feeView;
		
		@ViewInject(R.id.option_help_university)
		private TextView universityView;
		
		@ViewInject(R.id.option_help_category)
		private TextView categoryView;
		
		@ViewInject(R.id.option_help_state)
		private TextView stateView;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		final Skill skill = list.get(position);
		ViewHolder vh;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_option_help, parent, false);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String[] state = res.getStringArray(R.array.state_name);
		// Skills use their own category array, skill_category_name, not the category_name used for
		// help records.
		final String[] category = res.getStringArray(R.array.skill_category_name);
		String[] fee = res.getStringArray(R.array.fee_name);
		vh.titleView.setText(skill.getTitle());
		// State, expense and category are used as indices without checks, so a value outside its
		// array throws ArrayIndexOutOfBoundsException.
		vh.stateView.setText(state[skill.getState()]);
		vh.feeView.setText(fee[skill.getExpense()]);
		final String university = skill.getUniversity();
		vh.categoryView.setText(category[skill.getCategory()]);
		vh.universityView.setText(university);
		// State 1 takes the transparent background; every other state the translucent one.
		if (skill.getState() == 0) {
			// A background is set on every bind, so a recycled row never keeps the previous
			// skill's tint.
			vh.help.setBackgroundResource(R.color.translucent);
		} else if (skill.getState() == 1) {
			vh.help.setBackgroundResource(R.color.transparent);
		} else if (skill.getState() == 2) {
			vh.help.setBackgroundResource(R.color.translucent);
		} else {
			vh.help.setBackgroundResource(R.color.translucent);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MySkillDetailActivity.class);
				// The skill is read from the list at click time, so putExtra needs Skill to be
				// Serializable or Parcelable. The flags let a non-Activity context start the
				// screen and keep it out of recents.
				intent.putExtra("skill", list.get(position));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
