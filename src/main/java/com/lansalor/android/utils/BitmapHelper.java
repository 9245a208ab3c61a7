/*
 * Lazily builds one shared image helper that sets up two loaders with the same placeholder
 * drawable and RGB_565 bitmaps: an xUtils BitmapUtils and the global Universal Image Loader
 * instance. getInstance creates the helper on its first call, and later calls return that same
 * object.
 */
package com.lansalor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.hqshi.android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BitmapHelper {

    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bitmapDisplayConfig;
    private static BitmapHelper helper;

    private BitmapHelper(Context context) {
        bitmapUtils = new BitmapUtils(context);
        //设置默认显示的图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        //设置图片压缩质量
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        initImageLoader(context);

    }

    /**
     * Only the first caller's context builds the helper; contexts passed in later calls are
     * ignored.
     */
    public static BitmapHelper getInstance(Context context) {
        if (helper == null) {
            helper = new BitmapHelper(context);
        }
        return helper;
    }

    public BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    public BitmapDisplayConfig getBitmapDisplayConfig() {
        return bitmapDisplayConfig;
    }

    private ImageLoader imageLoader;
    private void initImageLoader(Context context) {

        imageLoader = ImageLoader.getInstance();
        // The global loader is initialised here with the application context and with getOptions
        // as its default display options.
        imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(getOptions()).build());
    }

    public ImageLoader getImageLoad() {
        return imageLoader;
    }

    /**
     * Builds a new options object on each call. One drawable serves for loading, empty URIs and
     * failures, images are cached in memory and on disk, and they are downsampled by powers of
     * two.
     */
    public   DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }
}
