/*
 * Builds a full-width dialog anchored to the bottom, entirely in code. builder creates a vertical
 * column holding a hidden title row and a cancel row, and each addSheetItem inserts a row between
 * them, numbered from 1 in the order added. Clicking an item dismisses the dialog and passes that
 * number to the item's listener; cancel only dismisses. builder must run before any other method,
 * because all of them use the views and dialog it creates.
 */
package com.lansalor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalor.android.utils.DensityUtils;

/**
 * 从底部弹出的选项列表，点一项即关闭并回调该项
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout content;
	private TextView titleView;
	private int itemCount;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// The title row stays at index 0 even while hidden, which is why each item can be inserted
		// at its own number.
		titleView = createRow("", Color.GRAY);
		titleView.setVisibility(View.GONE);
		content.addView(titleView);
		TextView cancel = createRow("取消", Color.BLACK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel);
		dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(content);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView createRow(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		int padding = DensityUtils.dp2px(context, 12);
		row.setPadding(padding, padding, padding, padding);
		return row;
	}

	public ActionSheetDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Pre-increment: the first item gets 1 and goes in at index 1, just below the title; the
		// second goes in at 2, so cancel always stays last.
		final int which = ++itemCount;
		TextView item = createRow(strItem, color.getColor());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the callback runs; the listener must not be null.
				listener.onClick(which);
			}
		});
		content.addView(item, which);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(0xff037bff), Red(0xfffd4a2e);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}
}
