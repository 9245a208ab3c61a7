/*
 * Runs LoginActivity against the backend. logIn types a number and taps the login button, and each
 * test then checks the toast, the values saved in shared preferences, or the activity started
 * next. setUp starts the backend before the activity is built, so its requests reach it.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.hqshi.android.R;
import com.lansalor.android.TestServer;
import com.lansalor.android.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;
	private SharedPreferencesUtil spUtil;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	private void logIn(String mobile) {
		((EditText) activity.findViewById(R.id.login_phone)).setText(mobile);
		activity.findViewById(R.id.login_ok).performClick();
	}

	@Test
	public void emptyNumberGivesAToast() {
		// A lone space counts as empty and gives the toast, and isLogin stays 0.
		logIn(" ");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, spUtil.getInt("isLogin"));
	}

	@Test
	public void knownNumberLogsInAndCloses() {
		logIn("13800000002");
		// 13800000002 is seeded user 2, so login saves isLogin 1 and userId 2.
		TestServer.waitFor(() -> activity.isFinishing());
		assertEquals(1, spUtil.getInt("isLogin"));
		assertEquals(2, spUtil.getInt("userId"));
		assertEquals("13800000002", spUtil.getString("mobile"));
		// The token is waited for rather than read at once, since it may be saved after the
		// activity finishes.
		TestServer.waitFor(() -> spUtil.getString("token") != null);
	}

	@Test
	public void unknownNumberOpensTheProfileForm() {
		// A number with no user finishes into InformationAddActivity, keeping isLogin at 0 but
		// still saving the number and a token.
		logIn("13900000000");
		TestServer.waitFor(() -> activity.isFinishing());
		assertEquals(InformationAddActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, spUtil.getInt("isLogin"));
		assertTrue(spUtil.getString("mobile").equals("13900000000"));
		TestServer.waitFor(() -> spUtil.getString("token") != null);
		assertNotNull(spUtil.getString("token"));
	}
}
