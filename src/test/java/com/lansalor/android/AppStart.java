/*
 * Robolectric test that drives startup end to end. It starts TestServer and launches
 * StartActivity, then advances the main looper clock 3 seconds. It then launches MainActivity with
 * the intent StartActivity started, and renders that window to a PNG file.
 */
package com.lansalor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.hqshi.android.R;
import com.lansalor.android.activity.MainActivity;
import com.lansalor.android.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would, against the stand-in backend: StartActivity, its 3 s delay,
 * then MainActivity, whose screen is written to target/main-screen.png. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// idleFor advances the paused main looper's clock, so posts delayed up to 3 s run without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		// visible() attaches the activity's window, so the decor view is laid out with a real size
		// that can be drawn.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The condition given to waitFor is that the home list's adapter holds at least one row.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
		TestServer.settle(2000);

		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/main-screen.png").getAbsoluteFile();
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Main screen: " + out);
	}
}
