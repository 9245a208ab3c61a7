package com.lansalor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend once on 127.0.0.1, points the app's http:// requests at it through
 * the proxy setting, and waits for replies on the main looper.
 */
public final class TestServer {
	private static BackendServer server;
	private static HttpServer answering;

	private TestServer() {
	}

	/** The running stand-in, with its records put back to the seed. */
	public static synchronized BackendServer start() throws IOException {
		if (server == null) {
			server = BackendServer.start();
		}
		server.reset();
		stopAnswering();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Points the app's requests at a server that answers every one with this body, as a broken backend would. */
	public static void answer(String body) throws IOException {
		stopAnswering();
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answering.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		answering.start();
		System.setProperty("http.proxyPort", String.valueOf(answering.getAddress().getPort()));
	}

	private static void stopAnswering() {
		if (answering != null) {
			answering.stop(0);
			answering = null;
		}
	}

	/** Points the app's requests at the stand-in again, keeping its records as they are. */
	public static void reconnect() {
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** Makes every request of the app fail, as with the server out of reach. */
	public static void unreachable() {
		System.setProperty("http.proxyPort", "1");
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
