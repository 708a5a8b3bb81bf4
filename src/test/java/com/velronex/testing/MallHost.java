package com.velronex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velronex.activitys.McmpLoginActivity;
import com.velronex.activitys.R;
import com.velronex.mall.MallServer;
import com.velronex.utils.HttpClientUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test host: starts the mall stand-in once (per Robolectric sandbox), points mall.url at it before the
 * app's classes read it, re-seeds it before each test, and waits for the app's background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallHost {
	/**
	 * A static field, so the server starts once per class loader and before any test body runs.
	 */
	public static final MallServer SERVER = startServer();

	private static MallServer startServer() {
		// Port 0 lets the system pick a free port.
		MallServer server = MallServer.start(0);
		System.setProperty("mall.url", server.baseUrl());
		return server;
	}

	@Before
	public void reseed() {
		// Each test starts from the seed data, so counts such as the 4 seed orders hold in every
		// test.
		SERVER.reset();
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the app's threads post their replies to it). */
	public static void waitFor(BooleanSupplier done) {
		// Gives up with a failure after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Advances the main looper 10 ms per round so posted work runs; the sleep gives the
			// background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Lets the app's background requests finish for a while. */
	public static void settle(long millis) {
		// Unlike waitFor, this never stops early and never fails.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts an activity as the system would for this intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// Needs an explicit component; an implicit intent such as CALL throws here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(new Intent(app(), type));
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		// Each call consumes the intent it returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in through the app's own login screen, which stores the session in "userInfo". */
	public static void login(String phone, String password) {
		Activity login = open(McmpLoginActivity.class);
		((EditText) login.findViewById(R.id.phone_input)).setText(phone);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes only on success, so wrong credentials make this time out.
		waitFor(login::isFinishing);
	}

	/** Calls an API method on the stand-in with the stored session, as the app does. */
	public static String api(String call) {
		// With no stored session, the URL carries the text "null".
		return HttpClientUtil.queryStringForGet(HttpClientUtil.URL + "method=" + call + "&session_id=" + prefs().getString("session_id", null));
	}

	/** Re-seeds the stand-in from its seed file with the regex's matches replaced. */
	public static void reseed(String regex, String replacement) throws IOException {
		Path seed = Files.createTempFile("seed", ".txt");
		// The path is relative to the working directory, so tests must run from the project root.
		String text = new String(Files.readAllBytes(Paths.get("stubs/mall/com/velronex/mall/seed.txt")), StandardCharsets.UTF_8);
		Files.write(seed, text.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
		System.setProperty("mall.seed", seed.toString());
		SERVER.reset();
		// Cleared after reset so later resets load the default seed again.
		System.clearProperty("mall.seed");
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** A finger drag on the view from (x, y) by dy pixels in ten moves, a pause, then lift. */
	public static void drag(View view, int x, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			// With dy = -400, the moves go to y-40 through y-400, one every 50 ms; the lift comes
			// at 1000 ms, after a pause.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle(50);
	}

	/** Every shown text in the view tree, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view contributes nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped and each text ends in '\n', hence the newlines in the expected
		// strings.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
