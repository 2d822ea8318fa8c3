/*
 * Drives the My Song tests from start to finish. start resets the app's static managers, starts
 * the StubServer, logs in to the tab screen and downloads the given songs; stop ends the
 * background thread, the screen and the server. In between, the tap and click helpers settle the
 * main looper after each action, while page, list, rows and row read the fragment shown in the tab
 * content and its laid-out list. Because managers live in static fields, shutdownManagers and
 * stopBackend must run before a new tab screen is built, and both start and restart do so.
 */
package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.manager.SongLogManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.PlaylistSummary;
import com.gt.musicholic.pojo.api.common.Song;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The My Song tests' way in: a login to the tab screen with downloaded songs, and the pages the taps open. */
public final class MySongRunner {
	/**
	 * Kept so that restart can carry on with the same server and stop can end it.
	 */
	private final StubServer server;
	public final MusicholicTabActivity tab;

	private MySongRunner(StubServer server, MusicholicTabActivity tab) {
		this.server = server;
		this.tab = tab;
	}

	/**
	 * Logs in (dismissing the first login's nickname dialog) with the playlist sync setting off, so
	 * that BackendManager's passes leave the playlists alone, and downloads the songs through
	 * FileDownloadManager.
	 */
	public static MySongRunner start(int... songIds) throws Exception {
		return start(false, songIds);
	}

