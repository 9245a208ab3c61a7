// Stand-in for xUtils' BitmapUtils: hands the loading of an image to Universal Image Loader with the
// configured default images.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(ImageView view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadFailedImage).showImageOnFail(loadFailedImage).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(bitmapConfig).build();
		// Unlike xUtils, which builds its own caches from the context, this relies on Universal
		// Image Loader, which throws unless already initialised.
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
