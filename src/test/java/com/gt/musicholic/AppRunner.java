/*
 * Drives the app under Robolectric as a user and the system would. waitFor idles the main looper
 * between real 20 ms sleeps, so that background threads can post their results, and the other
 * helpers build on it. follow and followTo take the intents the app started and build those
 * activities, loginToTab chains them from the splash screen to the tab screen, and newProcess
 * resets the static singletons between tests. dialog, texts and advanceClock read what is shown
 * and run delayed work.
 */
package com.gt.musicholic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.LoginWithAccountActivity;
import com.gt.musicholic.activity.login.LoginWithOptionActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part for the tests and the start: opens the screens the app starts and runs its looper. */
public final class AppRunner {

	private AppRunner() {
	}

	/** Runs the main looper and lets background tasks work until the condition holds, at most the given time. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling before each check runs posted work first, so a condition already met returns
			// without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The timeout is checked after the condition, so even a timeoutMs of 0 idles and
			// checks once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if it had timed out.
				return false;
			}
		}
	}

	/** Runs the main looper for the given time. */
	public static void settle(long ms) {
		// The condition is never true, so this always runs for the full time.
		waitFor(() -> false, ms);
	}

	/** The next screen that the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen that an intent names, as the phone would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name an explicit component, and that class is taken to be an
			// Activity.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume and makes it visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the looper until the app starts another screen, opens it and returns it; null if none comes in time. */
	public static Activity follow(long timeoutMs) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it found;
		// getNextStartedActivity removes it from the queue, so each intent is taken once.
		if (!waitFor(() -> (next[0] = nextStarted()) != null, timeoutMs)) {
			return null;
		}
		return open(next[0]);
	}

	/** Follows the screens the app opens, one after another, until it opens the given one. */
	public static <T extends Activity> T followTo(Class<T> type, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		Activity a;
		do {
			// Each follow gets the time left, at least 1 ms so it still checks once. The screens
			// passed on the way are opened and left running.
			a = follow(Math.max(1, end - System.currentTimeMillis()));
		} while (a != null && !type.isInstance(a));
		// Class.cast of null returns null, so a timeout returns null rather than throwing.
		return type.cast(a);
	}

	/** Logs in with the account from the launcher, as a user would, and returns the tab screen it opens. */
	public static MusicholicTabActivity loginToTab(String account, String password) {
		Robolectric.buildActivity(SplashLoginActivity.class).setup();
		// followTo also opens any screens the splash passes through on the way.
		LoginWithOptionActivity option = followTo(LoginWithOptionActivity.class, 15000);
		option.findViewById(R.id.login_btn_login).performClick();
		LoginWithAccountActivity login = followTo(LoginWithAccountActivity.class, 5000);
		((EditText) login.findViewById(R.id.page_login_with_account_input_username)).setText(account);
		((EditText) login.findViewById(R.id.page_login_with_account_input_password)).setText(password);
		login.findViewById(R.id.page_login_with_account_btn_login).performClick();
		MusicholicTabActivity tab = followTo(MusicholicTabActivity.class, 15000);
		// Half a second lets the tab screen's first posted work run before it is returned.
		settle(500);
		return tab;
	}

	/** The dialog on top, if one shows. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A latest dialog that was dismissed counts as none.
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts of the shown views under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are skipped and the rest are trimmed; EditTexts count as TextViews, and
			// the order is depth-first.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * What a new process of the app starts from: Robolectric keeps the app's static fields from one
	 * test to the next, so the singletons are shut down and the settings bound to this test's app.
	 */
	public static void newProcess() {
		com.gt.musicholic.db.DBHelper.shutdown();
		com.gt.musicholic.factory.UIFactory.shutdown();
		// SettingManager's instance field is cleared by reflection so that init binds a new
		// instance to this test's application.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.gt.musicholic.manager.SettingManager.class, "instance", null);
		MusicholicApplication app = (MusicholicApplication) RuntimeEnvironment.getApplication();
		com.gt.musicholic.manager.SettingManager.init(app);
		app.updateLanguage(app);
	}

	/**
	 * Moves the main looper's clock on by the given time in small steps, running what falls due
	 * (delayed messages, the player's progress), while background tasks get time to work.
	 */
	public static void advanceClock(long ms) {
		// The loop takes 50 ms steps and never shortens the last one; for example, ms 120 runs
		// three steps, 150 ms in all.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				// The short real sleep gives background threads time to run between steps.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
