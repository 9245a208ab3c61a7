/*
 * Shows the image names from the image_urls extra in a pager, one ViewFactory ImageView per page.
 * A "current/total" label follows the selected page, and the pager opens at image_index.
 */
package com.lansalor.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.CyclePage.ViewFactory;

/**
 * 逐张查看信息的图片，从 image_index 那张开始
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		final TextView indicator = (TextView) findViewById(R.id.image_pager_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a fresh view, and destroyItem removes it, so a page that leaves
				// the pager's kept range is rebuilt when it returns.
				View view = ViewFactory.getImageView(ImagePagerActivity.this, urls[position]);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label is 1-based: position 2 of 5 images reads 3/5.
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// For index 0 the item does not change, so no selection event arrives; the label is
		// therefore also set directly below.
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.length);
	}
}
