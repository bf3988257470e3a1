package com.galretec.recipes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.galretec.recipes.app.util.GlobalVariable;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Test support: the API stand-in server on the port that the app's api_base_url names, or a test's
 * own answers there; a wait that runs the main looper while the app's requests are answered on
 * their background threads; and a count of the databases the app holds open.
 */
public final class StandIn {

	private static ApiServer server;

	private StandIn() {
	}

	/** Starts the server once per test JVM, and gives every test a fresh catalogue state. */
	public static ApiServer server() {
		if (server == null) {
			String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
			ApiServer started = new ApiServer(Uri.parse(url).getPort());
			started.start();
			server = started;
		}
		server.reset();
		return server;
	}

	/**
	 * Starts the server and leaves the prefs that the launcher and the language screen save: this
	 * device's id, English, and a screen width for the card images.
	 */
	public static ApiServer launched(String deviceId) {
		ApiServer started = server();
		Context app = RuntimeEnvironment.getApplication();
		GlobalVariable.saveDeviceId(app, deviceId);
		GlobalVariable.saveLanguage(app, 1);
		GlobalVariable.saveScreenWidth(app, 480);
		return started;
	}

	/** Stops the server, so that a test may answer on its port itself; server() starts it again. */
	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Stops the server and answers the app's port with this handler instead, until the returned
	 * server is stopped.
	 */
	public static HttpServer answerWith(HttpHandler handler) throws IOException {
		stop();
		String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Uri.parse(url).getPort()), 0);
		own.createContext("/", handler);
		own.start();
		return own;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for the app");
	}

	/** The SQLite databases open in this process (SQLiteDatabase keeps the list). */
	@SuppressWarnings("unchecked")
	public static long openDatabases() throws Exception {
		Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
		active.setAccessible(true);
		return ((List<SQLiteDatabase>) active.invoke(null)).stream().filter(SQLiteDatabase::isOpen).count();
	}
}
