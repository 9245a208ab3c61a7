/*
 * Builds a center-cropped ImageView and asks the shared BitmapHelper's image loader to fill it,
 * using the helper's display options. The name is appended to a fixed base address, so it must be
 * the image's path on that host.
 */
package com.lansalor.android.CyclePage;

import android.content.Context;
import android.widget.ImageView;

import com.lansalor.android.utils.BitmapHelper;

/**
 * 生成显示图片服务器上某张图片的 ImageView
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String name) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapHelper helper = BitmapHelper.getInstance(context);
		helper.getImageLoad().displayImage("http://cdn-bucket.example/" + name, imageView, helper.getOptions());
		return imageView;
	}
}
