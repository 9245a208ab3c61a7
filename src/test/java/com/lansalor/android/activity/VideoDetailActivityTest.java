/*
 * Opens VideoDetailActivity the way a user reaches it. setUp waits for MainActivity's home list,
 * taps its first row, and builds the detail screen from the intent that tap started, so the post
 * id comes from that intent's extra. Tests then compare the screen with the backend record for
 * that id: title, counts, video URI, banner ad, the view counter, the paged comments, and the
 * login-gated comment and like controls. Login is faked by writing isLogin and userId through
 * SharedPreferencesUtil after the screen is built.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.appx.BDBannerAd;
import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.bean.InformationComment;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
	private BackendServer server;
	private VideoDetailActivity activity;
	private int informationId;
	private ListView comments;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		TestServer.waitFor(() -> Screens.rows(list) > 0);
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		informationId = ((InformationUserBean) intent.getSerializableExtra("informationUser")).getInformation().getId();
		activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().visible().get();
		comments = (ListView) activity.findViewById(R.id.comment_list);
		// setUp returns only once comments show, so every test starts with the first comment page
		// loaded.
		TestServer.waitFor(() -> Screens.rows(comments) > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void logIn(int userId) {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		spUtil.putInt("isLogin", 1);
		spUtil.putInt("userId", userId);
	}

	@Test
	public void showsThePostPlaysItsVideoAndCountsTheView() {
		assertEquals(server.find("information", informationId).getString("title"), text(R.id.video_detail_title));
		// The first post's seed data has 45 comments and no likes.
		assertEquals("45", text(R.id.comment_comment_num));
		assertEquals("0", text(R.id.comment_zan_num));
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video));
		assertEquals(server.find("information", informationId).getString("content"), video.getVideoURIString());
		// START means the activity called start on the VideoView with the post's content as the
		// URI.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The ad container's first child must be the banner ad view.
		assertTrue(((LinearLayout) activity.findViewById(R.id.video_detail_ad)).getChildAt(0) instanceof BDBannerAd);
		// The view increment is sent asynchronously, so the backend record is polled until it
		// reaches 1.
		TestServer.waitFor(() -> server.find("information", informationId).getIntValue("view") == 1);
	}

	@Test
	public void commentsComeNewestFirstAndTheBottomLoadsTheNextPage() {
		// 40 of the 45 comments load first, newest first. Scrolling the ScrollView to its content
		// height loads the remaining 5.
		assertEquals(40, Screens.rows(comments));
		assertEquals("评论45", ((InformationComment) comments.getAdapter().getItem(0)).getDetail());
		ScrollView scroll = (ScrollView) activity.findViewById(R.id.help_detail_scrollview);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		TestServer.waitFor(() -> Screens.rows(comments) == 45);
		// A set of 45 distinct ids shows the second page neither repeats nor drops a comment.
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 45; i++) {
			ids.add(((InformationComment) comments.getAdapter().getItem(i)).getId());
		}
		assertEquals(45, ids.size());
	}

	@Test
	public void commentingAndLikingNeedALogin() {
		// With no login stored, each of the three controls starts LoginActivity.
		// getNextStartedActivity consumes each intent, so each check sees only its own tap.
		activity.findViewById(R.id.comment_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.comment_zan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.comment_comment_num).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserCommentsAndLikes() throws Exception {
		// Logs in as user 2, whose name the new comment must carry.
		logIn(2);
		activity.findViewById(R.id.comment_comment).performClick();
		assertTrue(Screens.shown(activity.findViewById(R.id.help_detail_comment)));
		activity.findViewById(R.id.help_detail_submit).performClick();
		// An empty comment is refused with a toast and no request.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(850);
		((EditText) activity.findViewById(R.id.help_detail_comment_detail)).setText("好看");
		activity.findViewById(R.id.help_detail_submit).performClick();
		// The new comment lands at the top, matching newest-first order, and commentNum goes from
		// 45 to 46.
		TestServer.waitFor(() -> "好看".equals(((InformationComment) comments.getAdapter().getItem(0)).getDetail()));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四", ((InformationComment) comments.getAdapter().getItem(0)).getName());
		assertEquals(46, server.find("information", informationId).getIntValue("commentNum"));

		// A like raises both the shown count and zanNum from 0 to 1.
		activity.findViewById(R.id.comment_zan).performClick();
		TestServer.waitFor(() -> "1".equals(text(R.id.comment_zan_num)));
		assertEquals(1, server.find("information", informationId).getIntValue("zanNum"));
	}
}
