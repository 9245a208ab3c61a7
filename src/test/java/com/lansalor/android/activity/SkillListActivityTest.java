/*
 * Tests the public skill list against a test server, opened with a "category" intent extra or from
 * the main screen's menu. The tests treat state 1 as listed: setting a skill's state to 0 removes
 * it and setting it to 1 adds it. They cover paging by scrolling, the category title and filter,
 * opening a skill, refresh by pulling, the empty and no-network views with their retry taps, and a
 * load-more made offline.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.SkillUserBean;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SkillListActivityTest {
	private BackendServer server;
	private SkillListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(SkillListActivity.class, intent).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.content_view);
	}

	private void open(int category) {
		open(new Intent(RuntimeEnvironment.getApplication(), SkillListActivity.class).putExtra("category", category));
	}

	@Test
	public void mainScreenMenuOpensAllSkillsPageByPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item Menu.FIRST + 2 on the main screen starts the all-skills list, titled 文章. It
		// shows 20 rows and grows to 25 once scrolled to its end.
		main.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 2));
		open(shadowOf(main).getNextStartedActivity());
		assertEquals("文章", ((TextView) activity.findViewById(R.id.square_title)).getText().toString());
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		Screens.scrollToEnd(list);
		TestServer.waitFor(() -> Screens.rows(list) == 25);
	}

	@Test
	public void categoryListOpensASkill() {
		open(2);
		assertEquals("内涵段子", ((TextView) activity.findViewById(R.id.square_title)).getText().toString());
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		// Every loaded row must carry category 2, the category passed in the extra.
		for (int i = 0; i < Screens.rows(list); i++) {
			assertEquals(Integer.valueOf(2), ((SkillUserBean) list.getAdapter().getItem(i)).getSkill().getCategory());
		}
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SkillDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(((SkillUserBean) list.getAdapter().getItem(0)).getSkill().getId(),
				((SkillUserBean) intent.getSerializableExtra("skillUser")).getSkill().getId());
	}

	@Test
	public void pullingDownRefreshesTheList() {
		open(0);
		TestServer.waitFor(() -> Screens.rows(list) == 7);
		// Switching the first state-0 skill to 1 grows the list from 7 to 8 rows, but only after
		// the pull-down fetches again.
		server.findAll("skill", s -> s.getIntValue("state") == 0).get(0).put("state", 1);
		Screens.pullDown(activity.findViewById(R.id.swip_listview));
		TestServer.waitFor(() -> Screens.rows(list) == 8);
	}

	@Test
	public void nothingRunningShowsNoContentAndATapRetries() {
		// Setting all category-3 skills to state 0 leaves nothing to list. Putting one back to 1
		// makes the retry tap show one row.
		server.findAll("skill", s -> s.getIntValue("category") == 3).forEach(s -> s.put("state", 0));
		open(3);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.square_no_content)));
		server.findAll("skill", s -> s.getIntValue("category") == 3).get(0).put("state", 1);
		activity.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
	}

	@Test
	public void noNetworkShowsItsViewAndATapRetriesWhenBack() {
		Screens.setNetwork(false);
		open(1);
		// While offline, the no-network view is shown after a short settle. The retry tap works
		// once the network is back, and the back button finishes the screen.
		TestServer.settle(100);
		assertTrue(Screens.shown(activity.findViewById(R.id.square_list_nonet)));
		Screens.setNetwork(true);
		activity.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		assertFalse(Screens.shown(activity.findViewById(R.id.square_list_nonet)));
		activity.findViewById(R.id.square_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingMoreOfflineEndsSoThatItWorksWhenBack() {
		// Category -1 pages like the menu list: 20 rows at first, and 25 once the end is reached
		// with the network off and then on again.
		open(-1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		Screens.scrollToEndOfflineThenOnline(list);
		TestServer.waitFor(() -> Screens.rows(list) == 25);
	}
}
