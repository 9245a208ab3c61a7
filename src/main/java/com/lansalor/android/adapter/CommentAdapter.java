/*
 * Binds a list of InformationComment records to comment rows, one row per list entry. createView
 * reuses a row through a tagged ViewHolder, then fills in the avatar, name, relative time and text
 * from the comment at that position. The avatar is fetched by the shared ImageLoader and handed to
 * a listener that fades each image URI in only the first time it arrives. The list, inflater and
 * context it reads come from MyBaseAdapter.
 */
package com.lansalor.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lansalor.android.bean.InformationComment;
import com.lansalor.android.utils.SmallUtil;
import com.lansalor.android.widget.CircleImageViewUtilst;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends MyBaseAdapter<InformationComment> {

	private Activity activity;
    private BitmapUtils bitmapUtils;
	private DisplayImageOptions options;
	/**
	 * The listener object belongs to this adapter, but the URI record it consults is static, so it
	 * is shared by every CommentAdapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader;

	@SuppressWarnings("deprecation")
	public CommentAdapter(List<InformationComment> list, Activity context) {
		super(list, context);
		this.activity = context;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Holds the four views of one item_comment row; ViewUtils.inject fills each field from the id
	 * in its annotation, so those ids must exist in that layout.
	 */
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
		final InformationComment informationComment = list.get(position);
		ViewHolder vh;
		// A recycled convertView already carries its holder in the tag, so inflation and injection
		// happen only for new rows.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		System.out.println("informaitonComment:" + informationComment.getUHead());
		// Both branches set the avatar and the name, so a recycled row never keeps the previous
		// comment's user; a null head file name gets the placeholder image and the guest label.
		if (informationComment.getUHead() == null) {
			imageLoader.displayImage("http://www.app-server.example:8080/HJIAN/images/loading.png", vh.headImage, options, animateFirstListener);
			vh.nameTextView.setText("游客");
		} else {
			imageLoader.displayImage("http://www.app-server.example:8080/HJIAN/images/" + informationComment.getUHead(), vh.headImage, options, animateFirstListener);
			vh.nameTextView.setText(informationComment.getName());
		}
		vh.timeTextView.setText(SmallUtil.getUpdateTime(informationComment.getCreateTime(), context));
		vh.detailTextView.setText(informationComment.getDetail());
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load passes no bitmap and records nothing, so a later successful load of
			// the same URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Entries are only added, never removed, so a later display of the same URI, such
				// as scrolling back to a row, shows without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
