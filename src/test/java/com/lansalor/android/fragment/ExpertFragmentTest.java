/*
 * Exercises MainActivity's "expert" tab, which lists running skills 20 per page up to 25. A row
 * tap starts SkillDetailActivity with that skill in the "skillUser" extra. Pull-to-refresh, the
 * empty view, the no-network view, a reply without a list, and an offline load-more are each
 * checked against a backend started before every test. openTab sets main, root and list, and every
 * test calls it before reading them.
 */
package com.lansalor.android.fragment;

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
import com.lansalor.android.activity.MainActivity;
import com.lansalor.android.activity.SkillDetailActivity;
import com.lansalor.android.bean.SkillUserBean;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpertFragmentTest {
	private BackendServer server;
	private MainActivity main;
	private View root;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private void openTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.main_tab_expert).performClick();
		TestServer.settle(50);
		root = main.getSupportFragmentManager().findFragmentByTag("expert").getView();
		list = (ListView) root.findViewById(R.id.content_view);
	}

	@Test
	public void runningSkillsLoadPageByPageAndARowOpensOne() {
		openTab();
		// The title is checked before any data arrives, so it does not depend on the server.
		assertEquals("段子", ((TextView) root.findViewById(R.id.square_title)).getText().toString());
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		Screens.scrollToEnd(list);
		TestServer.waitFor(() -> Screens.rows(list) == 25);
		for (int i = 0; i < 25; i++) {
			// All 25 rows must be in state 1, so skills under review or in state 2 stay out.
			assertEquals(Integer.valueOf(1), ((SkillUserBean) list.getAdapter().getItem(i)).getSkill().getState());
		}
		// Child 0 is the first visible row, so the started intent must carry the skill at
		// getFirstVisiblePosition.
		SkillUserBean first = (SkillUserBean) list.getAdapter().getItem(list.getFirstVisiblePosition());
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SkillDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getSkill().getId(), ((SkillUserBean) intent.getSerializableExtra("skillUser")).getSkill().getId());
	}

	@Test
	public void pullingDownRefreshesTheList() {
		openTab();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		server.findAll("skill", s -> s.getIntValue("state") == 0).get(0).put("state", 1);
		Screens.pullDown(root.findViewById(R.id.swip_listview));
		// The skill just set to running must head the list after the pull.
		TestServer.waitFor(() -> "审核中的段子".equals(((SkillUserBean) list.getAdapter().getItem(0)).getSkill().getTitle()));
	}

	@Test
	public void nothingRunningShowsNoContentAndATapRetries() {
		// Every skill moves to state 2 so none is running. Then one is set back to 1, and the
		// retry should show just that row.
		server.findAll("skill", s -> true).forEach(s -> s.put("state", 2));
		openTab();
		TestServer.waitFor(() -> Screens.shown(root.findViewById(R.id.square_no_content)));
		server.findAll("skill", s -> true).get(0).put("state", 1);
		root.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
	}

	@Test
	public void noNetworkShowsItsViewAndATapRetriesWhenBack() {
		Screens.setNetwork(false);
		openTab();
		assertTrue(Screens.shown(root.findViewById(R.id.square_list_nonet)));
		Screens.setNetwork(true);
		root.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		assertFalse(Screens.shown(root.findViewById(R.id.square_list_nonet)));
	}

	@Test
	public void aReplyWithoutAListThenAPullLoadsTheList() throws Exception {
		TestServer.answer("{}");
		openTab();
		// An empty JSON reply shows the no-network view. After reconnect, a pull alone must load a
		// full page.
		TestServer.waitFor(() -> Screens.shown(root.findViewById(R.id.square_list_nonet)));
		TestServer.reconnect();
		Screens.pullDown(root.findViewById(R.id.swip_listview));
		TestServer.waitFor(() -> Screens.rows(list) == 20);
	}

	@Test
	public void loadingMoreOfflineEndsSoThatItWorksWhenBack() {
		openTab();
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		Screens.scrollToEndOfflineThenOnline(list);
		// The offline load-more must end so the online attempt can bring the last 5 rows.
		TestServer.waitFor(() -> Screens.rows(list) == 25);
	}
}
