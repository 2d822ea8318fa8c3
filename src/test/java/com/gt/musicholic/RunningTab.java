/*
 * Holds a logged-in tab screen, its controller, and the single BackendManager thread that appeared
 * during login, found by scanning all thread stacks before and after. Tests drive that worker by
 * waiting until it sleeps, interrupting it and waiting for its next sleep. passes, passesUntil,
 * download, play, newIntent and close build on this and on AppRunner's looper helpers. login comes
 * first, and close ends both the screen and the worker.
 */
package com.gt.musicholic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.LoginWithAccountActivity;
import com.gt.musicholic.activity.login.LoginWithOptionActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.manager.SongLogManager;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The tab screen after a login, with the thread of BackendManager, which sleeps 10 s between its
 * passes: interrupting the sleep runs the next pass at once (the worker counts passes, not time).
 */
public final class RunningTab {

	public final MusicholicTabActivity tab;
	private final ActivityController<MusicholicTabActivity> controller;
	private final Thread worker;

	private RunningTab(ActivityController<MusicholicTabActivity> controller, Thread worker) {
		this.controller = controller;
		this.tab = controller.get();
		this.worker = worker;
	}

	/**
	 * Logs in from the launcher, as AppRunner.loginToTab does but keeping the tab screen's
	 * controller, and dismisses the nickname dialog of a first login.
	 */
	public static RunningTab login(String account, String password) {
		// The reset comes before the thread snapshot, so the workers left by an earlier test fall
		// in the before set.
		freshProcess();
		// The threads that exist before login, so that the new worker can be told apart.
		Set<Thread> before = workers();
		Robolectric.buildActivity(SplashLoginActivity.class).setup();
		AppRunner.followTo(LoginWithOptionActivity.class, 15000).findViewById(R.id.login_btn_login).performClick();
		LoginWithAccountActivity login = AppRunner.followTo(LoginWithAccountActivity.class, 5000);
		((EditText) login.findViewById(R.id.page_login_with_account_input_username)).setText(account);
		((EditText) login.findViewById(R.id.page_login_with_account_input_password)).setText(password);
		login.findViewById(R.id.page_login_with_account_btn_login).performClick();
		Intent[] next = new Intent[1];
		// Screens other than the tab screen are opened and left running; the loop ends when the
		// tab intent comes or 15 s pass without a new screen.
		while (AppRunner.waitFor(() -> (next[0] = AppRunner.nextStarted()) != null, 15000)
				&& !next[0].getComponent().getClassName().equals(MusicholicTabActivity.class.getName())) {
			AppRunner.open(next[0]);
		}
		// The tab screen is built here rather than through AppRunner.open so that its controller
		// is kept.
		ActivityController<MusicholicTabActivity> controller = Robolectric.buildActivity(MusicholicTabActivity.class, next[0]).setup();
		AppRunner.settle(500);
		Dialog d = AppRunner.dialog();
		// Only a dialog that has the nickname cancel button is dismissed.
		if (d != null && d.findViewById(R.id.dialog_input_nickname_cancel) != null) {
			d.findViewById(R.id.dialog_input_nickname_cancel).performClick();
		}
		Set<Thread> now = workers();
		now.removeAll(before);
		// Exactly one new thread is required; none, or more than one, throws.
		if (now.size() != 1) {
			throw new IllegalStateException("no new BackendManager thread: " + now);
		}
		return new RunningTab(controller, now.iterator().next());
	}

