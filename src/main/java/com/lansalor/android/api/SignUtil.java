/*
 * Builds a request signature. Entries are sorted by key through a TreeMap, joined as key=value&
 * including a trailing ampersand, encoded as UTF-8, hashed with MD5 and written as 32 lowercase
 * hex digits. For example, {time=5, key=k} is hashed as "key=k&time=5&".
 */
package com.lansalor.android.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：按键排序后拼接 key=value&，取 MD5 的十六进制
 */
public class SignUtil {

	public static String getSign(Map<String, String> map) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes to two digits, e.g. -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// MD5 and UTF-8 are required on every Java platform, so this wrapping only turns
			// checked exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
