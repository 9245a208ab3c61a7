/*
 * Binds Information records to item_option_help rows showing title, state, category and
 * university, and opens MyHelpDetailActivity when a row is tapped. State and category names come
 * from string arrays indexed by the record's numeric fields. The fee part of the shared layout is
 * hidden, because these rows show no fee.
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
import com.lansalor.android.activity.MyHelpDetailActivity;
import com.lansalor.android.bean.Information;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyHelpAdapter extends MyBaseAdapter<Information> {

	private Resources res;

	public MyHelpAdapter(List<Information> list, Context context) {
		super(list, context);
		this.res = context.getResources();
	}

	/**
	 * Views of one item_option_help row; MySkillAdapter uses the same layout and fills the fee
	 * view.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.option_help_item)
		private LinearLayout help;					// 悬赏界面的框
		
		@ViewInject(R.id.option_help_title)
		private TextView titleView;					// 悬赏标题
		
		
		@ViewInject(R.id.option_help_university)
		private TextView universityView;			// 大学类别
		
		@ViewInject(R.id.option_help_category)
		private TextView categoryView;				// 悬赏类别
		
		@ViewInject(R.id.option_help_state)
		private TextView stateView;					// 悬赏状态
		
		@ViewInject(R.id.option_help_fee)
		private TextView feeView;					// 悬赏酬劳
		
		@ViewInject(R.id.help_fee_layout)
		private LinearLayout feeLayout;				// 酬劳布局
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		final Information information = list.get(position);
		ViewHolder vh;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_option_help, parent, false);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both arrays are read from resources again on every bind.
		String[] state = res.getStringArray(R.array.state_name);
		String[] category = res.getStringArray(R.array.category_name);
		//初始化

		vh.titleView.setText(information.getTitle() + "");
		// The state is used directly as an index, so it must lie within state_name or this line
		// throws ArrayIndexOutOfBoundsException.
		vh.stateView.setText(state[information.getState()] + "");
		//隐藏酬劳部分
		vh.feeLayout.setVisibility(View.GONE);
		
		// Category values at or beyond the array length fall back to "未知": with four names,
		// category 4 or 9 shows "未知", while 0 to 3 show their own name.
		if (category.length <= information.getCategory()) {
			vh.categoryView.setText("未知");
		} else {
			vh.categoryView.setText(category[information.getCategory()]);
		}
		String university = information.getUniversity();
		vh.universityView.setText(university + "");
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyHelpDetailActivity.class);
				// The record is read from the list at click time, not at bind time; this putExtra
				// call needs Information to be Serializable or Parcelable.
				intent.putExtra("information", list.get(position));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
