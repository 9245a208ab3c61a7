/*
 * Tests the skill detail as seen by a visitor. setUp opens the main screen, switches to the expert
 * tab, taps its first row and builds SkillDetailActivity from the intent that tap started, so
 * skillId comes from the skillUser extra. One test checks the shown skill and author, the hidden
 * owner buttons, the stored view count and the login redirect. The other logs in as user 3, then
 * comments and likes.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.SkillComment;
import com.lansalor.android.bean.SkillUserBean;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkillDetailActivityTest {
	private BackendServer server;
	private SkillDetailActivity activity;
	private int skillId;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.main_tab_expert).performClick();
		TestServer.settle(50);
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("expert").getView()
				.findViewById(R.id.content_view);
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		skillId = ((SkillUserBean) intent.getSerializableExtra("skillUser")).getSkill().getId();
		activity = Robolectric.buildActivity(SkillDetailActivity.class, intent).setup().visible().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSkillAndItsAuthorWithoutTheOwnersButtonsAndCountsTheView() {
		assertEquals(server.find("skill", skillId).getString("title"), text(R.id.myskill_detail_title));
		TestServer.waitFor(() -> "张三".equals(text(R.id.myskill_detail_name)));
		assertEquals("软件工程", text(R.id.myskill_detail_major));
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_detail_talk)));
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_detail_edit)));
		// The view count reaching 1 shows that opening the screen stored one view for this skill.
		TestServer.waitFor(() -> server.find("skill", skillId).getIntValue("view") == 1);
		// With no login stored, the comment button opens LoginActivity.
		activity.findViewById(R.id.comment_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserCommentsAndLikes() {
		// The login is written after the activity is open, yet the comment tap and submit below
		// succeed, so the login is read at tap time.
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		spUtil.putInt("isLogin", 1);
		spUtil.putInt("userId", 3);
		activity.findViewById(R.id.comment_comment).performClick();
		((EditText) activity.findViewById(R.id.myskill_detail_comment_detail)).setText("哈哈哈");
		activity.findViewById(R.id.myskill_detail_submit).performClick();
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> Screens.rows(comments) == 1);
		assertEquals("王五", ((SkillComment) comments.getAdapter().getItem(0)).getName());
		// The skill starts with no comments here, so one comment gives a stored count of 1, shown
		// under user 3's name.
		assertEquals(1, server.find("skill", skillId).getIntValue("commentNum"));
		activity.findViewById(R.id.comment_zan).performClick();
		TestServer.waitFor(() -> "1".equals(text(R.id.comment_zan_num)));
		assertEquals(1, server.find("skill", skillId).getIntValue("zanNum"));
	}
}
