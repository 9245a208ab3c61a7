/*
 * Tests MainActivity's home tab: a picture carousel, an eight-cell category grid, a notice line
 * and the list of running posts. open builds a new MainActivity on each call and waits for list
 * rows. Repeated calls in one test therefore see preferences that earlier instances saved. Looper
 * time is advanced by hand, so carousel turns are checked without real waiting.
 */
package com.lansalor.android.fragment;

import static com.lansalor.android.Screens.category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.activity.MainActivity;
import com.lansalor.android.activity.SquareActivity;
import com.lansalor.android.activity.VideoDetailActivity;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		TestServer.waitFor(() -> Screens.rows(list) > 0);
	}

	private ViewPager carousel() {
		// The carousel fragment is looked up through the framework FragmentManager, not the
		// support one, and its first child is the ViewPager.
		View photo = main.getFragmentManager().findFragmentById(R.id.home_photo).getView();
		return (ViewPager) ((ViewGroup) photo).getChildAt(0);
	}

	/**
	 * The shown page is the child whose left edge equals the pager's scroll offset. It throws if
	 * none lines up.
	 */
	private View shownPicture(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no picture shown");
	}

	@Test
	public void carouselTurnsAndWraps() {
		open();
		ViewPager pager = carousel();
		// The count is 5 and the pager starts at 1, turning every 2000 ms through 2 and 3 and back
		// to 1. Setting 0 lands on 3, so positions 0 and 4 act as copies of the end pictures, and
		// three real pictures remain.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(3, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0, false);
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void tappingAPictureOpensItsCategory() {
		open();
		ViewPager pager = carousel();
		// Pictures 1 to 3 start SquareActivity for categories 0, 6 and 5 in that order.
		int[] categories = { 0, 6, 5 };
		for (int position = 1; position <= 3; position++) {
			pager.setCurrentItem(position, false);
			// idle lets the pager lay out the chosen page so shownPicture can find it.
			shadowOf(Looper.getMainLooper()).idle();
			shownPicture(pager).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(SquareActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(categories[position - 1], category(intent));
		}
	}

	@Test
	public void gridShowsTheEightCategoriesAndOpensOne() {
		open();
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		// All 8 cells are laid out. Cell 3 shows the title SquareActivity uses for category 3, and
		// cell 4 opens category 4.
		assertEquals(8, grid.getChildCount());
		assertEquals("老外秀", ((TextView) grid.getChildAt(3).findViewById(R.id.it_item)).getText().toString());
		grid.getChildAt(4).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SquareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, category(intent));
	}

	@Test
	public void noticeSavedByTheUpdateCheckShowsNextTime() {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		open();
		// The first open saves the notice and version from the update check but still shows the
		// default text. The next open shows the saved notice. A stored "kong" makes the screen
		// show the default again.
		TestServer.waitFor(() -> spUtil.getString("notice") != null);
		assertEquals("暂无公告", ((TextView) main.findViewById(R.id.notice)).getText().toString());
		assertEquals("1.0", spUtil.getString("version"));
		open();
		assertEquals("新版本上线，欢迎体验！", ((TextView) main.findViewById(R.id.notice)).getText().toString());
		spUtil.putString("notice", "kong");
		open();
		assertEquals("暂无公告", ((TextView) main.findViewById(R.id.notice)).getText().toString());
	}

	@Test
	public void listShowsRunningPostsAndARowOpensTheVideo() {
		open();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		assertEquals(20, Screens.rows(list));
		InformationUserBean first = (InformationUserBean) list.getAdapter().getItem(0);
		assertEquals(Integer.valueOf(1), first.getInformation().getState());
		assertEquals(first.getInformation().getTitle(),
				((TextView) list.getChildAt(0).findViewById(R.id.item_video_name)).getText().toString());
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getInformation().getId(),
				((InformationUserBean) intent.getSerializableExtra("informationUser")).getInformation().getId());
	}

	@Test
	public void noNetworkGivesTheToastAndTheRestStays() {
		Screens.setNetwork(false);
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// idle delivers the toast. Offline, the list stays empty while the grid keeps its 8 cells,
		// the loading view stays shown, and no activity starts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Screens.rows((ListView) main.findViewById(R.id.home_list)));
		assertEquals(8, ((GridView) main.findViewById(R.id.home_gridview)).getChildCount());
		assertTrue(Screens.shown(main.findViewById(R.id.home_loading1)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
