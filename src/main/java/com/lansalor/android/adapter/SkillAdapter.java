/*
 * Binds SkillUserBean entries to item_skill rows that show a skill's content and its like, comment
 * and view counts, and opens SkillDetailActivity when a row is tapped. createView unwraps the
 * Skill, reuses rows through a tagged ViewHolder and replaces each null count with "0". The
 * constructor casts the context to Activity for a layout inflater, so only an Activity can host
 * this adapter.
 */
package com.lansalor.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lansalor.android.activity.SkillDetailActivity;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.bean.SkillUserBean;
import com.lansalor.android.utils.BitmapHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SkillAdapter extends MyBaseAdapter<SkillUserBean> {

	private Context context;
	private Resources res;
    private BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressWarnings("deprecation")
	public SkillAdapter(List<SkillUserBean> list, Context context) {
		super(list, context);
		this.res = context.getResources();
		this.context = context;
		this.bitmapUtils = BitmapHelper.getInstance(context).getBitmapUtils();
        this.mInflater = ((Activity)context).getLayoutInflater();
	}

	/**
	 * Views of one item_skill row; unlike HelpAdapter's holder, it has no photo view.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.item_skill_name)
		private TextView nameView;			//用户悬赏的名称
		
		@ViewInject(R.id.comment_loading)
		private ProgressBar loadImageView;		// 加载头像
		
		@ViewInject(R.id.comment_zan_num)
		private TextView zanTextView;			// 点赞数
		
		@ViewInject(R.id.comment_comment_num)
		private TextView commentTextView;		// 评论数
		
		@ViewInject(R.id.comment_view_num)
		private TextView viewTextView;			// 浏览数
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		final SkillUserBean skillUser = list.get(position);
		skillUser.getUser();
		// The Skill is read without a null check, so every bean must carry one.
		final Skill skill = skillUser.getSkill();
		ViewHolder vh;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_skill, parent, false);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The name line shows the skill's content, not a title.
		vh.nameView.setText(skill.getContent());
		// A null count shows "0"; any other value becomes text through concatenation, so 3 becomes
		// "3".
		if (skill.getZanNum() == null) {
			vh.zanTextView.setText("0");
		} else {
			vh.zanTextView.setText(skill.getZanNum() + "");
		}
		if (null == skill.getCommentNum()) {
			vh.commentTextView.setText("0");
		} else {
			vh.commentTextView.setText(skill.getCommentNum() + "");
		}
		if (null == skill.getView()) {
			vh.viewTextView.setText("0");
		} else {
			vh.viewTextView.setText(skill.getView() + "");
		}
		// The spinner is hidden on every bind, so a recycled row stays without one.
		vh.loadImageView.setVisibility(View.GONE);
		// The listener is set again on each bind, so a recycled row opens the bean now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SkillDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole bean, its user included, is passed under "skillUser", so
				// putSerializable needs SkillUserBean to be Serializable. No task flags are set,
				// which works because the context is an Activity.
				bundle.putSerializable("skillUser", skillUser);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes; the static URI list is
	 * shared by all SkillAdapter instances and only grows.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
