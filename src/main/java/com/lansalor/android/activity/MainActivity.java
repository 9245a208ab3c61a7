/*
 * Main screen with three tabs that swap fragments and an options menu that opens other screens.
 * onCheckedChanged creates each tab's fragment on its first visit under a fixed tag and afterwards
 * only shows or hides it, so fragments keep their state across switches. TAGS and TAB_IDS are
 * matched by index, as are MENU_TITLES and MENU_TARGETS, so each pair must stay in the same order.
 * An update check runs once in onCreate.
 */
package com.lansalor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.hqshi.android.R;
import com.lansalor.android.fragment.AllVideoFragment;
import com.lansalor.android.fragment.ExpertFragment;
import com.lansalor.android.fragment.HomeFragment;
import com.lansalor.android.update.ApkUpdate;

/**
 * 主界面：首页、视频、段子三个标签，菜单进入其余各页；打开时检查更新
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Index i in TAGS, in TAB_IDS and in the constructor choice in onCheckedChanged all mean the
	 * same tab.
	 */
	private static final String[] TAGS = { "home", "video", "expert" };
	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_video, R.id.main_tab_expert };
	/**
	 * Menu item i opens MENU_TARGETS[i] under MENU_TITLES[i]; both arrays have six entries.
	 */
	private static final Class<?>[] MENU_TARGETS = { MyHelpListActivity.class, MySkillListActivity.class,
			SkillListActivity.class, InformationDetailActivity.class, LoginActivity.class, InformationAddActivity.class };
	private static final String[] MENU_TITLES = { "我的求助", "我的技能", "技能", "个人资料", "登录", "完善资料" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_theme);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.check(R.id.main_tab_home);
		tabs.setOnCheckedChangeListener(this);
		// Called directly because check ran before the listener was set, so the first tab's
		// fragment would otherwise never be added.
		onCheckedChanged(tabs, R.id.main_tab_home);
		ApkUpdate.testUpdate(this, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// Looking fragments up by tag lets ones already held by the manager be reused instead
			// of added twice.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
			if (TAB_IDS[i] == checkedId) {
				if (fragment == null) {
					// Tabs 0, 1 and 2 map to the home, video and expert fragments.
					fragment = i == 0 ? new HomeFragment() : i == 1 ? new AllVideoFragment() : new ExpertFragment();
					transaction.add(R.id.main_content, fragment, TAGS[i]);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			// Ids start at Menu.FIRST so onOptionsItemSelected can subtract it to get the array
			// index. For example, id Menu.FIRST + 3 opens InformationDetailActivity.
			menu.add(Menu.NONE, Menu.FIRST + i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId() - Menu.FIRST;
		// Ids outside the six added items fall back to the default handling.
		if (index < 0 || index >= MENU_TARGETS.length) {
			return super.onOptionsItemSelected(item);
		}
		Intent intent = new Intent(this, MENU_TARGETS[index]);
		if (MENU_TARGETS[index] == SkillListActivity.class) {
			// The skill list gets category -1, while InformationAddActivity gets isFromHome true
			// instead.
			intent.putExtra("category", -1);
		} else if (MENU_TARGETS[index] == InformationAddActivity.class) {
			intent.putExtra("isFromHome", true);
		}
		startActivity(intent);
		return true;
	}
}
