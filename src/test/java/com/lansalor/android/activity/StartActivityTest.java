/*
 * Checks the launch flow from StartActivity to MainActivity and its three tab fragments, found by
 * the tags "home", "video" and "expert". Time moves through the paused main looper's idleFor, so
 * the launch delay is tested without real waiting. Another test maps options-menu ids from
 * Menu.FIRST onward to the screens they start. A third checks that leaving the start screen before
 * the delay ends starts nothing.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.hqshi.android.R;
import com.lansalor.android.fragment.AllVideoFragment;
import com.lansalor.android.fragment.ExpertFragment;
import com.lansalor.android.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void startOpensMainWhoseTabsShowTheThreeFragments() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// After 2 s nothing has started. One more second then brings the MainActivity start, so
		// the start falls between 2 and 3 s after setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, shadowOf(start).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// idle runs the pending fragment transactions so visibility can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, HomeFragment.class);
		main.findViewById(R.id.main_tab_video).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, AllVideoFragment.class);
		main.findViewById(R.id.main_tab_expert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, ExpertFragment.class);
	}

	@Test
	public void menuOpensTheScreensNothingElseOpens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Order matters: item Menu.FIRST + i must start screens[i].
		Class<?>[] screens = { MyHelpListActivity.class, MySkillListActivity.class, SkillListActivity.class,
				InformationDetailActivity.class, LoginActivity.class, InformationAddActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertTrue(main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + i)));
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		// Selects index 5 (InformationAddActivity) again to check its intent carries isFromHome
		// set to true. The loop already took the earlier intent, so getNextStartedActivity returns
		// the new one.
		main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 5));
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isFromHome", false));
	}

	/**
	 * Each tagged fragment that exists must be visible exactly when it is of the expected class.
	 * Tags that return null are skipped, so tabs never opened don't fail the check.
	 */
	private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
		for (String tag : new String[] { "home", "video", "expert" }) {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null) {
				assertEquals(shown.isInstance(fragment), fragment.isVisible());
			}
		}
		// If no fragment is visible, visible stays null, isInstance(null) is false and the next
		// assertion fails.
		Fragment visible = null;
		for (String tag : new String[] { "home", "video", "expert" }) {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && fragment.isVisible()) {
				visible = fragment;
			}
		}
		assertTrue(shown.isInstance(visible));
		assertFalse(visible.getView() == null);
	}

	@Test
	public void leavingTheStartScreenEarlyOpensNothing() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back is pressed and the activity is torn down. Then 3 s pass, which covers the delay
		// seen in the first test, and no started activity means the pending start was dropped.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}
}
