/*
 * A vertical LinearLayout that rebuilds its rows from the adapter whenever the current item, the
 * adapter or the visible count changes. It shows visibleItems / 2 rows on each side of the current
 * item, with empty rows past either end. A drag moves the selection one item per row height
 * crossed, and a tap selects the tapped row. Both paths go through setCurrentItem, which clamps
 * the index and notifies listeners only on a real change.
 */
package com.lansalor.android.whileview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lansalor.android.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及其上下的若干项，拖动一行或点击某一行即选中它，
 * 每次当前项改变都通知监听器
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Resets to item 0 without notifying listeners.
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamped to the adapter's range: with 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			// Iterates over a copy, so a listener may add listeners during its callback.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// With an even count such as 4, half is 2 and five rows are built, from current - 2 to
		// current + 2.
		int half = visibleItems / 2;
		for (int index = currentItem - half; index <= currentItem + half; index++) {
			View row = index >= 0 && index < viewAdapter.getItemsCount() ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			row.setBackgroundColor(index == currentItem ? 0xffdddddd : Color.TRANSPARENT);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Row height is taken from the first child; max(1, ...) keeps the divisions safe before
		// the first layout.
		int rowHeight = getChildCount() == 0 ? 1 : Math.max(1, getChildAt(0).getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				dragged = true;
				// Keeps the leftover fraction of a row, so a slow drag still adds up to whole
				// rows.
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// With 5 visible rows of 100 px and current item 7, a tap at y = 350 selects 7 + 3
				// - 2 = 8.
				setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
