/*
 * Drives the post form of HelpAddActivity against the backend that TestServer starts. Each test
 * builds the activity itself and fills title and detail through submit. It then checks the latest
 * toast, the records the backend stored, or the activity started next. setUp resets the backend
 * records and saves userId 2 before any activity is built, so posts made by the form are expected
 * to carry that id.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpAddActivityTest {
	private BackendServer server;
	private HelpAddActivity activity;

	@Before
	public void setUp() throws Exception {
		// start puts the records back to their seed on every test, so a post added by one test
		// does not change another test's findAll count.
		server = TestServer.start();
		// This userId is what aNewPostIsStoredAndListedAsUnderReview expects to find back on the
		// stored post.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putInt("userId", 2);
	}

	/**
	 * setText replaces the field's contents, so each call starts from the given values rather than
	 * from what the previous case typed.
	 */
	private void submit(String title, String detail) {
		((EditText) activity.findViewById(R.id.help_add_title)).setText(title);
		((EditText) activity.findViewById(R.id.help_add_detail)).setText(detail);
		activity.findViewById(R.id.help_add_ok).performClick();
	}

	@Test
	public void eachCheckGivesItsToast() {
		activity = Robolectric.buildActivity(HelpAddActivity.class).setup().get();
		// The cases pair with toasts by index: empty title, short title, empty detail, short
		// detail, each with the other field filled so the case isolates its own check.
		String[][] cases = { { "", "一段足够长的视频介绍文字" }, { "太短", "一段足够长的视频介绍文字" }, { "一个好标题啊", "" },
				{ "一个好标题啊", "太短了" } };
		String[] toasts = { "标题不能为空", "标题不能少于5个字", "详情不能为空", "详情不能少于10个字" };
		for (int i = 0; i < cases.length; i++) {
			submit(cases[i][0], cases[i][1]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aNewPostIsStoredAndListedAsUnderReview() {
		activity = Robolectric.buildActivity(HelpAddActivity.class).setup().get();
		assertEquals("不限", ((TextView) activity.findViewById(R.id.help_add_university)).getText().toString());
		((Spinner) activity.findViewById(R.id.help_add_category)).setSelection(4);
		submit("我的新视频作品", "http://cdn-bucket.example/new.mp4");
		// The activity finishing is the sign that the backend accepted the post, so the records
		// are read only after it.
		TestServer.waitFor(() -> activity.isFinishing());
		List<JSONObject> posts = server.findAll("information", i -> "我的新视频作品".equals(i.getString("title")));
		assertEquals(1, posts.size());
		assertEquals(2, posts.get(0).getIntValue("userId"));
		// Category 4 is the spinner position selected before submit.
		assertEquals(4, posts.get(0).getIntValue("category"));
		// A new post is stored with state 0, which the list below is expected to label as under
		// review.
		assertEquals(0, posts.get(0).getIntValue("state"));

		// visible() attaches the window, so the list lays out row views that getChildAt can reach.
		MyHelpListActivity mine = Robolectric.buildActivity(MyHelpListActivity.class).setup().visible().get();
		ListView list = (ListView) mine.findViewById(R.id.myhelp_list);
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		// The newest post is expected at adapter position 0.
		assertEquals("我的新视频作品", ((Information) list.getAdapter().getItem(0)).getTitle());
		assertEquals("审核中", ((TextView) list.getChildAt(0).findViewById(R.id.option_help_state)).getText().toString());
	}

	@Test
	public void aSkillRequestOpensTheSkillForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAddActivity.class).putExtra("isSkill", 1);
		activity = Robolectric.buildActivity(HelpAddActivity.class, intent).setup().get();
		// With isSkill set to 1 the activity finishes during setup and starts SkillAddActivity
		// instead, as the next started intent shows.
		assertTrue(activity.isFinishing());
		assertEquals(SkillAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
