/*
 * Tests the form that adds a skill as user 3 through its text fields, spinners and a popup with
 * province and city wheels. chooseCity opens the popup, checks its first rows, turns both wheels
 * to the given indices and confirms. submit fills title and detail and taps OK. The tests check
 * that the city follows the wheels, that each form check gives its toast in order, and that a
 * valid skill is stored and then listed as under review.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.Skill;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.whileview.WheelView;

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
public class SkillAddActivityTest {
	private BackendServer server;
	private SkillAddActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putInt("userId", 3);
		activity = Robolectric.buildActivity(SkillAddActivity.class).setup().visible().get();
	}

	/** The text of the wheel's current row, which stands in the middle of the shown rows. */
	private static String current(WheelView wheel) {
		// With five rows shown, 5 / 2 gives child 2, the middle one.
		return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
	}

	private void chooseCity(int province, int city) {
		activity.findViewById(R.id.skill_add_university).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView provinces = (WheelView) picker.findViewById(R.id.id_province);
		WheelView cities = (WheelView) picker.findViewById(R.id.id_city);
		assertEquals("河北省", current(provinces));
		assertEquals("石家庄市", current(cities));
		// Indices are positions on each wheel: (9, 4) yields 苏州市 and (2, 1) yields 唐山市 in the
		// tests below.
		provinces.setCurrentItem(province);
		cities.setCurrentItem(city);
		picker.findViewById(R.id.confirm).performClick();
	}

	private void submit(String title, String detail) {
		((EditText) activity.findViewById(R.id.skill_add_title)).setText(title);
		((EditText) activity.findViewById(R.id.skill_add_detail)).setText(detail);
		activity.findViewById(R.id.skill_add_ok).performClick();
	}

	@Test
	public void cityPickerFollowsTheProvinceWheel() {
		chooseCity(9, 4);
		assertEquals("苏州市", ((TextView) activity.findViewById(R.id.skill_add_university)).getText().toString());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(false, popup.isShowing());
	}

	@Test
	public void eachCheckGivesItsToast() {
		// The checks run in this order: an empty title, then a 3-character title below the 5
		// minimum, then a missing school; the 6-character title passes. Only after a city is
		// chosen are an empty detail and a 2-character detail refused.
		String[][] cases = { { "", "一个足够长的段子内容" }, { "短标题", "一个足够长的段子内容" }, { "一个好标题啊", "一个足够长的段子内容" } };
		String[] toasts = { "标题不能为空", "标题不能少于5个字", "选择发布到的学校" };
		for (int i = 0; i < cases.length; i++) {
			submit(cases[i][0], cases[i][1]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		chooseCity(0, 0);
		submit("一个好标题啊", "");
		assertEquals("详情不能为空", ShadowToast.getTextOfLatestToast());
		submit("一个好标题啊", "太短");
		assertEquals("详情不能少于10个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aValidSkillIsStoredUnderReview() {
		chooseCity(2, 1);
		((Spinner) activity.findViewById(R.id.skill_add_category)).setSelection(2);
		((Spinner) activity.findViewById(R.id.skill_add_fee)).setSelection(3);
		submit("新的段子标题", "这是一个新的段子，讲给大家听听。");
		TestServer.waitFor(() -> activity.isFinishing());
		List<JSONObject> skills = server.findAll("skill", s -> "新的段子标题".equals(s.getString("title")));
		// Exactly one stored record has the title. It stores the chosen city in university,
		// spinner positions 2 and 3 as category and expense, and state 0 for a new skill.
		assertEquals(1, skills.size());
		assertEquals("唐山市", skills.get(0).getString("university"));
		assertEquals(2, skills.get(0).getIntValue("category"));
		assertEquals(3, skills.get(0).getIntValue("expense"));
		assertEquals(3, skills.get(0).getIntValue("userId"));
		assertEquals(0, skills.get(0).getIntValue("state"));

		// userId is still 3 from setUp, so the own-skill list shows the new skill as row 0 with
		// the under-review label for state 0.
		MySkillListActivity mine = Robolectric.buildActivity(MySkillListActivity.class).setup().visible().get();
		ListView list = (ListView) mine.findViewById(R.id.myskill_list);
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		assertEquals("新的段子标题", ((Skill) list.getAdapter().getItem(0)).getTitle());
		assertEquals("审核中", ((TextView) list.getChildAt(0).findViewById(R.id.option_help_state)).getText().toString());
	}
}
