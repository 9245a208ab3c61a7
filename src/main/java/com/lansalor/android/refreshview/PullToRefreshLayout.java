/*
 * Extends the qqrefresh layout by turning on pull-up and sending both release-to-refresh and
 * release-to-load to its own two-method listener; loadmoreFinish exposes the protected loadFinish.
 */
package com.lansalor.android.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 包住列表的刷新布局：列表在顶部时下拉刷新，在底部时上拉加载更多
 */
public class PullToRefreshLayout extends com.lansalor.android.qqrefresh.PullToRefreshLayout {
	private OnRefreshListener listener;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 各类型的列表刷新方式相同 */
	public void setType(int type) {
	}

	/**
	 * 只显示正在刷新的头部，不通知监听器，下拉仍可刷新
	 */
	public void startRefresh() {
		// showRefreshing sets REFRESHING and opens the header; resetting to IDLE right after keeps
		// the header shown while still letting a new pull start and reach onRefresh.
		showRefreshing();
		state = IDLE;
	}

	public void loadmoreFinish(int loadResult) {
		loadFinish(loadResult);
	}

	@Override
	protected boolean canPullUp() {
		return true;
	}

	@Override
	protected void onRefreshStart() {
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	@Override
	protected void onLoadMoreStart() {
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