	public static MySongRunner start(boolean sync, int... songIds) throws Exception {
		// Managers are reset before the server starts and the login runs, so the new tab screen
		// gets fresh ones.
		shutdownManagers();
		StubServer server = StubServer.start();
		MusicholicTabActivity tab = AppRunner.loginToTab("91230002", "nightbus");
		// Set after login, on the SettingManager that shutdownManagers created anew.
		SettingManager.getInstance().changeSyncPlaylist(sync);
		Dialog nickname = AppRunner.dialog();
		// Not every login shows this dialog, so it is dismissed only when present.
		if (nickname != null) {
			nickname.findViewById(R.id.dialog_input_nickname_cancel).performClick();
		}
		// Songs download one at a time. Each must reach MediaManager within 30 s before the next
		// is requested, so a failure names the song that did not arrive.
		for (int id : songIds) {
			Song song = new Song();
			song.setSongID(id);
			FileDownloadManager.getInstance().downloadSong(song);
			assertTrue("song " + id + " downloaded", AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(id), 30000));
		}
		AppRunner.settle(300);
		return new MySongRunner(server, tab);
	}

	/**
	 * The app keeps its managers in static fields, which outlive a test (on the phone the process
	 * ends with the tab screen): a new tab screen would reuse those of an earlier test, bound to its
	 * application and session.
	 */
	private static void shutdownManagers() throws Exception {
		// Each manager is shut down only if its instance exists, so a first test with nothing
		// initialised passes through.
		if (FileDownloadManager.getInstance() != null) {
			FileDownloadManager.getInstance().shutdown();
		}
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().shutdown();
		}
		if (BackendManager.getInstance() != null) {
			// its shutdown also shuts SongLogManager down
			SongLogManager.init((MusicholicApplication) RuntimeEnvironment.getApplication());
		}
		stopBackend();
		if (SongLogManager.getInstance() != null) {
			SongLogManager.getInstance().shutdown();
		}
		MediaManager.shutdown();
		DBHelper.shutdown();
		// These two are reset by setting their private static instance field to null by
		// reflection; a class without that field makes getDeclaredField throw
		// NoSuchFieldException.
		for (Class<?> type : new Class<?>[] { PlaylistAndBannerManager.class, SettingManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// SettingManager is created again at once, so the login and the sync setting that follow
		// have one.
		SettingManager.init((MusicholicApplication) RuntimeEnvironment.getApplication());
	}

	/**
	 * Shuts BackendManager down and waits for the threads of those shut down, which make one more
	 * pass after their sleep: with the session of their test, a later test's server would answer
	 * that it expired.
	 */
	private static void stopBackend() throws Exception {
		if (BackendManager.getInstance() != null) {
			BackendManager.getInstance().shutdown();
		}
		// Scans every live thread and joins, for up to 15 s each, any thread whose stack is inside
		// BackendManager's run. The break stops scanning a thread's stack once that thread has
		// been joined.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : thread.getStackTrace()) {
				if (e.getClassName().equals(BackendManager.class.getName()) && e.getMethodName().equals("run")) {
					thread.join(15000);
					break;
				}
			}
		}
	}

	/** Lets Robolectric's MediaPlayer play the sources the app gives it. */
	static void playable() {
		// Every source is reported as 10000 ms long and ready without delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** The names of the playlists of a summary, in order. */
	public static List<String> names(PlaylistSummary summary) {
		List<String> out = new ArrayList<String>();
		for (Playlist p : summary.getPlaylists()) {
			out.add(p.getPlaylistName());
		}
		return out;
	}

	/** Lets the looper's clock pass the time, running what falls due. */
	public static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Then settles, so that whatever the elapsed time set off has finished.
		AppRunner.settle(100);
	}

	/** Taps the shown view with the id in the shown page. */
	public void click(int id) {
		// If no shown view in the page has the id, shown returns null and performClick throws
		// NullPointerException.
		shown(page(Fragment.class).getView(), id).performClick();
		AppRunner.settle(200);
	}

	/** Closes the tab screen and starts the app again from the launcher, which logs in with the account kept. */
	MySongRunner restart() throws Exception {
		// Stops the background thread before destroying the screen, then resets the managers so
		// the launcher's login builds fresh ones.
		stopBackend();
		tab.requestDestroy();
		shutdownManagers();
		Robolectric.buildActivity(SplashLoginActivity.class).setup();
		// The same server carries on, and followTo waits up to 20 s for the tab screen.
		MySongRunner again = new MySongRunner(server, AppRunner.followTo(MusicholicTabActivity.class, 20000));
		SettingManager.getInstance().changeSyncPlaylist(false);
		return again;
	}

	/**
	 * Leaves the managers as they are; the next start resets them.
	 */
	public void stop() throws Exception {
		stopBackend();
		tab.requestDestroy();
		server.stop();
	}

	/** Taps the My Song tab. */
	public MysongFragment openMySong() {
		tab.findViewById(R.id.tab_btn_mysong).performClick();
		AppRunner.settle(200);
		return page(MysongFragment.class);
	}

	/** Taps My playlists in My Song's menu; while a sync is due, the page waits for it before it draws its list. */
	public MyPlaylistFragment openMyPlaylists() {
		openMySong();
		MyPlaylistFragment page = tapRow(1, MyPlaylistFragment.class);
		// The wait's result is ignored: if the list stays empty for 5 s, the caller's own check of
		// the rows is what fails.
		AppRunner.waitFor(() -> !rows().isEmpty(), 5000);
		return page;
	}

	/** Taps the shown header's back button. */
	public void back() {
		shown(tab.getWindow().getDecorView(), R.id.btn_back).performClick();
		AppRunner.settle(200);
	}

	/** The shown view with the id under root, or null. */
	static View shown(View root, int id) {
		// A hidden view hides its whole subtree, even children that are marked visible.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Searches depth first and returns the first match in child order.
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The page shown now, as the given class. */
	public <T extends Fragment> T page(Class<T> type) {
		Fragment f = tab.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// isInstance(null) is false, so with no page shown this fails with "page is null";
		// page(Fragment.class) accepts any page that is present.
		assertTrue("page is " + f, type.isInstance(f));
		return type.cast(f);
	}

	ListView list() {
		return (ListView) page(Fragment.class).getView().findViewById(R.id.common_listview);
	}

	/** Taps the row at the position of the shown page's list and returns the page it opens. */
	public <T extends Fragment> T tapRow(int position, Class<T> next) {
		tap(list(), position);
		return page(next);
	}

	/** Taps the row whose texts hold the text and returns the page it opens. */
	public <T extends Fragment> T tapRow(String text, Class<T> next) {
		return tapRow(rowOf(list(), text), next);
	}

	/** The shown row of the page's list whose texts hold the text. */
	public View row(String text) {
		return row(list(), text);
	}

	/** The texts of the rows of the shown page's list. */
	public List<String> rows() {
		return rows(list());
	}

	static void tap(ListView list, int position) {
		layout(list);
		// A ListView's children are only its laid-out rows, so the list position becomes a child
		// index by subtracting the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AppRunner.settle(200);
	}

	static View row(ListView list, String text) {
		return list.getChildAt(rowOf(list, text) - list.getFirstVisiblePosition());
	}

	/**
	 * Returns the first row whose joined text contains the text, so part of a row, such as a song
	 * title, finds it; with no match it fails and lists every row. The index counts laid-out
	 * children, so it equals the list position only while the first visible position is 0.
	 */
	static int rowOf(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	static List<String> rows(ListView list) {
		layout(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's texts are joined with " | ", so a song row with a title and an artist
			// reads as title | artist.
			out.add(String.join(" | ", AppRunner.texts(list.getChildAt(i))));
		}
		return out;
	}

	/** Lays out the window of the view, as the phone would before showing it. */
	private static void layout(View view) {
		AppRunner.settle(100);
		View root = view.getRootView();
		// Measures the whole window at exactly 480 by 2000 pixels and lays it out. A ListView
		// creates its row children only in this pass, so without it getChildAt finds nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
	}
}
