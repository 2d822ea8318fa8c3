/*
 * Each test logs in against the stub server, downloads songs 101 and 102, plays them and creates
 * one widget. The helpers look up views in the widget's current view tree, click them and then
 * settle the looper, so that the click reaches the player and the widget is updated. The tests
 * cover the playback controls, the picture opening the queue, an empty queue, and the widget after
 * the tab screen closes.
 */
package com.gt.musicholic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.fragment.base.np.NpPlaylistFragment;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The home-screen widget while the tab screen plays downloaded songs, and after it has gone. */
@RunWith(RobolectricTestRunner.class)
public class MyWidgetProviderTest {

	private StubServer server;
	private RunningTab run;
	private List<Song> songs;
	/**
	 * The widget id returned by createWidget.
	 */
	private int widget;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		run = RunningTab.login("91230001", "tide2012");
		songs = run.download(101, 102);
		run.play(songs);
		// As on a phone, each update replaces the widget's views whole.
		shadowOf(manager()).setAlwaysRecreateViewsDuringUpdate(true);
		widget = shadowOf(manager()).createWidget(MyWidgetProvider.class, R.layout.appwidget_layout);
	}

	@After
	public void tearDown() {
		run.close();
		server.stop();
	}

	private static AppWidgetManager manager() {
		return AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private View view(int id) {
		// The view is looked up afresh on each call, because every update replaces the widget's
		// views.
		return shadowOf(manager()).getViewFor(widget).findViewById(id);
	}

	private void tap(int id) {
		view(id).performClick();
		// 100 ms lets the click's work, the player and the widget update run.
		AppRunner.settle(100);
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private String songInfo() {
		return ((TextView) view(R.id.widget_song_info)).getText().toString();
	}

	@Test
	public void widgetShowsThePlayingSongAndItsButtonsReachThePlayer() {
		PlayerManager player = PlayerManager.getInstance();
		// The song info starts with the song name followed by a line break.
		assertTrue(songInfo().startsWith(songs.get(0).getSongName() + "\n"));
		assertTrue(shown(R.id.widget_btn_pause));

		tap(R.id.widget_btn_pause);
		assertFalse(player.isFullSongPlaying());
		assertTrue(shown(R.id.widget_btn_play));
		tap(R.id.widget_btn_play);
		assertTrue(player.isFullSongPlaying());

		tap(R.id.widget_btn_next);
		assertEquals(102, player.getCurrentFullSong().getSongID());
		assertTrue(songInfo().startsWith(songs.get(1).getSongName() + "\n"));
		tap(R.id.widget_btn_previous);
		assertEquals(101, player.getCurrentFullSong().getSongID());

		// After a tap, the shuffle and repeat buttons are swapped for their other variants.
		tap(R.id.widget_btn_shuffle_off);
		assertTrue(player.isShuffleMode());
		assertTrue(shown(R.id.widget_btn_shuffle_on));
		tap(R.id.widget_btn_repeat_off);
		assertEquals(10, player.getPlayMode());
		assertTrue(shown(R.id.widget_btn_repeat_song));
	}

	private void tabOnTop() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The Robolectric ActivityManager then reports exactly this one task, with the tab screen
		// on top.
		task.topActivity = new ComponentName(run.tab, MusicholicTabActivity.class);
		ActivityManager am = (ActivityManager) run.tab.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	@Test
	public void widgetPictureOpensThePlayingQueue() {
		tabOnTop();
		tap(R.id.widget_album_image);
		Intent intent = AppRunner.nextStarted();
		assertEquals(MusicholicTabActivity.class.getName(), intent.getComponent().getClassName());
		// The extra asks the tab screen to show the playing queue.
		assertTrue(intent.getBooleanExtra("goto_playlist", false));
		// The started intent is only recorded, so it is handed to the running screen through its
		// controller.
		run.newIntent(intent);
		// Moving the clock 500 ms runs the delayed main-thread work, and settle then gives
		// background threads time.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		AppRunner.settle(100);
		assertTrue(run.tab.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof NpPlaylistFragment);
	}

	@Test
	public void playerNewsWithAnEmptyQueueOpensNothing() {
		tabOnTop();
		PlayerManager.getInstance().setPlaylist(new ArrayList<Song>());
		run.tab.sendBroadcast(new Intent(PlayerManager.ACTION_PLAYER_STATUS_UPDATED));
		AppRunner.settle(100);
		// With an empty queue, no screen is started.
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void widgetIsClearedWithThePlayerAndThenStartsTheApp() {
		run.close();
		// Once the tab screen is closed, the widget's song info is blank.
		assertEquals("", songInfo().trim());

		tap(R.id.widget_btn_play);
		// With the player gone, the play button starts the splash login screen instead.
		assertEquals(SplashLoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
	}
}
