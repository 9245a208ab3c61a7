package com.lansalor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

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

	/** Waits until the list holds this many rows, letting time pass for appends that come late. */
	public static void waitForRows(ListView list, int rows) {
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows(list) == rows;
		});
	}

	/** Scrolls the list to its last row. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Reaches the end of the list with no network, then, back online, reaches it again. */
	public static void scrollToEndOfflineThenOnline(ListView list) {
		setNetwork(false);
		scrollToEnd(list);
		setNetwork(true);
		list.setSelection(0);
		scrollToEnd(list);
	}

	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Taps the text view with this text in the newest dialog, as in an action sheet. */
	public static void tapInDialog(String text) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real small picture file of noise, so that its encoding spans several 1024-byte pieces. */
	public static File picture(String name, int seed) throws IOException {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(seed);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				image.setRGB(x, y, random.nextInt(0xffffff));
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(image, "png", file);
		return file;
	}

	public static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The category extra of a started intent. */
	public static int category(Intent intent) {
		return intent.getIntExtra("category", Integer.MIN_VALUE);
	}

	/** Puts the picture in the media store, as the camera and the gallery do, and returns its content URI. */
	public static Uri inMediaStore(File picture) {
		MediaStore.picture = picture;
		Robolectric.buildContentProvider(MediaStore.class).create("media");
		return MediaStore.URI;
	}

	/** The media store: one picture, whose file path stands in the _data column after its id and title. */
	public static class MediaStore extends ContentProvider {
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		static File picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String[] columns = projection != null ? projection : new String[] { "_id", "title", "_data" };
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = columns[i].equals("_data") ? picture.getPath() : columns[i].equals("_id") ? "1" : "head";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return URI;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
