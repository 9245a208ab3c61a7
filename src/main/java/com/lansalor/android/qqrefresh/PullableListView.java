/*
 * A ListView with a non-selectable footer whose text shows one of three states: loading, more
 * available, or no more. The view is its own scroll listener. Once the last adapter position is on
 * screen and real rows exist, it sets loading, updates the footer and calls onLoad a single time.
 * The caller must call finishLoading before another load can fire, and setHasMoreData(false) stops
 * loads altogether.
 */
package com.lansalor.android.qqrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalor.android.utils.DensityUtils;

/**
 * 滑到最后一行时自动加载更多的列表，底部显示加载状态
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadListener onLoadListener;
	private boolean hasMoreData = true;
	private boolean loading;
	private final TextView loadmoreView;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout footer = new LinearLayout(context);
		loadmoreView = new TextView(context);
		loadmoreView.setGravity(Gravity.CENTER);
		loadmoreView.setTextColor(Color.DKGRAY);
		int padding = DensityUtils.dp2px(context, 12);
		loadmoreView.setPadding(padding, padding, padding, padding);
		footer.addView(loadmoreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// isSelectable is false, so the footer row cannot be clicked or selected as an item.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		updateFooter();
	}

	public void setLoadmoreVisible(boolean visible) {
		loadmoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 本次加载结束 */
	public void finishLoading() {
		loading = false;
		updateFooter();
	}

	private void updateFooter() {
		loadmoreView.setText(loading ? "正在加载..." : hasMoreData ? "上拉加载更多" : "没有更多了");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so one footer and no rows gives 1 > 1, and no load
		// fires. With 10 rows, showing positions 5 through 10 gives 5 + 6 >= 11, and a load
		// starts.
		if (hasMoreData && !loading && onLoadListener != null && totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			updateFooter();
			onLoadListener.onLoad(this);
		}
	}

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
