package com.lansalor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Gestures, list rows and the network state, as the screens see them. */
public final class Screens {
	private Screens() {
	}

	/** Drags a finger down the view from near its top. */
	public static void pullDown(View view) {
		drag(view, 10, 400);
	}

	/** Drags a finger up the view from low down. */
	public static void pullUp(View view) {
		drag(view, 400, 10);
	}

	private static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time + 50 * i, actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of the list's own data, without its header and footer views. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its last row. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The category extra of a started intent. */
	public static int category(Intent intent) {
		return intent.getIntExtra("category", Integer.MIN_VALUE);
	}
}