	/**
	 * AppRunner.newProcess, and PlaylistAndBannerManager, which is never shut down and would keep
	 * the tab screen of an earlier test (and store its banners there).
	 */
	private static void freshProcess() {
		// the managers of a tab screen that an earlier test left running
		if (BackendManager.getInstance() != null && SongLogManager.getInstance() != null) {
			BackendManager.getInstance().shutdown();
		}
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().shutdown();
		}
		if (FileDownloadManager.getInstance() != null) {
			FileDownloadManager.getInstance().shutdown();
		}
		AppRunner.newProcess();
		// newProcess leaves this instance alone, so it is cleared here.
		ReflectionHelpers.setStaticField(PlaylistAndBannerManager.class, "instance", null);
	}

	/** The threads of BackendManager workers. */
	private static Set<Thread> workers() {
		Set<Thread> out = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// A BackendManager frame at any depth counts, so the worker is found whatever it is
			// doing.
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(BackendManager.class.getName())) {
					out.add(t);
				}
			}
		}
		return out;
	}

	/** True while the worker sleeps between passes (seen twice: it may have just been woken). */
	private boolean sleeping() {
		if (!inSleep()) {
			return false;
		}
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return inSleep();
	}

	private boolean inSleep() {
		StackTraceElement[] st = worker.getStackTrace();
		// The thread must be timed waiting, with sleep on top called straight from BackendManager
		// and no interrupt pending, so a worker that was interrupted but has not yet woken does
		// not count as sleeping.
		return worker.getState() == Thread.State.TIMED_WAITING && st.length > 1 && st[0].getMethodName().equals("sleep")
				&& st[1].getClassName().equals(BackendManager.class.getName()) && !worker.isInterrupted();
	}

	/** Runs the given number of the worker's passes (10 s each) and the main looper after them. */
	public void passes(int count) {
		for (int i = 0; i < count; i++) {
			// The first wait makes the interrupt end the sleep rather than the work; the second
			// waits until the pass is done.
			awaitSleep();
			worker.interrupt();
			awaitSleep();
			// Runs what the pass posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void awaitSleep() {
		long end = System.currentTimeMillis() + 20000;
		while (!sleeping()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				// Allows up to 20 s of real time for the worker to sleep again.
				throw new IllegalStateException("BackendManager does not come back to its sleep");
			}
			Thread.yield();
		}
	}

	/** Runs passes until the condition holds (waiting a little after each for what they started), at most max. */
	public boolean passesUntil(BooleanSupplier condition, int max) {
		// The condition is checked before each pass, so one that already holds runs no passes.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			passes(1);
			AppRunner.waitFor(condition, 30);
		}
		// A last wait of up to 1 s decides the result, including when max passes ran out.
		return AppRunner.waitFor(condition, 1000);
	}

	/** Downloads the songs with the app's FileDownloadManager and returns them as MediaManager keeps them. */
	public List<Song> download(int... ids) {
		// Every media player source now reports a duration of 60000 ms.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<Song> songs = new ArrayList<Song>();
		for (int id : ids) {
			Song song = new Song();
			song.setSongID(id);
			FileDownloadManager.getInstance().downloadSong(song);
			// Each song gets up to 30 s to appear in MediaManager.
			if (!AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(id), 30000)) {
				throw new IllegalStateException("song " + id + " was not downloaded");
			}
			// Returns the Song that MediaManager holds, not the one made above.
			songs.add(MediaManager.getInstance().getSongFromMap(id));
		}
		return songs;
	}

	/** Sets the songs as the player's queue and plays the first. */
	public void play(List<Song> songs) {
		// as the song lists of the tab pages do
		Utility.modifyDownloadedSong(songs.get(0), tab.getMusicholicApplication());
		PlayerManager.getInstance().setPlaylist(songs);
		PlayerManager.getInstance().playFullSong(songs.get(0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers an intent to the running tab screen (it is singleTask). */
	public void newIntent(Intent intent) {
		// The controller calls onNewIntent on the existing activity.
		controller.newIntent(intent);
	}

	/** Destroys the tab screen, as leaving the app does, and lets the worker end. */
	public void close() {
		// Skipped when the screen is already destroyed, so close can run twice, as in the widget
		// test that closes and then tears down.
		if (MusicholicTabActivity.isCreated) {
			controller.pause().stop().destroy();
		}
		// Up to 100 rounds of about 50 ms, about 5 s, after which close returns whether or not the
		// worker has ended.
		for (int i = 0; i < 100 && worker.isAlive(); i++) {
			worker.interrupt();
			AppRunner.settle(50);
		}
	}
}
