/*
 * A vertical LinearLayout that inspects touches before its children get them. A downward drag,
 * made while the first list found inside cannot scroll up, grows a header tip; releasing past a 60
 * dp threshold switches to REFRESHING and calls onRefreshStart, while a shorter release collapses
 * the tip. Subclasses that return true from canPullUp get the mirror gesture at the bottom, with a
 * footer tip and onLoadMoreStart. In this class only finish, reached through refreshFinish or
 * loadFinish, moves REFRESHING or LOADING back to IDLE.
 */
package com.lansalor.android.qqrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalor.android.utils.DensityUtils;

/**
 * 下拉刷新布局：列表在顶部时向下拉过阈值再松手即开始刷新，refreshFinish 结束刷新。
 * 子类可打开上拉加载（列表在底部时向上拉）。
 */
public class PullToRefreshLayout extends LinearLayout {
	protected static final int IDLE = 0;
	protected static final int PULL_DOWN = 1;
	protected static final int PULL_UP = 2;
	protected static final int REFRESHING = 3;
	protected static final int LOADING = 4;

	private OnRefreshListener listener;
	protected int state = IDLE;
	private final TextView headView;
	private final TextView footView;
	/**
	 * Pull distance in pixels for 60 dp; at xhdpi density 2 this is 60 * 2 + 0.5 = 120.5,
	 * truncated to 120 px.
	 */
	private final int threshold;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = DensityUtils.dp2px(context, 60);
		headView = createTipView(context);
		footView = createTipView(context);
	}

	private TextView createTipView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(headView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(footView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 下拉松手后开始刷新 */
	protected void onRefreshStart() {
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	/** 是否支持上拉加载 */
	protected boolean canPullUp() {
		return false;
	}

	/** 上拉松手后开始加载 */
	protected void onLoadMoreStart() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving damps the pull: a finger move of 240 px gives a 120 px tip, which is exactly
			// the xhdpi threshold.
			float distance = (ev.getY() - downY) / 2;
			// Searched on every move, depth first; the first AbsListView found decides whether the
			// content is at its edge, and when there is none the edge check passes.
			AbsListView list = findList(this);
			if ((state == IDLE || state == PULL_DOWN) && distance > 0 && (list == null || !list.canScrollVertically(-1))) {
				state = PULL_DOWN;
				showTip(headView, (int) distance, distance >= threshold ? "释放立即刷新" : "下拉刷新");
			} else if ((state == IDLE || state == PULL_UP) && distance < 0 && canPullUp()
					&& (list == null || !list.canScrollVertically(1))) {
				state = PULL_UP;
				showTip(footView, (int) -distance, -distance >= threshold ? "释放立即加载" : "上拉加载更多");
			}
			// While a pull is active the event is rewritten to ACTION_CANCEL before normal
			// dispatch, so children stop scrolling and pressing.
			if (state == PULL_DOWN || state == PULL_UP) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A system cancel is handled like a release, so a cancelled pull past the threshold still
		// starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_DOWN) {
				// The tip height equals the last pull distance, so this compares how far the pull
				// reached against the threshold.
				if (headView.getLayoutParams().height >= threshold) {
					showRefreshing();
					onRefreshStart();
				} else {
					hideTip(headView);
				}
			} else if (state == PULL_UP) {
				if (footView.getLayoutParams().height >= threshold) {
					state = LOADING;
					showTip(footView, threshold, "正在加载...");
					onLoadMoreStart();
				} else {
					hideTip(footView);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 显示正在刷新的头部 */
	protected void showRefreshing() {
		// REFRESHING makes later moves match neither pull branch; the header stays open at
		// threshold height.
		state = REFRESHING;
		showTip(headView, threshold, "正在刷新...");
	}

	/**
	 * 结束刷新
	 * @param refreshResult 0 成功，1 失败
	 */
	public void refreshFinish(int refreshResult) {
		// Any value other than 0 counts as failure, not only 1.
		finish(headView, refreshResult == 0 ? "刷新成功" : "刷新失败");
	}

	/**
	 * 结束上拉加载
	 * @param loadResult 0 成功，1 失败
	 */
	protected void loadFinish(int loadResult) {
		finish(footView, loadResult == 0 ? "加载完成" : "加载失败");
	}

	private void finish(final TextView tipView, String text) {
		// If the tip is not showing, only the state is reset; otherwise the result text shows for
		// 500 ms before the tip collapses.
		if (tipView.getVisibility() == View.VISIBLE) {
			tipView.setText(text);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideTip(tipView);
				}
			}, 500);
		}
		state = IDLE;
	}

	private void showTip(TextView tipView, int height, String text) {
		tipView.setVisibility(View.VISIBLE);
		tipView.setText(text);
		tipView.getLayoutParams().height = height;
		tipView.requestLayout();
	}

	private void hideTip(TextView tipView) {
		// Only an unfinished pull is reset here; REFRESHING and LOADING are left for finish to
		// clear.
		if (state == PULL_DOWN || state == PULL_UP) {
			state = IDLE;
		}
		tipView.setVisibility(View.GONE);
		tipView.getLayoutParams().height = 0;
		tipView.requestLayout();
	}

	private static AbsListView findList(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
