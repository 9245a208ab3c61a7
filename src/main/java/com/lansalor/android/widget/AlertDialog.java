/*
 * Builds a dialog 280 dp wide, in code, with a title, a message and a horizontal row of buttons
 * that share the width equally. builder must run first, because the setters use the views and
 * dialog it creates. Every button dismisses the dialog before calling its listener, and a button
 * with a null listener only dismisses.
 */
package com.lansalor.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalor.android.utils.DensityUtils;

/**
 * 带标题、内容和确定/取消按钮的对话框；点按钮即关闭并回调
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView msgView;
	private LinearLayout buttons;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		int padding = DensityUtils.dp2px(context, 16);
		content.setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		msgView = new TextView(context);
		msgView.setTextColor(Color.DKGRAY);
		msgView.setGravity(Gravity.CENTER);
		msgView.setPadding(0, padding, 0, padding);
		buttons = new LinearLayout(context);
		content.addView(titleView);
		content.addView(msgView);
		content.addView(buttons);
		dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(content);
		dialog.getWindow().setLayout(DensityUtils.dp2px(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		msgView.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener, buttons.getChildCount());
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// Negative buttons go in at index 0 while positive ones are appended. Calling
		// setPositiveButton then setNegativeButton therefore puts negative on the left and
		// positive on the right; a second negative would land further left.
		addButton(text, listener, 0);
		return this;
	}

	private void addButton(String text, final View.OnClickListener listener, int index) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		// Width 0 with weight 1 gives each button an equal share of the row, so two buttons take
		// half each.
		buttons.addView(button, index, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public void show() {
		dialog.show();
	}
}
