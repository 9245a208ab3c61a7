/*
 * Shows an image carousel fragment. onCreateView builds a ViewPager with a row of dot indicators
 * over its bottom-right corner. setData then fills the pager with the caller's image views, makes
 * one dot per real image and routes clicks to the listener. With cycling on, the page-change
 * listener jumps silently from the padding page at either end to the matching real page, so
 * swiping seems endless. setWheel posts a runnable on the main-thread handler that turns one page
 * per interval and re-posts itself, and onDestroy removes it. setData and setIndicatorCenter use
 * views made in onCreateView, so they must run after it.
 */
package com.lansalor.android.CyclePage;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansalor.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播。调用者把最后一张图放在最前、第一张放在最后，n 张图共 n+2 个视图：
 * 从 1 开始显示，翻到 0 时跳到 n，翻到 n+1 时跳到 1；轮播开启时每 time 毫秒翻一页
 */
public class CycleViewPager extends Fragment {
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Holds the caller's views, including the two padding pages. The adapter and listeners read
	 * this list directly, so setData replaces its contents rather than the list object.
	 */
	private final List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * One dot per real image: dot i belongs to page i + 1.
	 */
	private final List<View> indicators = new ArrayList<View>();
	private boolean isCycle;
	private boolean isWheel;
	/**
	 * Delay between automatic page turns, in milliseconds. It is read only when a post is made,
	 * which is why setTime re-posts.
	 */
	private int time = 5000;
	private final Handler handler = new Handler();
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// More than two views means at least one real image besides the padding pages.
			// Otherwise the chain stops and is not posted again.
			if (isWheel && views.size() > 2) {
				// With cycling on, moving onto the trailing padding page makes the page listener
				// jump back to page 1.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		int padding = DensityUtils.dp2px(getActivity(), 6);
		indicatorLayout.setPadding(padding, padding, padding, padding);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		return root;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> list, final String[] infos, final ImageCycleViewListener listener) {
		views.clear();
		views.addAll(list);
		// Real image count, e.g. 5 views give 3 dots.
		int count = views.size() - 2;
		indicatorLayout.removeAllViews();
		indicators.clear();
		int size = DensityUtils.dp2px(getActivity(), 8);
		for (int i = 0; i < count; i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Half a dot on each side leaves a gap of one dot width between neighbours.
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			indicatorLayout.addView(dot, params);
			indicators.add(dot);
		}
		for (int i = 0; i < views.size(); i++) {
			// Captured per view so each click reports its own page. The info for page p is infos[p
			// - 1], e.g. page 1 reads infos[0].
			final int position = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(infos[position - 1], position, v);
					}
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter hands out the same view objects each time, so destroyItem must
				// remove a view before it can be added again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 5 views, last is 4: landing on 0 jumps to 3 and landing on 4 jumps to 1.
				// Each jump fires this listener again for the real page, which then updates the
				// dots.
				int last = views.size() - 1;
				if (isCycle && position == 0) {
					viewPager.setCurrentItem(last - 1, false);
				} else if (isCycle && position == last) {
					viewPager.setCurrentItem(1, false);
				} else {
					// Page p highlights dot p - 1.
					showIndicator(position - 1);
				}
			}
		});
		// Starts on the first real image, skipping padding page 0.
		viewPager.setCurrentItem(1, false);
		showIndicator(0);
	}

	private void showIndicator(int selected) {
		for (int i = 0; i < indicators.size(); i++) {
			// Each dot gets a fresh oval: white when selected, translucent black otherwise. An
			// index outside the range leaves every dot dark.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : 0x88000000);
			indicators.get(i).setBackgroundDrawable(dot);
		}
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first keeps at most one turn pending, so repeated calls don't stack extra page
		// turns.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		// Restarting the timer makes the new interval count from now.
		setWheel(isWheel);
	}

	public void setIndicatorCenter() {
		// The cast relies on the FrameLayout params given to this layout in onCreateView.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		// Drops the pending turn so the runnable does not run after the fragment is destroyed.
		handler.removeCallbacks(wheelRunnable);
		super.onDestroy();
	}

	/**
	 * Receives the page's info string, its pager position (1 is the first real image) and the
	 * clicked view.
	 */
	public interface ImageCycleViewListener {
		void onImageClick(String info, int position, View imageView);
	}
}
