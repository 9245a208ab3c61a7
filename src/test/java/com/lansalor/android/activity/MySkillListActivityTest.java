/*
 * Tests the screen listing the user's own skills against a test server, opened for the userId
 * placed in shared preferences. Rows are read through the ListView children and adapter, and each
 * pull is followed through the tip views in the refresh layout and through toasts. The tests cover
 * row labels and opening a skill, adding one through the help form, refresh and load-more, and the
 * empty and no-network views. They also cover pulls made close together, offline or against an
 * unreachable server, where the row count must end where a single load leaves it.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySkillListActivityTest {
	private BackendServer server;
	private MySkillListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private void open(int userId) {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putInt("userId", userId);
		activity = Robolectric.buildActivity(MySkillListActivity.class).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.myskill_list);
	}

	private String rowText(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsOwnSkillsWithTheirLabelsAndOpensThem() {
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 11);
		Skill first = (Skill) list.getAdapter().getItem(0);
		assertEquals(first.getTitle(), rowText(0, R.id.option_help_title));
		// Row 0 is an ended skill. It shows its state, category, fee and city, with a visible fee
		// layout and the background colour value asserted below.
		assertEquals("已结束", rowText(0, R.id.option_help_state));
		assertEquals("糗事", rowText(0, R.id.option_help_category));
		assertEquals("面议", rowText(0, R.id.option_help_fee));
		assertEquals("北京市", rowText(0, R.id.option_help_university));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.help_fee_layout).getVisibility());
		assertEquals(0x33000000, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.option_help_item).getBackground()).getColor());
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MySkillDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getId(), ((Skill) detail.getSerializableExtra("skill")).getId());
	}

	@Test
	public void addOpensTheSkillFormThroughHelpAdd() {
		open(1);
		activity.findViewById(R.id.skill_list_add).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The add button passes isSkill as 1, and HelpAddActivity opened with that intent goes
		// straight on to SkillAddActivity.
		assertEquals(1, intent.getIntExtra("isSkill", 0));
		HelpAddActivity add = Robolectric.buildActivity(HelpAddActivity.class, intent).setup().get();
		assertEquals(SkillAddActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullingRefreshesAndLoadsMore() {
		// With every skill given to user 1, the first load shows 20 rows and load-more brings the
		// total to 27.
		server.findAll("skill", s -> true).forEach(s -> s.put("userId", 1));
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		int newest = ((Skill) list.getAdapter().getItem(0)).getId();
		server.find("skill", newest).put("title", "改过的段子");
		Screens.pullDown(activity.findViewById(R.id.myskill_refresh_view));
		TestServer.waitFor(() -> "改过的段子".equals(((Skill) list.getAdapter().getItem(0)).getTitle()));
		Screens.scrollToEnd(list);
		Screens.pullUp(activity.findViewById(R.id.myskill_refresh_view));
		Screens.waitForRows(list, 27);
	}

	@Test
	public void noSkillsShowsNoContentAndNoNetworkItsView() {
		open(9);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.myskill_list_nocontent)));
		// Giving the first skill to user 9 makes the retry show one row. User 1, who had 11, then
		// shows 10 after the no-network retry.
		server.findAll("skill", s -> true).get(0).put("userId", 9);
		activity.findViewById(R.id.no_content).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 1);
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_list_nocontent)));

		Screens.setNetwork(false);
		open(1);
		assertTrue(Screens.shown(activity.findViewById(R.id.myskill_list_nonet)));
		Screens.setNetwork(true);
		activity.findViewById(R.id.image_nonet).performClick();
		TestServer.waitFor(() -> Screens.rows(list) == 10);
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_list_nonet)));
	}

	/** The tip above (0) or below (1) the list, which tells how the last pull ended. */
	private String tip(int below) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.myskill_refresh_view);
		// below is 0 or 1, so the index is 0 or the last child: with three children, 1 * (3 - 1)
		// gives 2.
		return ((TextView) layout.getChildAt(below * (layout.getChildCount() - 1))).getText().toString();
	}

	@Test
	public void pullsWithinASecondOfANewPageAddItOnce() {
		server.findAll("skill", s -> true).forEach(s -> s.put("userId", 1));
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		View layout = activity.findViewById(R.id.myskill_refresh_view);
		Screens.scrollToEnd(list);
		// The first pull-up loads the rest and the second finds nothing more. The pull-down then
		// refreshes, and 20 rows must remain after idling two seconds, so no late load adds a page
		// back.
		Screens.pullUp(layout);
		TestServer.waitFor(() -> "加载完成".equals(tip(1)));
		Screens.pullUp(layout);
		TestServer.waitFor(() -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Screens.pullDown(layout);
		TestServer.waitFor(() -> "刷新成功".equals(tip(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(20, Screens.rows(list));
	}

	@Test
	public void failedOrOfflinePullsEndAndKeepTheRows() {
		server.findAll("skill", s -> true).forEach(s -> s.put("userId", 1));
		open(1);
		TestServer.waitFor(() -> Screens.rows(list) == 20);
		View layout = activity.findViewById(R.id.myskill_refresh_view);
		// An unreachable server ends the pull-down with the failure tip. While offline, the
		// pull-down keeps the list shown and does not switch to the no-network view.
		TestServer.unreachable();
		Screens.pullDown(layout);
		TestServer.waitFor(() -> "刷新失败".equals(tip(0)));
		TestServer.reconnect();
		Screens.setNetwork(false);
		Screens.pullDown(layout);
		assertTrue(Screens.shown(activity.findViewById(R.id.myskill_list_layout)));
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_list_nonet)));
		Screens.scrollToEnd(list);
		Screens.pullUp(layout);
		Screens.setNetwork(true);
		Screens.pullUp(layout);
		Screens.waitForRows(list, 27);
		// Idling two seconds after 27 rows show checks that the ended offline pull-up does not
		// load the page a second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(27, Screens.rows(list));
	}
}
