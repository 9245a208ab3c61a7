/*
 * Binds InformationUserBean entries to item_help rows that show an Information's photo, title and
 * like, comment and view counts, and opens VideoDetailActivity when a row is tapped. createView
 * unwraps the Information from each bean and reuses rows through a tagged ViewHolder. It loads the
 * photo through the shared ImageLoader with a fade-in-once listener and replaces each null count
 * with "0". The context must be an Activity, because the constructor casts it to get a layout
 * inflater.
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
import com.lansalor.android.activity.VideoDetailActivity;
import com.lansalor.android.bean.Information;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.utils.BitmapHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HelpAdapter extends MyBaseAdapter<InformationUserBean> {

	private Context context;
	private Resources res;
    private BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressWarnings("deprecation")
	public HelpAdapter(List<InformationUserBean> list, Context context) {
		super(list, context);
		this.res = context.getResources();
		this.context = context;
		this.bitmapUtils = BitmapHelper.getInstance(context).getBitmapUtils();
        // This cast throws ClassCastException if the adapter is built with a non-Activity context.
        this.mInflater = ((Activity)context).getLayoutInflater();
	}

	/**
	 * Views of one item_help row, filled by ViewUtils.inject from the annotated ids.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.item_video_name)
		private TextView nameView;			//用户悬赏的名称
		
		@ViewInject(R.id.item_video_photo)
		private ImageView photo;			// 悬赏的图片
		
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
		final InformationUserBean informationUser = list.get(position);
		informationUser.getUser();
		// The Information is read without a null check, so every bean in the list must carry one.
		final Information information = informationUser.getInformation();
		ViewHolder vh;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_help, parent, false);
			vh = new ViewHolder();
			ViewUtils.inject(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The URL is the fixed prefix followed by the photo name; the listener fades the photo in
		// only the first time this URI finishes loading.
		this.imageLoader.displayImage("http://cdn-bucket.example/" + information.getPhotoName(), vh.photo, options, animateFirstListener);
		vh.nameView.setText(information.getTitle());
		// Each count is a nullable object: null shows "0", otherwise concatenation with "" turns
		// the value into text, so 12 becomes "12".
		if (information.getZanNum() == null) {
			vh.zanTextView.setText("0");
		} else {
			vh.zanTextView.setText(information.getZanNum() + "");
		}
		if (null == information.getCommentNum()) {
			vh.commentTextView.setText("0");
		} else {
			vh.commentTextView.setText(information.getCommentNum() + "");
		}
		if (null == information.getView()) {
			vh.viewTextView.setText("0");
		} else {
			vh.viewTextView.setText(information.getView() + "");
		}
		// The progress bar is hidden on every bind, recycled rows included.
		vh.loadImageView.setVisibility(View.GONE);
		// A new listener is set on each bind, so a recycled row opens the bean now at this
		// position and not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires InformationUserBean to be Serializable; the whole bean,
				// its user included, travels under the "informationUser" key, which the detail
				// screen must read back.
				bundle.putSerializable("informationUser", informationUser);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes; the static URI list is
	 * shared by every HelpAdapter, and entries are only ever added.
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
