/*
 * Drives SquareActivity under Robolectric against a BackendServer started before each test. Each
 * test opens the screen with a "category" extra and reads rows from its content ListView. Tests
 * poll with TestServer.waitFor until the asynchronous load shows on screen, then check the title,
 * paging, pull-to-refresh, the empty and offline views, and the back button. The helpers open and
 * openLoaded set the shared activity and list fields, so a test must call one of them before it
 * reads either field.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.InformationUserBean;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
	private BackendServer server;
	private SquareActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/**
	 * Calls setup and visible so the views are laid out and list rows exist. It does not wait for
	 * data, so the empty-state and offline tests call it directly.
	 */
	private void open(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).putExtra("category", category);
		activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.content_view);
	}

	private void openLoaded(int category) {
		open(category);
		// Any row counts as loaded here, and the caller asserts the exact count.
		TestServer.waitFor(() -> Screens.rows(list) > 0);
	}

	private JSONObject underReview() {
		// get(0) throws if no post in state 0 exists. Tests flip the post it returns to state 1 to
		// make it appear.
		return server.findAll("information", i -> i.getIntValue("state") == 0).get(0);
	}

	@Test
	public void showsTheCategoryTitleAndItsPosts() {
		openLoaded(3);
		assertEquals("老外秀", ((TextView) activity.findViewById(R.id.square_title)).getText().toString());
		assertEquals(3, Screens.rows(list));
		for (int i = 0; i < 3; i++) {
			assertEquals(Integer.valueOf(3), ((InformationUserBean) list.getAdapter().getItem(i)).getInformation().getCategory());
		}
		// Reopening replaces activity and list, so the next check reads the new screen. Category 9
		// gets the fallback title.
		openLoaded(9);
		assertEquals("未知", ((TextView) activity.findViewById(R.id.square_title)).getText().toString());
	}

	@Test
	public void pullingDownRefreshesTheList() {
		openLoaded(1);
		assertEquals(3, Screens.rows(list));
		// Only a new request can show the changed backend record, so reaching 4 rows proves the
		// pull queried again.
		underReview().put("state", 1);
		Screens.pullDown(activity.findViewById(R.id.swip_listview));
		TestServer.waitFor(() -> Screens.rows(list) == 4);
	}

	@Test
	public void reachingTheEndLoadsPagesUntilAShortOne() {
		openLoaded(0);
		// Category 0 fills one page of 20. The next page brings 2 more, for 22. A further scroll
		// after that short page must add nothing, which is checked by settling 300 ms and finding
		// 22 still.
		assertEquals(20, Screens.rows(list));
		Screens.scrollToEnd(list);
		TestServer.waitFor(() -> Screens.rows(list) == 22);
		Screens.scrollToEnd(list);
		TestServer.settle(300);
		assertEquals(22, Screens.rows(list));
	}

	@Test
	public void emptyCategoryShowsNoContentAndATapRetries() {
		open(7);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.square_no_content)));
		assertEquals(0, Screens.rows(list));
		// Moves one category-1 post into category 7, so the retry tap should find exactly one row.
		server.findAll("information", i -> i.getIntValue("category") == 1).get(0).put("category", 7);
		activity.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
		assertFalse(Screens.shown(activity.findViewById(R.id.square_no_content)));
	}

	@Test
	public void noNetworkShowsItsViewAndATapRetriesWhenBack() {
		Screens.setNetwork(false);
		open(1);
		// Uses a fixed pause instead of waitFor, because nothing is expected to load.
		TestServer.settle(100);
		assertTrue(Screens.shown(activity.findViewById(R.id.square_list_nonet)));
		assertEquals(0, Screens.rows(list));
		Screens.setNetwork(true);
		activity.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 3);
		assertFalse(Screens.shown(activity.findViewById(R.id.square_list_nonet)));
	}

	@Test
	public void backCloses() {
		openLoaded(1);
		activity.findViewById(R.id.square_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aReplyWithoutAListThenAPullLoadsTheList() throws Exception {
		// An empty JSON object carries no list, and the screen is expected to treat it like the
		// no-network case.
		TestServer.answer("{}");
		open(1);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.square_list_nonet)));
		// Normal replies are restored before the pull, so the pull alone must bring the 3 rows.
		TestServer.reconnect();
		Screens.pullDown(activity.findViewById(R.id.swip_listview));
		TestServer.waitFor(() -> Screens.rows(list) == 3);
	}

	@Test
	public void loadingMoreOfflineEndsSoThatItWorksWhenBack() {
		openLoaded(0);
		Screens.scrollToEndOfflineThenOnline(list);
		TestServer.waitFor(() -> Screens.rows(list) == 22);
	}
}
