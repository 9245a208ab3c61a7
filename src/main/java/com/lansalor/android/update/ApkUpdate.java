/*
 * Checks a remote version endpoint and offers an in-app update. testUpdate records the context and
 * prepares the preferences helper that the response handler uses later, then sends a signed
 * asynchronous POST through loadtoaddress. When the reply parses into a version name, that name
 * and any notice are saved to preferences and compared with the installed version name. A mismatch
 * opens a dialog whose confirm button starts UpdateService. The context, preferences helper and
 * new version name live in static fields, so testUpdate must run before the callback or the
 * dialogs read them.
 */
package com.lansalor.android.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansalor.android.api.SignUtil;
import com.lansalor.android.bean.VersionBean;
import com.lansalor.android.bean.Version;
import com.lansalor.android.utils.SharedPreferencesUtil;
import com.lansalor.android.utils.SmallUtil;

import java.util.HashMap;
import java.util.Map;

public class ApkUpdate {

	private static Context context;

	private static int nubs;

	private static String appNameStr = "示例应用";

	private static String urlString;

	private static String newVerName;
	private static boolean testup = true;
	private static SharedPreferencesUtil spUtil;
	private static Version checkVersionBean;
	private static Float newVercode;

	/**
	 * Returns testup as it stands when the request is sent, not the outcome of this check, because
	 * the reply only arrives later in the callback.
	 */
	public static boolean testUpdate(Context contexts, int nub) {

		nubs = nub;
		context = contexts;
		spUtil = new SharedPreferencesUtil(contexts);
		loadtoaddress(0);
		return testup;
	}

	/**
	 * The request carries the current time, a signature that SignUtil computes over that time plus
	 * a key, and a notice flag of 1; the key itself is not sent.
	 */
	public static void loadtoaddress(final int flag) {

		RequestParams params = new RequestParams();

		Map<String, String> map = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		map.put("time", time+"");
		map.put("key", "YOUR_SIGN_KEY");
		String sign = SignUtil.getSign(map);

		params.addBodyParameter("time", time+"");
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("notice", "1");
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://api.example:8080/HJIAN/version/getVersion.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// A reply that looks like an HTML page is dropped here so it never reaches
						// the JSON parser.
						if(SmallUtil.isHtml(responseInfo.result)){
							return ;

						}
						Version version = JSONObject.parseObject(
								responseInfo.result, Version.class);

						if (version != null && version.getVersionBean() != null) {
							VersionBean versionBean = version.getVersionBean();

							if (versionBean.getVersionName() != null) {
								newVerName = versionBean.getVersionName();
								String oldVersionName = getVerName(context);
								spUtil.putString("version", versionBean
										.getVersionName());
								if (versionBean!=null
										&& versionBean.getNotice() != null)
									spUtil.putString("notice", versionBean.getNotice());

								System.out.println("notice"+spUtil.getString("notice"));

								// This is plain string inequality, not an ordering: any different
								// name opens the update dialog, including an older one or the
								// empty installed name that getVerName returns on failure.
								if (!newVerName.equals(oldVersionName))
									doNewVersionUpdate();

							}
						}
					}

					// Network failures are ignored, so no dialog appears and nothing is saved.
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
					}

				});
	}

	/**
	 * 当前版本已是最新版本Dialog显示
	 */
	private static void notNewVersionDlgShow() {
		String str = "当前版本已是最新版,无需更新!";
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage(str)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								testup = true;
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * 发现新版本的Dialog显示
	 */
	private static void doNewVersionUpdate() {
		String verName = getVerName(context);
		String str = "当前版本：" + verName + "\n发现新版本：" + newVerName + "\n是否更新？";
		// The dialog is not cancelable, so back and outside touches do not close it and the user
		// must pick one of the two buttons.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage(str)
				// 设置内容
				.setCancelable(false)
				.setPositiveButton(
						"更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// 启动更新服务

								Intent i = new Intent(context,
										UpdateService.class);
								// The dialog only starts UpdateService with the stored context;
								// the download and install steps are handled there.
								context.startService(i);
							}
						})
				.setNegativeButton(
						"暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {

							}
						}).create();// 创建

		dialog.show();
	}

	// 获取软件版本号
	public static int getVerCode(Context context) {
		// Stays 0 when the lookup of the fixed package name fails; the caller's own package name
		// is not used.
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.hqshi.android", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	// 获取软件版本
	public static String getVerName(Context context) {
		// Falls back to an empty string when the package lookup fails, and that empty string never
		// equals a non-empty server version name.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.hqshi.android", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verName;
	}

}
