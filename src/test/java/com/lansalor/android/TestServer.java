package com.lansalor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend once on 127.0.0.1, points the app's http:// requests at it through
 * the proxy setting, and waits for replies on the main looper.
 */
public final class TestServer {
	private static BackendServer server;

	private TestServer() {
	}

	/** The running stand-in, with its records put back to the seed. */
	public static synchronized BackendServer start() throws IOException {
		if (server == null) {
			server = BackendServer.start();
		}
		server.reset();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for this long, letting replies and images arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}
}
