/*
 * Binds SkillComment records to item_comment rows with avatar, name, relative time and text.
 * Avatars load through the BitmapUtils that the constructor takes from BitmapHelper.
 */
package com.lansalor.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lansalor.android.bean.SkillComment;
import com.lansalor.android.utils.BitmapHelper;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.widget.CircleImageViewUtilst;

import java.util.List;

public class SkillCommentAdapter extends MyBaseAdapter<SkillComment> {

	private Activity context;
    private BitmapUtils bitmapUtils;


	public SkillCommentAdapter(List<SkillComment> list, Activity context) {
		super(list, context);
		this.context = context;
		this.bitmapUtils = BitmapHelper.getInstance(context).getBitmapUtils();
	}

	private static class ViewHolder {

		@ViewInject(R.id.item_comment_time)
		private TextView timeTextView;			// 评论时间
		
		@ViewInject(R.id.item_comment_detail)
		private TextView detailTextView;		// 评论内容
		
		@ViewInject(R.id.item_comment_head)
		private CircleImageViewUtilst headImage;			// 评论用户头像
		
		@ViewInject(R.id.item_comment_name)
		private TextView nameTextView;			// 评论用户名
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		final SkillComment skillComment = list.get(position);
		// A fresh row is inflated and injected on every call; convertView is ignored, so no holder
		// is kept in a tag.
		View view = inflater.inflate(R.layout.item_comment, parent, false);
		ViewHolder vh = new ViewHolder();
		ViewUtils.inject(vh, view);
		// A null head image name gets the bundled loading drawable and the guest label; otherwise
		// the avatar is fetched from the fixed server path plus the file name, and the commenter's
		// name is shown.
		if (skillComment.getHeadImage() == null) {
			vh.headImage.setImageResource(R.drawable.loading);
			vh.nameTextView.setText("游客");
		} else {
			bitmapUtils.display(vh.headImage, "http://www.app-server.example:8080/HJIAN/images/" + skillComment.getHeadImage());
			vh.nameTextView.setText(skillComment.getName());
		}
		// SmallUtil.getUpdateTime turns the creation time into display text, using the activity as
		// its context.
		vh.timeTextView.setText(SmallUtil.getUpdateTime(skillComment.getCreateTime(), context));
		vh.detailTextView.setText(skillComment.getDetail());
		return view;
	}
}
