/*
 * Exercises the owner's view of one skill, opened from a Skill in the "skill" intent extra, with
 * user 1 logged in and skillId set to the first stored skill. skill() builds a Skill from the
 * current server record. Each test can therefore edit the record and then open a matching copy, or
 * keep a stale copy as aSkillEndedOnTheServerOpensEnded does. The tests check the shown fields,
 * comment paging, commenting and liking, ending the skill, the edit form with its checks, and the
 * retry view when the author cannot be loaded.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.bean.SkillComment;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySkillDetailActivityTest {
	private BackendServer server;
	private MySkillDetailActivity activity;
	private int skillId;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		spUtil.putInt("isLogin", 1);
		spUtil.putInt("userId", 1);
		skillId = server.findAll("skill", s -> true).get(0).getIntValue("id");
	}

	private Skill skill() {
		// Round-trips the server JSON through fastjson, so the Skill holds the fields as stored at
		// call time and later server edits do not reach it.
		return JSON.parseObject(server.find("skill", skillId).toJSONString(), Skill.class);
	}

	private void open(Skill skill) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySkillDetailActivity.class).putExtra("skill", skill);
		activity = Robolectric.buildActivity(MySkillDetailActivity.class, intent).setup().visible().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSkillItsAuthorAndPagesCommentsPastForty() {
		open(skill());
		assertEquals("段子1", text(R.id.myskill_detail_title));
		assertEquals("冷笑话", text(R.id.myskill_detail_category));
		assertEquals("免费", text(R.id.myskill_detail_fee));
		// The author name comes from a later load, so it is waited for, while the skill fields
		// above are asserted at once.
		TestServer.waitFor(() -> "张三".equals(text(R.id.myskill_detail_name)));
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> Screens.rows(comments) == 40);
		ScrollView scroll = (ScrollView) activity.findViewById(R.id.myskill_detail_scrollview);
		// Scrolling by the content's height reaches the bottom, which loads more comments: 40 rows
		// grow to 42, and index 41 is the last of them.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		TestServer.waitFor(() -> Screens.rows(comments) == 42);
		assertEquals("段子评论1", ((SkillComment) comments.getAdapter().getItem(41)).getDetail());
	}

	@Test
	public void commentsAndLikesAreStored() {
		open(skill());
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> Screens.rows(comments) == 40);
		activity.findViewById(R.id.comment_comment).performClick();
		((EditText) activity.findViewById(R.id.myskill_detail_comment_detail)).setText("好笑");
		activity.findViewById(R.id.myskill_detail_submit).performClick();
		TestServer.waitFor(() -> Screens.rows(comments) > 0
				&& "好笑".equals(((SkillComment) comments.getAdapter().getItem(0)).getDetail()));
		// The stored count goes from the 42 comments paged in the first test to 43.
		assertEquals(43, server.find("skill", skillId).getIntValue("commentNum"));
		activity.findViewById(R.id.comment_zan).performClick();
		TestServer.waitFor(() -> "1".equals(text(R.id.comment_zan_num)));
		assertEquals(1, server.find("skill", skillId).getIntValue("zanNum"));
	}

	@Test
	public void endingTheSkillBlocksItAndBackOpensTheList() {
		open(skill());
		activity.findViewById(R.id.myskill_detail_talk).performClick();
		// Ending needs the confirm dialog. The toast and a stored state of 2 show it went through,
		// and after that the edit button is refused with its own toast.
		Screens.tapInDialog("确定");
		TestServer.waitFor(() -> "这条技能已结束！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.find("skill", skillId).getIntValue("state"));
		activity.findViewById(R.id.myskill_detail_edit).performClick();
		assertEquals("技能已经结束！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.myskill_detail_back).performClick();
		assertEquals(MySkillListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSkillEndedOnTheServerOpensEnded() {
		// The copy is taken before the server state becomes 2. The owner controls going hidden
		// therefore shows the screen read the state from the server after opening.
		Skill stale = skill();
		server.find("skill", skillId).put("state", 2);
		open(stale);
		TestServer.waitFor(() -> !Screens.shown(activity.findViewById(R.id.myskill_detail_more)));
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_detail_comment)));
		activity.findViewById(R.id.comment_zan).performClick();
		assertEquals("技能已经结束！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editFillsTheFormChecksItAndSavesTheSkill() {
		// Category 2 and expense 3 are seeded so the form must select spinner positions 2 and 3.
		// In the same way, position 1 chosen below is stored as expense 1.
		server.find("skill", skillId).put("category", 2);
		server.find("skill", skillId).put("expense", 3);
		open(skill());
		activity.findViewById(R.id.myskill_detail_edit).performClick();
		SkillEditActivity edit = Robolectric.buildActivity(SkillEditActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(2, ((Spinner) edit.findViewById(R.id.skill_edit_category)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) edit.findViewById(R.id.skill_edit_fee)).getSelectedItemPosition());
		EditText title = (EditText) edit.findViewById(R.id.skill_edit_title);
		assertEquals("段子1", title.getText().toString());
		// One character fails the 5-character title check and "改写过的段子" with 6 passes; a
		// one-character detail then fails the 10-character check.
		title.setText("短");
		edit.findViewById(R.id.skill_edit_ok).performClick();
		assertEquals("标题不能少于5个字", ShadowToast.getTextOfLatestToast());
		title.setText("改写过的段子");
		((EditText) edit.findViewById(R.id.skill_edit_detail)).setText("短");
		edit.findViewById(R.id.skill_edit_ok).performClick();
		assertEquals("详情不能少于10个字", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.skill_edit_detail)).setText("改写过的段子内容，比原来更好笑。");
		((Spinner) edit.findViewById(R.id.skill_edit_fee)).setSelection(1);
		// Three submits follow. Offline, no progress dialog is left showing. With the server
		// unreachable, the dialog closes once the call fails. Only after reconnect does the save
		// finish the form.
		Screens.setNetwork(false);
		edit.findViewById(R.id.skill_edit_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Screens.setNetwork(true);
		TestServer.unreachable();
		edit.findViewById(R.id.skill_edit_ok).performClick();
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		TestServer.reconnect();
		edit.findViewById(R.id.skill_edit_ok).performClick();
		TestServer.waitFor(() -> edit.isFinishing());
		assertEquals("改写过的段子", server.find("skill", skillId).getString("title"));
		assertEquals(1, server.find("skill", skillId).getIntValue("expense"));
		assertEquals(MySkillListActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.find("skill", skillId).getString("content").startsWith("改写过的"));
	}

	@Test
	public void aFailedUserLoadShowsRetryAndATapReloadsInPlace() {
		Skill skill = skill();
		// No user 99 exists at first, so the author load fails and the retry view appears, while
		// the comments still load their 40 rows.
		skill.setUserId(99);
		open(skill);
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.myskill_detail_nonet)));
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> Screens.rows(comments) == 40);
		// Renumbering user 3 to 99 lets the tap succeed. The comment count still being 40 after
		// settling shows the retry reloaded the author without adding the comments again.
		server.find("user", 3).put("id", 99);
		activity.findViewById(R.id.myskill_detail_nonet).performClick();
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.myskill_detail_content)));
		TestServer.settle(300);
		assertFalse(Screens.shown(activity.findViewById(R.id.myskill_detail_nonet)));
		assertEquals(40, Screens.rows(comments));
	}
}
