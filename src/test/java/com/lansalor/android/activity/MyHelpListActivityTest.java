/*
 * Drives the screen that lists the signed-in user's own help posts against a test server. The user
 * is chosen by the userId stored in shared preferences before the activity is built. Each test
 * starts the server, calls open, then waits on row counts or shown views, because loading finishes
 * after setup returns. The tests cover listing and opening posts, refresh and load-more by
 * pulling, the empty and no-network views with their retry taps, and pulls made offline.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.Information;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyHelpListActivityTest {
	private BackendServer server;
	private MyHelpListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/**
	 * The preference is written before buildActivity so that the first load is for this user; user
	 * 1 then yields 16 rows.
	 */
	private void open(int userId) {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putInt("userId", userId);
		activity = Robolectric.buildActivity(MyHelpListActivity.class).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.myhelp_list);
	}

	@Test
	public void listsOwnPostsOfEveryStateAndOpensThem() {
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 16);
		Set<String> states = new HashSet<String>();
		// A ListView has children only for its visible rows, so the states are read once at the
		// top and again after scrolling to the end, to see rows of both states.
		for (int i = 0; i < list.getChildCount(); i++) {
			states.add(((TextView) list.getChildAt(i).findViewById(R.id.option_help_state)).getText().toString());
		}
		Screens.scrollToEnd(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			states.add(((TextView) list.getChildAt(i).findViewById(R.id.option_help_state)).getText().toString());
		}
		assertTrue(states.contains("进行中") && states.contains("已结束"));
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyHelpDetailActivity.class.getName(), detail.getComponent().getClassName());
		// After scrolling, child 0 is the row at getFirstVisiblePosition, so the post passed to
		// the detail screen must equal that adapter item, not item 0.
		assertEquals(list.getAdapter().getItem(list.getFirstVisiblePosition()), detail.getSerializableExtra("information"));
		activity.findViewById(R.id.help_list_add).performClick();
		assertEquals(HelpAddActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingRefreshesAndLoadsMore() {
		// Moving user 2's posts to user 1 gives user 1 more rows than the first load returns: 20
		// show at first, and a pull-up brings the total to 29.
		server.findAll("information", i -> i.getIntValue("userId") == 2).forEach(i -> i.put("userId", 1));
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		int newest = ((Information) list.getAdapter().getItem(0)).getId();
		// The title is changed only on the server, so seeing it in row 0 proves the pull-down
		// fetched again.
		server.find("information", newest).put("title", "改过的标题");
		Screens.pullDown(activity.findViewById(R.id.myhelp_refresh_view));
		TestServer.waitFor(() -> "改过的标题".equals(((Information) list.getAdapter().getItem(0)).getTitle()));
		// The count staying at 20 shows the refresh replaced the rows instead of appending them.
		assertEquals(20, Screens.rows(list));
		Screens.scrollToEnd(list);
		Screens.pullUp(activity.findViewById(R.id.myhelp_refresh_view));
		Screens.waitForRows(list, 29);
	}

	@Test
	public void noPostsShowsNoContentAndATapRetries() {
		open(9);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.myhelp_list_nocontent)));
		// Giving post 4 to user 9 makes the retry return exactly one row.
		server.find("information", 4).put("userId", 9);
		activity.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
		assertFalse(Screens.shown(activity.findViewById(R.id.myhelp_list_nocontent)));
	}

	@Test
	public void noNetworkShowsItsViewAndATapRetriesWhenBack() {
		Screens.setNetwork(false);
		open(1);
		// This is checked without waiting: the no-network view is already shown when setup
		// returns.
		assertTrue(Screens.shown(activity.findViewById(R.id.myhelp_list_nonet)));
		Screens.setNetwork(true);
		activity.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 16);
		assertFalse(Screens.shown(activity.findViewById(R.id.myhelp_list_nonet)));
	}

	@Test
	public void offlinePullsEndAndKeepTheRows() {
		server.findAll("information", i -> i.getIntValue("userId") == 2).forEach(i -> i.put("userId", 1));
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		View layout = activity.findViewById(R.id.myhelp_refresh_view);
		// While offline, the pull-down must leave the list layout in place. The offline pull-up
		// must end so that the online pull-up after it can still load to 29 rows.
		Screens.setNetwork(false);
		Screens.pullDown(layout);
		assertTrue(Screens.shown(activity.findViewById(R.id.myhelp_list_layout)));
		Screens.scrollToEnd(list);
		Screens.pullUp(layout);
		Screens.setNetwork(true);
		Screens.pullUp(layout);
		Screens.waitForRows(list, 29);
	}
}
