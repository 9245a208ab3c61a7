/*
 * Drives MyHelpDetailActivity, the detail screen of a post, with user 1 logged in. information
 * turns a backend post record into the Information bean passed as the intent extra, and open
 * builds a visible activity for it. Tests cover the author and comment paging, the photo carousel
 * and image pager, storing comments and likes, ending and editing a post, and recovering from a
 * failed load. Several tests change the backend record or the bean before open to set up their
 * case.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.Information;
import com.lansalor.android.bean.InformationComment;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyHelpDetailActivityTest {
	/**
	 * Seeded post whose comments fill a first page of 40 and reach 45 after one more page.
	 */
	private static final int NEWEST = 43;
	/**
	 * Seeded post with photos; its carousel adapter counts 5 while the image pager counts 3.
	 */
	private static final int WITH_PHOTOS = 4;
	private BackendServer server;
	private MyHelpDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		spUtil.putInt("isLogin", 1);
		spUtil.putInt("userId", 1);
	}

	/**
	 * The round trip through JSON gives a separate bean, so changing it does not change the
	 * backend record.
	 */
	private Information information(int id) {
		return JSON.parseObject(server.find("information", id).toJSONString(), Information.class);
	}

	private void open(Information information) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHelpDetailActivity.class);
		activity = Robolectric.buildActivity(MyHelpDetailActivity.class, intent.putExtra("information", information))
				.setup().visible().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePostItsAuthorAndPagesCommentsPastForty() {
		open(information(NEWEST));
		assertEquals(server.find("information", NEWEST).getString("title"), text(R.id.myhelp_detail_title));
		TestServer.waitFor(() -> "张三".equals(text(R.id.myhelp_detail_name)));
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		// Scrolling the ScrollView to the bottom of its child loads the next page, taking the rows
		// from 40 to 45.
		TestServer.waitFor(() -> Screens.rows(comments) == 40);
		ScrollView scroll = (ScrollView) activity.findViewById(R.id.myhelp_detail_scrollview);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		TestServer.waitFor(() -> Screens.rows(comments) == 45);
		// Index 44 is the last row, the one that came with the second page.
		assertEquals("评论1", ((InformationComment) comments.getAdapter().getItem(44)).getDetail());
	}

	@Test
	public void tappingAPhotoOpensThePagerAtIt() {
		open(information(WITH_PHOTOS));
		assertTrue(Screens.shown(activity.findViewById(R.id.myhelp_detail_photo_layout)));
		ViewPager carousel = (ViewPager) ((ViewGroup) activity.getFragmentManager()
				.findFragmentById(R.id.myhelp_detail_photo).getView()).getChildAt(0);
		assertEquals(5, carousel.getAdapter().getCount());
		// Moves to page 2 without animation. After idling, the child whose left edge equals the
		// scroll offset is the page on screen, and only that one is clicked.
		carousel.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < carousel.getChildCount(); i++) {
			if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) {
				carousel.getChildAt(i).performClick();
			}
		}
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		// Carousel page 2 opens the pager at the second of its three images, 2/3, and pager
		// position 2 shows 3/3.
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
		((ViewPager) pager.findViewById(R.id.image_pager)).setCurrentItem(2);
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.image_pager_indicator)).getText().toString());
	}

	@Test
	public void commentsAndLikesAreStored() {
		open(information(NEWEST));
		ListView comments = (ListView) activity.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> Screens.rows(comments) == 40);
		activity.findViewById(R.id.comment_comment).performClick();
		// Tapping the comment button is expected to show the comment input.
		assertTrue(Screens.shown(activity.findViewById(R.id.myhelp_detail_comment)));
		((EditText) activity.findViewById(R.id.myhelp_detail_comment_detail)).setText("我的视频");
		activity.findViewById(R.id.myhelp_detail_submit).performClick();
		TestServer.waitFor(() -> Screens.rows(comments) > 0
				&& "我的视频".equals(((InformationComment) comments.getAdapter().getItem(0)).getDetail()));
		// The post had 45 comments; the new one makes 46.
		assertEquals(46, server.find("information", NEWEST).getIntValue("commentNum"));
		activity.findViewById(R.id.comment_zan).performClick();
		// The post starts with no likes, so one tap shows 1.
		TestServer.waitFor(() -> "1".equals(text(R.id.comment_zan_num)));
		assertEquals(1, server.find("information", NEWEST).getIntValue("zanNum"));
	}

	@Test
	public void endingThePostBlocksItAndBackOpensTheList() {
		open(information(NEWEST));
		// The talk button opens a dialog, and tapping its item ends the post, stored as state 2.
		activity.findViewById(R.id.myhelp_detail_talk).performClick();
		Screens.tapInDialog("确定");
		TestServer.waitFor(() -> server.find("information", NEWEST).getIntValue("state") == 2);
		TestServer.waitFor(() -> "这条信息已结束！".equals(ShadowToast.getTextOfLatestToast()));
		// An ended post hides the more and comment views and refuses likes with a toast.
		assertFalse(Screens.shown(activity.findViewById(R.id.myhelp_detail_more)));
		assertFalse(Screens.shown(activity.findViewById(R.id.myhelp_detail_comment)));
		activity.findViewById(R.id.comment_zan).performClick();
		assertEquals("信息已经结束！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.myhelp_detail_back).performClick();
		// Back opens the post list.
		assertEquals(MyHelpListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPostEndedOnTheServerOpensEnded() {
		// The backend says ended while the bean says state 1, so the screen must go by the loaded
		// record rather than the extra.
		server.find("information", NEWEST).put("state", 2);
		Information stale = information(NEWEST);
		stale.setState(1);
		open(stale);
		TestServer.waitFor(() -> !Screens.shown(activity.findViewById(R.id.myhelp_detail_more)));
		activity.findViewById(R.id.myhelp_detail_edit).performClick();
		assertEquals("信息已经结束！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedEndingGivesTheToast() {
		Information gone = information(NEWEST);
		// An id with no backend record, so ending it fails and the failure toast shows.
		gone.setId(9999);
		open(gone);
		activity.findViewById(R.id.myhelp_detail_talk).performClick();
		Screens.tapInDialog("确定");
		TestServer.waitFor(() -> "请求失败，稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editChangesThePostOnTheServer() {
		open(information(NEWEST));
		activity.findViewById(R.id.myhelp_detail_edit).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// HelpEditActivity is built from the intent the detail screen started, which carries the
		// post.
		HelpEditActivity edit = Robolectric.buildActivity(HelpEditActivity.class, intent).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.help_add_title);
		assertEquals(server.find("information", NEWEST).getString("title"), title.getText().toString());
		title.setText("改名后的视频标题");
		edit.findViewById(R.id.help_add_ok).performClick();
		TestServer.waitFor(() -> edit.isFinishing());
		assertEquals("改名后的视频标题", server.find("information", NEWEST).getString("title"));
		// After the edit the post is expected in state 1.
		assertEquals(1, server.find("information", NEWEST).getIntValue("state"));
		assertEquals(MyHelpListActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadShowsRetryAndATapRestoresTheScreen() {
		// While unreachable every request fails and the no-net view appears. reconnect restores
		// the proxy port, and tapping that view reloads.
		TestServer.unreachable();
		open(information(WITH_PHOTOS));
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.myhelp_detail_nonet)));
		TestServer.reconnect();
		activity.findViewById(R.id.myhelp_detail_nonet).performClick();
		// The author's name is read from the backend, so the check follows whichever user owns the
		// post.
		String author = server.find("user", server.find("information", WITH_PHOTOS).getIntValue("userId")).getString("name");
		TestServer.waitFor(() -> author.equals(text(R.id.myhelp_detail_name)));
		assertTrue(Screens.shown(activity.findViewById(R.id.myhelp_detail_content)));
		assertFalse(Screens.shown(activity.findViewById(R.id.myhelp_detail_nonet)));
		ViewPager carousel = (ViewPager) ((ViewGroup) activity.getFragmentManager()
				.findFragmentById(R.id.myhelp_detail_photo).getView()).getChildAt(0);
		assertEquals(5, carousel.getAdapter().getCount());
	}

	@Test
	public void eachOpenScreenLikesItsOwnPost() {
		open(information(NEWEST));
		MyHelpDetailActivity first = activity;
		open(information(WITH_PHOTOS));
		// The first screen is no longer the newest, yet its like must still go to NEWEST and leave
		// WITH_PHOTOS at 0.
		first.findViewById(R.id.comment_zan).performClick();
		TestServer.waitFor(() -> server.find("information", NEWEST).getIntValue("zanNum") == 1);
		assertEquals(0, server.find("information", WITH_PHOTOS).getIntValue("zanNum"));
	}
}
