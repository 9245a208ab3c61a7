/*
 * Dialog with the given theme whose content is inflated from the given layout resource at
 * construction.
 */
package com.lansalor.android.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 显示给定布局的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
