/*
 * Exercises the profile form InformationAddActivity against the backend records. setUp saves a
 * mobile number, open builds the activity with an isFromHome extra, and choose walks the picture
 * sheet through its pick and crop results. fill types name and city and submits. Tests then look
 * up the user record by that phone number, compare the uploaded head image byte for byte with the
 * chosen file, or check which activity is started once the form finishes.
 */
package com.lansalor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationAddActivityTest {
	private BackendServer server;
	private InformationAddActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// The phone that the new user record is looked up by; it is saved before any activity is
		// built.
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).putString("mobile", "13900000000");
	}

	/**
	 * isFromHome picks where the finished form goes: true leads to MainActivity, false to
	 * InformationDetailActivity, as the tests below check.
	 */
	private void open(boolean isFromHome) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationAddActivity.class);
		activity = Robolectric.buildActivity(InformationAddActivity.class, intent.putExtra("isFromHome", isFromHome))
				.setup().get();
	}

	/** Answers the picker and then the crop with this picture, as the camera or the gallery would. */
	private void choose(String sheetItem, File picture) {
		// The started requests are taken in order: first the camera or gallery intent, then the
		// crop intent that its result leads to, so the pick result must be delivered before the
		// crop request can be read.
		activity.findViewById(R.id.inf_add_img_head).performClick();
		Screens.tapInDialog(sheetItem);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The same file answers both pick and crop, so the uploaded bytes can be compared with the
		// file itself.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * Only name and city are set here; the other fields keep whatever the test typed before.
	 */
	private void fill(String name, String city) {
		((EditText) activity.findViewById(R.id.inf_add_realname)).setText(name);
		((EditText) activity.findViewById(R.id.inf_add_university)).setText(city);
		activity.findViewById(R.id.inf_add_ok).performClick();
	}

	@Test
	public void eachMissingPartGivesItsToast() throws Exception {
		open(false);
		fill("小明", "杭州市");
		// Submitting with no picture yet gives the picture toast even with name and city filled,
		// so the picture check is expected to come first.
		assertEquals("上传图片", ShadowToast.getTextOfLatestToast());
		choose("从相册选择", Screens.picture("a.png", 1));
		fill("", "杭州市");
		assertEquals("输入昵称", ShadowToast.getTextOfLatestToast());
		fill("小明", "");
		assertEquals("输入城市", ShadowToast.getTextOfLatestToast());
		// None of the failed submits may have created a user with the saved phone.
		assertTrue(server.findAll("user", u -> "13900000000".equals(u.getString("phone"))).isEmpty());
	}

	@Test
	public void theProfileIsStoredWithTheLastPictureAndTheDetailOpens() throws Exception {
		open(false);
		choose("从相册选择", Screens.picture("first.png", 1));
		File second = Screens.picture("second.png", 2);
		// External storage is reported as mounted before the camera item is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This second pick replaces the first, so the stored headImage must match second.png, not
		// first.png.
		choose("拍照", second);
		assertNotNull(((ImageView) activity.findViewById(R.id.inf_add_img_head)).getDrawable());
		((EditText) activity.findViewById(R.id.inf_add_academy)).setText("理学院");
		((EditText) activity.findViewById(R.id.inf_add_major)).setText("物理学");
		activity.findViewById(R.id.inf_add_female).performClick();
		fill("小明", "杭州市");
		TestServer.waitFor(() -> activity.isFinishing());
		assertEquals(InformationDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		List<JSONObject> users = server.findAll("user", u -> "13900000000".equals(u.getString("phone")));
		assertEquals(1, users.size());
		assertEquals("小明", users.get(0).getString("name"));
		assertEquals("杭州市", users.get(0).getString("university"));
		assertEquals("理学院", users.get(0).getString("academy"));
		assertEquals("物理学", users.get(0).getString("major"));
		// Choosing female is expected to store sex as 1.
		assertEquals(1, users.get(0).getIntValue("sex"));
		// getImage returns the bytes the backend kept under the headImage name, checked here
		// against the second file.
		assertArrayEquals(Files.readAllBytes(second.toPath()), server.getImage(users.get(0).getString("headImage")));
	}

	@Test
	public void fromTheMainScreenItReturnsThere() throws Exception {
		open(true);
		choose("从相册选择", Screens.picture("a.png", 3));
		fill("小红", "苏州市");
		TestServer.waitFor(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsFoundInTheMediaStore() throws Exception {
		File picture = Screens.picture("camera.png", 4);
		// The media provider must be registered before the activity is built and queries it.
		Screens.inMediaStore(picture);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<InformationAddActivity> controller = Robolectric.buildActivity(InformationAddActivity.class).setup();
		controller.get().findViewById(R.id.inf_add_img_head).performClick();
		Screens.tapInDialog("拍照");
		// recreate replaces the activity instance, so the result is delivered to a new one that
		// never started the camera request itself.
		activity = controller.recreate().get();
		// Calls onActivityResult directly with the activity's camera request code and no data
		// intent.
		activity.onActivityResult(InformationAddActivity.SELECT_PIC_BY_TACK_PHOTO, Activity.RESULT_OK, null);
		// The crop request's data must be the file URI built from the _data path the provider
		// returned.
		assertEquals(Uri.fromFile(picture), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
	}
}
