/*
 * Calls ApiSdk methods that post their replies to a Handler on the main looper, then checks each
 * reply's what code, its bundled data and the backend records it changed. The handler stores
 * copies made with Message.obtain, because the looper recycles the original after dispatch. reply
 * waits for a message and removes the oldest, so replies are read in arrival order. As these tests
 * assert, a reply's what equals the code passed in on success and is 404 on a refused, failed or
 * unreadable reply.
 */
package com.lansalor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.lansalor.android.TestServer;
import com.lansalor.android.bean.InformationUserBean;
import com.lansalor.android.bean.Result;
import com.lansalor.android.bean.ScoreRecord;
import com.lansalor.android.bean.SkillUserBean;
import com.lansalor.android.bean.User;
import com.lansalor.android.bean.YzxUserRegister;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The API calls, through real HTTP to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiSdkTest {
	/**
	 * Filled by handleMessage on the main thread and drained from the front by reply.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}
	};
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private Message reply() {
		TestServer.waitFor(() -> !messages.isEmpty());
		return messages.remove(0);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(Message msg, String key) {
		// Unchecked cast: the element type is whatever the caller assigns the result to.
		return (List<T>) msg.getData().getSerializable(key);
	}

	private int resultCode(Message msg) {
		// For queries like getCare the answer is this Result code, not the message's what: 1 while
		// following, 0 after cancelling.
		return ((Result) msg.getData().getSerializable("result")).getResultBean().getCode();
	}

	@Test
	public void careFollowsThenNot() {
		ApiSdk.insertCare(handler, 1, "3", "2");
		assertEquals(1, reply().what);
		ApiSdk.getCare(handler, 2, "3", "2");
		assertEquals(1, resultCode(reply()));
		ApiSdk.cancelCare(handler, 3, "3", "2");
		assertEquals(3, reply().what);
		ApiSdk.getCare(handler, 2, "3", "2");
		assertEquals(0, resultCode(reply()));
	}

	@Test
	public void careListHoldsFollowedAndFollowers() {
		ApiSdk.getUserListByUserId(handler, 5, 1, 0);
		List<User> users = list(reply(), "userList");
		assertEquals(2, users.size());
		assertEquals("李四", users.get(0).getName());
		assertEquals("王五", users.get(1).getName());
	}

	@Test
	public void usersByMobileSkipUnknownNumbers() {
		ApiSdk.getUserByMobile(handler, 5, "13800000002,13900000000");
		List<User> users = list(reply(), "userList");
		assertEquals(1, users.size());
		assertEquals(Integer.valueOf(2), users.get(0).getId());
	}

	@Test
	public void rankListIsHighestScoreFirst() {
		ApiSdk.getRankUserList(handler, 5, 0);
		List<User> users = list(reply(), "userList");
		assertEquals(Integer.valueOf(2), users.get(0).getId());
		assertEquals(Integer.valueOf(1), users.get(1).getId());
		assertEquals(Integer.valueOf(3), users.get(2).getId());
	}

	@Test
	public void scoreRecordsOfUser() {
		ApiSdk.getScoreRecordByUserId(handler, 5, 0, "1");
		List<ScoreRecord> records = list(reply(), "scoreRecordList");
		assertEquals(3, records.size());
		assertEquals(Integer.valueOf(1), records.get(0).getUserId());
	}

	@Test
	public void scoreExchangeNeedsScoreToCoverIt() {
		// User 1 ends at 20 after spending 100, so it began with 120. The second exchange of 100
		// exceeds 20, gets 404, and leaves the score unchanged.
		String record = "{\"scoreRecord\":{\"userId\":1,\"score\":100,\"detail\":\"兑换\"}}";
		ApiSdk.scoreExchange(handler, 7, record);
		assertEquals(7, reply().what);
		assertEquals(20, server.find("user", 1).getIntValue("score"));
		ApiSdk.scoreExchange(handler, 7, record);
		assertEquals(404, reply().what);
		assertEquals(20, server.find("user", 1).getIntValue("score"));
	}

	@Test
	public void tokenIsTheSameForTheSamePhone() {
		ApiSdk.getToken(handler, 8, "13800000009", "新人");
		YzxUserRegister first = (YzxUserRegister) reply().getData().getSerializable("user");
		ApiSdk.getToken(handler, 8, "13800000009", "新人");
		YzxUserRegister second = (YzxUserRegister) reply().getData().getSerializable("user");
		assertNotNull(first.getToken());
		// Asking twice for the same phone must return the same non-null token.
		assertEquals(first.getToken(), second.getToken());
	}

	@Test
	public void versionNameIsTheStoredOne() {
		server.setVersion("2.1", "更新了");
		ApiSdk.getVersionName(handler, 9);
		// The versionName value is raw JSON text, so the check looks for the field inside it
		// instead of comparing for equality.
		assertTrue(reply().getData().getString("versionName").contains("\"versionName\":\"2.1\""));
	}

	@Test
	public void updateWithIdAloneRenewsUpdateTime() {
		long before = server.find("information", 4).getLongValue("updateTime");
		ApiSdk.updateInformation(handler, 10, 4);
		assertEquals(10, reply().what);
		// Sending only the id must move updateTime strictly forward, for posts and for skills
		// alike.
		assertTrue(server.find("information", 4).getLongValue("updateTime") > before);
		int skillId = server.findAll("skill", s -> true).get(0).getIntValue("id");
		before = server.find("skill", skillId).getLongValue("updateTime");
		ApiSdk.updateSkill(handler, 11, skillId);
		assertEquals(11, reply().what);
		assertTrue(server.find("skill", skillId).getLongValue("updateTime") > before);
	}

	@Test
	public void skillViewIsCounted() {
		int skillId = server.findAll("skill", s -> true).get(0).getIntValue("id");
		// This call takes no handler, so the backend record is polled until its view count reaches
		// 1.
		ApiSdk.incrementViewOfSkill(skillId);
		TestServer.waitFor(() -> server.find("skill", skillId).getIntValue("view") == 1);
	}

	private List<InformationUserBean> helpList(int startNum, String university, int category) {
		ApiSdk.getHelpList(handler, 12, startNum, university, category, RuntimeEnvironment.getApplication());
		return list(reply(), "informationUserList");
	}

	@Test
	public void publicListsPageByTwentyAndHoldOnlyRunningPosts() {
		List<InformationUserBean> all = new ArrayList<InformationUserBean>();
		// Offsets 0, 20 and 40 give pages of 20, 20 and 0, so 40 running posts exist. Each bean's
		// user must be the post's author.
		for (int start = 0; start <= 40; start += 20) {
			List<InformationUserBean> page = helpList(start, "不限", -1);
			assertEquals(start < 40 ? 20 : 0, page.size());
			all.addAll(page);
		}
		for (InformationUserBean bean : all) {
			assertEquals(Integer.valueOf(1), bean.getInformation().getState());
			assertEquals(bean.getInformation().getUserId(), bean.getUser().getId());
		}
		// From offset 20 the skill list returns 5, which means 25 running skills.
		ApiSdk.getSkillList(handler, 13, 20, "不限", -1);
		List<SkillUserBean> skills = list(reply(), "skillUserList");
		assertEquals(5, skills.size());
	}

	@Test
	public void categoryAndUniversityFilterTheList() {
		// Category 1 holds 3 running posts and category 7 none, while categories -1 and 100 each
		// fill a page. "北京市" fills exactly one page, with nothing at offset 20.
		assertEquals(3, helpList(0, "不限", 1).size());
		assertEquals(0, helpList(0, "不限", 7).size());
		assertEquals(20, helpList(0, "不限", 100).size());
		List<InformationUserBean> beijing = helpList(0, "北京市", -1);
		assertEquals(20, beijing.size());
		for (InformationUserBean bean : beijing) {
			assertEquals("北京市", bean.getInformation().getUniversity());
		}
		assertEquals(0, helpList(20, "北京市", -1).size());
	}

	@Test
	public void ownListHoldsPostsOfEveryState() {
		// Unlike the public lists, user 1's own list includes posts in states 0 and 2, 16 in all.
		ApiSdk.getHelpListByUserId(1, handler, 14, 0);
		List<com.lansalor.android.bean.Information> own = list(reply(), "informationList");
		assertEquals(16, own.size());
		assertTrue(own.stream().anyMatch(i -> i.getState() == 0));
		assertTrue(own.stream().anyMatch(i -> i.getState() == 2));
	}

	@Test
	public void refusedOrFailedRequestsReachTheHandlerAs404() throws Exception {
		// The first round gets a body of "0" and the second round gets an unreachable server, and
		// all six calls must give 404 both times. An HTML body then makes getToken fail the same
		// way.
		TestServer.answer("0");
		for (int round = 0; round < 2; round++) {
			ApiSdk.insertCare(handler, 1, "3", "2");
			ApiSdk.getCare(handler, 2, "3", "2");
			ApiSdk.cancelCare(handler, 3, "3", "2");
			ApiSdk.updateInformation(handler, 10, 4);
			ApiSdk.updateSkill(handler, 11, 4);
			ApiSdk.getCommentListOfInformation(handler, 12, "4", 0);
			for (int i = 0; i < 6; i++) {
				// Six replies for six calls. Only the code is checked, since the order can vary.
				assertEquals(404, reply().what);
			}
			TestServer.unreachable();
		}
		TestServer.answer("<html><body>服务器错误</body></html>");
		ApiSdk.getToken(handler, 8, "13800000009", "新人");
		assertEquals(404, reply().what);
	}
}
