/*
 * Adapts a fixed array to a wheel view, showing each element as a centred line of text via
 * String.valueOf. getEmptyItem styles a TextView, reusing convertView when it is one, and getItem
 * fills in the element for a valid index.
 */
package com.lansalor.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalor.android.utils.DensityUtils;

/**
 * 滚轮适配器：每个条目一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 条目固定不变，没有需要通知的变化
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) getEmptyItem(convertView, parent);
		// An index outside the array, e.g. -1 or items.length, gives a blank row instead of an
		// exception.
		view.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Every call resets gravity, colour, text size, a 36 dp height and the text, so a reused
		// view keeps nothing from its previous row.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setHeight(DensityUtils.dp2px(context, 36));
		view.setText("");
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
