/*
 * On every scroll change, tells the listener whether the view can no longer scroll down. It
 * reports true at the bottom, and again on each further scroll event there.
 */
package com.lansalor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听器是否已滚到底部
 */
public class BottomScrollView extends ScrollView {
	private OnScrollToBottomListener onScrollToBottom;

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottom = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToBottom != null) {
			onScrollToBottom.onScrollBottomListener(!canScrollVertically(1));
		}
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
