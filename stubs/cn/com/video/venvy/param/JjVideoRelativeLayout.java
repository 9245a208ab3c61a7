// Stand-in for the video player SDK's overlay layout: a RelativeLayout.
package cn.com.video.venvy.param;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class JjVideoRelativeLayout extends RelativeLayout {
	public JjVideoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setJjToFront(View view) {
		view.bringToFront();
	}
}
