// Stand-in for the Lotuseed analytics SDK: a plain stand-in that records nothing and sends nothing.
package com.lotuseed.android;

import android.content.Context;

public class Lotuseed {
	public static void init(Context context) {
	}

	public static void startWithAppKey(String appKey, String channel) {
	}

	public static void onCrashLog() {
	}
}
