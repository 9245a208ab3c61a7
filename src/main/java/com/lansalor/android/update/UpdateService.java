/*
 * Started service that downloads a package over HTTP on a background thread into update.apk under
 * the app's external files directory. Back on the main thread, it either opens the file with an
 * ACTION_VIEW intent for the package MIME type or shows a failure toast, and it stops itself in
 * both cases.
 */
package com.lansalor.android.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到应用的存储中，再交给安装程序打开
 */
public class UpdateService extends Service {
	private static final String DOWNLOAD_URL = "http://api.example:8080/HJIAN/version/download.do";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Handler bound to the main looper, so the toast and startActivity run on the UI thread
		// after the worker thread finishes.
		final Handler handler = new Handler(Looper.getMainLooper());
		final File apk = new File(getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Required because the activity is started from a Service context
							// rather than from an Activity.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
						stopSelf();
					}
				});
			}
		}).start();
		// START_NOT_STICKY means the download is not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	private static boolean download(File apk) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(DOWNLOAD_URL).openConnection();
			// Any status other than 200 counts as failure, and the output file is not opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
