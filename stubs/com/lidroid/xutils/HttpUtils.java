// Stand-in for xUtils' HttpUtils: sends a form-encoded (UTF-8) request on a background thread and
// reports onStart, then onSuccess or onFailure, on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose send returns a handler for cancelling; onLoading is
	 * never called here, so callers get no progress.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (String[] pair : params.getBodyParams()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
							.append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				connection.disconnect();
				// The status is only in the message here; xUtils also sets it as the exception's
				// code.
				throw new HttpException("HTTP " + status, null);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new HttpException(String.valueOf(e), e);
		}
	}
}
