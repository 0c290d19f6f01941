/*
 * A JUnit rule that, before each test, clears the app's network singletons and starts
 * stubs/server/RestroomServer.java as a separate java process listening on port 80, then kills it
 * after the test. Tests seed and read that server through post and its wrappers register,
 * addToilet and see. The static helpers drive a Robolectric screen: text reads a TextView, drag
 * and pullUp send touch gestures, and waitFor runs the main looper while request threads finish.
 * before must have run, as the rule does, before post or see is used, since nothing else here
 * starts the process.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.android.volley.RequestQueue;
import com.wellatro.mobilewc.custom.pulltorefresh.PullToRefreshListView;
import com.wellatro.mobilewc.net.JApi;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the replacement server (stubs/server) on 127.0.0.1:80, fresh for each test, and seeds it
 * through its own HTTP interface.
 */
public class TestServer extends ExternalResource {
	/**
	 * Extra command-line arguments, appended after the source file when the server is launched.
	 */
	private final String[] args;
	/**
	 * The running server process, set by before and ended by after.
	 */
	private Process process;

	public TestServer(String... args) {
		this.args = args;
	}

	@Override
	protected void before() throws Exception {
		// Cleared before the server starts, so the app builds new JVolley and JApi instances that
		// belong to this test.
		resetSingletons();
		// Fails fast if something else, such as a server left by another run, still holds the
		// port; otherwise isUp would take that process for the new server.
		assertTrue("port 80 is already taken", !isUp());
		String[] command = new String[3 + args.length];
		// Uses the JDK that runs the tests; the java launcher compiles and runs a single source
		// file directly.
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-Djava.net.preferIPv4Stack=true";
		command[2] = "stubs/server/RestroomServer.java";
		System.arraycopy(args, 0, command, 3, args.length);
		// Output and errors both go to target/server.log, which the failure message below points
		// to.
		process = new ProcessBuilder(command).redirectOutput(new File("target/server.log"))
				.redirectErrorStream(true).start();
		// Polls up to 300 times at 50 ms, about 15 seconds, until port 80 accepts a connection; a
		// process that exits meanwhile fails the test at once.
		for (int i = 0; i < 300 && !isUp(); i++) {
			assertTrue("server stopped, see target/server.log", process.isAlive());
			Thread.sleep(50);
		}
	}

	/**
	 * The app's singletons outlive a test in Robolectric, with callbacks the test's looper reset
	 * dropped (ImageLoader then waits forever for its batch): each test starts with new ones.
	 */
	private static void resetSingletons() throws Exception {
		// Reads the private static instance by reflection; its queue is stopped before the field
		// is cleared, so the old dispatcher threads don't keep running into the next test.
		Field volley = JVolley.class.getDeclaredField("jVolley");
		volley.setAccessible(true);
		if (volley.get(null) != null) {
			Field queue = JVolley.class.getDeclaredField("requestQueue");
			queue.setAccessible(true);
			((RequestQueue) queue.get(volley.get(null))).stop();
			volley.set(null, null);
		}
		Field api = JApi.class.getDeclaredField("jApi");
		api.setAccessible(true);
		api.set(null, null);
	}

	@Override
	protected void after() {
		// Waiting for the exit lets the port close before the next test's before checks that it is
		// free.
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	private static boolean isUp() {
		// Only a TCP connect is tried; try-with-resources closes the socket straight away.
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Posts a form to /index.php/Home/{action} and returns the answer. */
	public String post(String action, String... keysAndValues) throws IOException {
		StringBuilder form = new StringBuilder();
		// Arguments run as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// i + 1. Only values are URL-encoded, so ("id", "1") gives id=1 and an empty value gives
		// email=.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"https://www.restroom-map.example/index.php/Home/" + action).openConnection();
		// With output on, HttpURLConnection sends a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a failed request reaches the
		// caller as an exception.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a user with this phone and password 123456; returns its id. */
	public String register(String cellphone) throws Exception {
		// The answer must be JSON with a string uid, or JSONException is thrown.
		return new org.json.JSONObject(post("User/register", "cellphone", cellphone, "email", "", "pwd", "123456"))
				.getString("uid");
	}

	/** Adds a toilet of this user's, kind and property at this place; its id is its number in order. */
	public void addToilet(String uid, String kind, String property, double latitude, double longitude)
			throws IOException {
		// Numbers go as their Java string form, so 39.9 is sent as 39.9. Charge, hours,
		// description and dates are the same for every toilet, and the modify test reads the
		// description back.
		post("Toilet/addToilet", "uid", uid, "kind", kind, "property", property, "latitude", latitude + "",
				"longitude", longitude + "", "charge", "1元", "opentime", "08:00", "closetime", "22:00",
				"describe", "西单北大街", "praise", "0", "start", "2026-12-01", "remove", "2026-12-31");
	}

	/** The server's record of toilet id, or an empty one. */
	public org.json.JSONObject see(String id) {
		try {
			// optJSONObject gives null when toiletInfo is missing or not an object, so a deleted
			// toilet yields null, as the delete test checks. Any failure becomes an
			// AssertionError, so callers need not declare it.
			return new org.json.JSONObject(post("Toilet/seeToilet", "id", id)).optJSONObject("toiletInfo");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void drag(View view, float fromY, float toY) {
		// Sends a down, one move and an up at x = 100, 50 ms apart, all sharing the down time. A
		// fromY below toY pulls down, and one above it pulls up.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Scrolls to the last row, then drags up there. */
	public static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selecting the last row puts the list at its end. Idling applies the selection before the
		// gesture, which drags from y 300 to 100.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 300, 100);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each of up to 200 rounds checks the condition, then runs the main looper 100 ms ahead so
		// due callbacks fire, then sleeps 50 ms of real time for request threads. That makes 10
		// seconds of real sleep before the test fails.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
