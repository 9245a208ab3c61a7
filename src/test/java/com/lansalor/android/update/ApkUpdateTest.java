/*
 * Each test sets what the backend's version check will return, launches MainActivity under
 * Robolectric, and waits for the check's result before asserting. The results it checks are the
 * saved preferences, the latest alert dialog, and the services and activities the application was
 * asked to start.
 */
package com.lansalor.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lansalor.android.TestServer;
import com.lansalor.android.activity.MainActivity;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The update check that MainActivity starts, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
	/**
	 * Each test sets its version reply through this server; the download test also compares the
	 * received file with getApk.
	 */
	private BackendServer server;
	private SharedPreferencesUtil spUtil;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The tests read "version" and "notice" through this preferences helper to see what the
		// check saved.
		spUtil = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sameVersionSavesTheNoticeAndAsksNothing() {
		// "1.0" is the current version that the dialog reports in the other tests, so this reply
		// should bring no prompt.
		server.setVersion("1.0", "周末有新片");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test waits on the notice because it is saved by the same check that saves the
		// version asserted next.
		TestServer.waitFor(() -> "周末有新片".equals(spUtil.getString("notice")));
		assertEquals("1.0", spUtil.getString("version"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionAsksAndCanBePutOff() {
		server.setVersion("2.0", "大更新");
		Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本：1.0\n发现新版本：2.0\n是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work queued by the click, so the dialog is closed before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// No started service means that putting the update off downloads nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void updateDownloadsThePackageAndOpensTheInstaller() throws Exception {
		server.setVersion("2.0", "大更新");
		Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records startService, so the test creates and starts UpdateService
		// itself from the recorded intent.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// peek leaves the intent in place, so the next line can still take it.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data path must lead to a file holding exactly the server's package
		// bytes.
		assertArrayEquals(server.getApk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void unreachableServerAsksNothing() {
		TestServer.unreachable();
		Robolectric.buildActivity(MainActivity.class).setup();
		// There is no condition to wait on when nothing should happen, so settle is used instead
		// of waitFor.
		TestServer.settle(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(spUtil.getString("version"));
	}

	@Test
	public void anHtmlPageOrAnEmptyReplyAsksNothing() throws Exception {
		// Both bodies are run before the checks, so one set of assertions covers both replies.
		for (String body : new String[] { "<html><body>维护中</body></html>", "" }) {
			TestServer.answer(body);
			Robolectric.buildActivity(MainActivity.class).setup();
			TestServer.settle(500);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(spUtil.getString("version"));
	}
}
