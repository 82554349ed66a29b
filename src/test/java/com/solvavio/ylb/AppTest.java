package com.solvavio.ylb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.solvavio.ylb.util.Const;
import com.solvavio.ylb.util.ContinuousClick;
import com.solvavio.ylb.util.SharedPreferencesUtils;

import server.StandInServer;

/**
 * The tests' base: the app under Robolectric, talking to the stand-in server on this machine
 * (pom.xml points Const at it through the ylb.server property).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		// One server is shared by all test classes in the JVM. The port is the text after the last
		// colon of ylb.server, so "host:8080" gives 8080.
		if (server == null) {
			server = StandInServer.start(Integer.parseInt(System.getProperty("ylb.server").replaceAll(".*:", "")));
		}
	}

	/** Each test is a new process for ContinuousClick's static last tap, as Robolectric's clock starts again. */
	@Before
	public void freshLastTap() {
		// Set to -1000 so the first tap of each test is not dropped as being within half a second
		// of an earlier tap.
		ReflectionHelpers.setStaticField(ContinuousClick.class, "lastClickTime", -1000L);
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 10 seconds. Each pass runs the pending main-looper tasks, then sleeps 20ms so
		// worker threads can post results.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A person's pause between taps: the app's ContinuousClick drops taps within half a second. */
	protected static void aMomentLater() {
		// Advances Robolectric's clock by 1 second, past ContinuousClick's half-second window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A person's tap, a moment after the last one. */
	protected static void tap(View v) {
		aMomentLater();
		v.performClick();
	}

	/** The next screen the app started, waited for. */
	protected static Intent nextStarted() throws Exception {
		// peek waits without consuming; getNextStartedActivity then consumes it, so the next call
		// sees the following screen.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the screen an intent of the app names, with its extras. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The user's wallet balance as the server answers it to the app (login_userhome's blebalance). */
	protected static double balance(long uid) throws Exception {
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Const.GET_PHON + "?uid=" + uid).openStream(), "UTF-8")) {
			// The \A delimiter reads the whole response as one token.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("values").getDouble("blebalance");
		}
	}

	/** The address with the server's host and port swapped for a port where nothing listens: that call's network down. */
	protected static String unreachable(String address) throws IOException {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return address.replaceFirst("//[^/]+/", "//127.0.0.1:" + free.getLocalPort() + "/");
		}
	}

	/** User uid logged in at 阳光花园 (estate 1), as the saved preferences hold a login. */
	protected static void logIn(long uid) {
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "USERID_ID", uid);
		SharedPreferencesUtils.saveUserPrameter(RuntimeEnvironment.getApplication(), "HOME_ID", 1L);
	}

	/** A tap on a list row, as the list itself would report it. */
	protected static void clickRow(AdapterView<?> list, int position) {
		// Builds a fresh row and calls performItemClick with the adapter's own id, as a real tap
		// would report it.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
