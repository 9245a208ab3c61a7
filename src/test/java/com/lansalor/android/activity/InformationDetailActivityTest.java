/*
 * Checks InformationDetailActivity, which loads and shows the user of the mobile number saved in
 * shared preferences, and its editing paths. open saves the number and builds a fresh activity
 * each time, text reads a TextView, and headRequest taps the head row and a sheet item and returns
 * the request that was started. Results are fed back through receiveResult: the
 * InformationEditActivity result for text fields, and pick and crop results for the head picture.
 * Each test then waits on the main looper for the screen text or the backend record to change.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.hqshi.android.R;
import com.lansalor.android.Screens;
import com.lansalor.android.TestServer;
import com.lansalor.android.utils.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {
	private BackendServer server;
	private InformationDetailActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private void open(String mobile) {
		// The number is saved before build, because the activity loads its user during setup.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putString("mobile", mobile);
		activity = Robolectric.buildActivity(InformationDetailActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserOfTheSavedMobile() {
		open("13800000002");
		// Waiting on the name first ensures the reply has been applied before the other fields are
		// read.
		TestServer.waitFor(() -> "李四".equals(text(R.id.inf_user_realname)));
		assertEquals("女", text(R.id.inf_user_sex));
		assertEquals("上海市", text(R.id.inf_user_university));
		assertEquals("艺术学院", text(R.id.inf_user_academy));
		assertEquals("表演", text(R.id.inf_user_major));
	}

	@Test
	public void unknownMobileShowsNoContentAndNoNetworkShowsItsView() throws Exception {
		open("13900000000");
		// A number with no user leaves the no-content view shown and the detail layout hidden.
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.information_detail_nocontent)));
		assertFalse(Screens.shown(activity.findViewById(R.id.information_detail_layout)));
		// answer makes every request get an empty JSON object, so a number that does have a user
		// also ends in the no-content view.
		TestServer.answer("{}");
		open("13800000002");
		TestServer.waitFor(() -> Screens.shown(activity.findViewById(R.id.information_detail_nocontent)));
		// With no active network, the no-net view and its toast are expected right after setup,
		// without waiting for any request.
		Screens.setNetwork(false);
		open("13800000002");
		assertTrue(Screens.shown(activity.findViewById(R.id.information_detail_nonet)));
		assertEquals("无法连接网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachTextFieldIsEditedSavedAndShown() {
		open("13800000001");
		TestServer.waitFor(() -> "张三".equals(text(R.id.inf_user_realname)));
		// The arrays line up by index: the row to tap, the TextView it fills, and the backend
		// field it writes. The index itself is the category extra sent to InformationEditActivity.
		int[] rows = { R.id.layout_inf_realname, R.id.layout_inf_university, R.id.layout_inf_academy, R.id.layout_inf_major };
		int[] values = { R.id.inf_user_realname, R.id.inf_user_university, R.id.inf_user_academy, R.id.inf_user_major };
		String[] fields = { "name", "university", "academy", "major" };
		for (int i = 0; i < rows.length; i++) {
			String old = text(values[i]);
			activity.findViewById(rows[i]).performClick();
			Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(i, request.getIntExtra("category", -1));
			// The edit screen is built from the very intent the detail screen started, so it gets
			// the category and the current value.
			InformationEditActivity edit = Robolectric.buildActivity(InformationEditActivity.class, request).setup().get();
			EditText field = (EditText) edit.findViewById(R.id.information_edit_text);
			assertEquals(old, field.getText().toString());
			// An empty value must give the toast and keep the edit screen open.
			field.setText("");
			edit.findViewById(R.id.information_edit_ok).performClick();
			assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
			field.setText("新" + fields[i]);
			edit.findViewById(R.id.information_edit_ok).performClick();
			assertTrue(edit.isFinishing());
			// Hands the edit screen's result back as the answer to the original request, after
			// which the new value is expected on screen and in the backend.
			shadowOf(activity).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
			String expected = "新" + fields[i];
			// Copied into effectively final locals because the lambda cannot capture the changing
			// loop variable i.
			int value = values[i];
			TestServer.waitFor(() -> expected.equals(text(value)));
			// User record 1 is the one behind 13800000001.
			assertEquals(expected, server.find("user", 1).getString(fields[i]));
		}
	}

	@Test
	public void sexIsChosenFromTheSheet() {
		open("13800000001");
		TestServer.waitFor(() -> "男".equals(text(R.id.inf_user_sex)));
		activity.findViewById(R.id.layout_inf_sex).performClick();
		Screens.tapInDialog("女");
		TestServer.waitFor(() -> "女".equals(text(R.id.inf_user_sex)));
		// Female is stored as 1, as in the add form.
		assertEquals(1, server.find("user", 1).getIntValue("sex"));
	}

	@Test
	public void headPictureIsPickedCroppedAndUploaded() throws Exception {
		open("13800000001");
		TestServer.waitFor(() -> "张三".equals(text(R.id.inf_user_realname)));
		File picture = Screens.picture("new-head.png", 7);
		activity.findViewById(R.id.layout_inf_user_head).performClick();
		Screens.tapInDialog("从相册选择");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The seeded headImage is head1.png; once it differs, the upload has finished and the
		// record is updated.
		TestServer.waitFor(() -> !"head1.png".equals(server.find("user", 1).getString("headImage")));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.getImage(server.find("user", 1).getString("headImage")));
	}

	private Intent headRequest(String sheetItem) {
		activity.findViewById(R.id.layout_inf_user_head).performClick();
		Screens.tapInDialog(sheetItem);
		// The returned intent is the request that receiveResult answers.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void picturesAreFoundInTheMediaStoreAndBadOrCancelledPicksEndTheWait() throws Exception {
		open("13800000001");
		TestServer.waitFor(() -> "张三".equals(text(R.id.inf_user_realname)));
		File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moving.gif");
		// A file of only these three bytes is not accepted as a picture. The test expects the
		// wrong-file toast and the latest dialog closed, which ends the wait.
		Files.write(gif.toPath(), new byte[] { 'G', 'I', 'F' });
		shadowOf(activity).receiveResult(headRequest("从相册选择"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		File picture = Screens.picture("camera.png", 8);
		Uri stored = Screens.inMediaStore(picture);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera result carries an empty intent, so the crop data is expected to come from the
		// media store's file path.
		shadowOf(activity).receiveResult(headRequest("拍照"), Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), crop.getData());
		// A cancelled crop must also close the dialog.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A gallery result holding the content URI resolves to the same file behind the _data
		// column.
		shadowOf(activity).receiveResult(headRequest("从相册选择"), Activity.RESULT_OK, new Intent().setData(stored));
		crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), crop.getData());
		// Deleting the file before the crop result makes reading it fail, which is expected to
		// give the read-error toast and close the dialog.
		assertTrue(picture.delete());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
