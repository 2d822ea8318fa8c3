/*
 * Exercises BackendManager's periodic work after a login. That covers uploading and then deleting
 * play-log and rating records, auto-sharing the first song of the day, fetching banners, counting
 * down offline time, and noticing roaming, expired sessions and a shutdown. Each test logs in
 * through RunningTab, runs passes of the worker, and reads back the StubServer's per-account state
 * and the app's database. The pass counts given to passesUntil match the interval of the job being
 * checked. tearDown logs Facebook out and closes the run before stopping the server.
 */
package com.gt.musicholic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RatingBar;

import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.RunningTab;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.pojo.api.common.PlayLogRecord;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The jobs of BackendManager and SongLogManager while the tab screen runs after a login. The
 * worker passes every 10 s; RunningTab.passes runs them without the wait.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendManagerTest {

	/**
	 * The account logged in as 91230001 is recorded by the server under its number with the 852
	 * prefix, so every server lookup uses this form.
	 */
	private static final String MSISDN = "85291230001";

	private StubServer server;
	private RunningTab run;

	/**
	 * Starts the server only if the test has not already done so, which lets a test configure the
	 * server before logging in.
	 */
	private void login() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
		run = RunningTab.login("91230001", "tide2012");
	}

	@After
	public void tearDown() {
		if (FacebookManager.getInstance() != null) {
			FacebookManager.getInstance().logout();
		}
		if (run != null) {
			run.close();
		}
		server.stop();
	}

	/**
	 * The first text in the dialog's view tree is its message.
	 */
	private static String message(AlertDialog dialog) {
		return AppRunner.texts(dialog.getWindow().getDecorView()).get(0);
	}

	private String string(int id) {
		return run.tab.getString(id);
	}

	@Test
	public void playLogIsRecordedUploadedAndDeleted() throws Exception {
		login();
		List<Song> songs = run.download(102, 101);
		run.play(songs);
		// Seven seconds of playback followed by a skip gives exactly one log record: song 102 with
		// a duration of 7.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		PlayerManager.getInstance().playNextSong();

		List<PlayLogRecord> log = DBHelper.getInstance().getPlayLogRecords();
		assertEquals(1, log.size());
		assertEquals("102", log.get(0).getSongId());
		assertEquals(7, log.get(0).getPlaybackDuration());
		// every 31st pass (5 min)
		assertTrue(run.passesUntil(() -> server.lastSong(MSISDN) == 102, 31));
		// Once the server has the play, the local record is deleted.
		assertEquals(0, DBHelper.getInstance().getPlayLogRecords().size());
	}

	@Test
	public void playLogStaysWhenTheServerRefusesTheUpload() throws Exception {
		login();
		run.play(run.download(102, 101));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		PlayerManager.getInstance().playNextSong();
		// Sessions expire after the play is logged, so the upload during the next 31 passes is
		// refused.
		server.expireSessions();

		run.passes(31);
		// 0 means the server has no song recorded for the account; the refused record stays in the
		// database.
		assertEquals(0, server.lastSong(MSISDN));
		assertEquals(1, DBHelper.getInstance().getPlayLogRecords().size());
	}

	@Test
	public void ratingFromNowPlayingIsUploadedAndDeleted() throws Exception {
		login();
		run.play(run.download(101));
		run.tab.clickNowPlayingButton();
		AppRunner.settle(300);
		RatingBar bar = (RatingBar) run.tab.findViewById(R.id.np_rating_bar);
		// what a touch on the bar reports
		bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);

		// The rating is stored locally at once; the upload waits for a later pass.
		assertEquals(1, DBHelper.getInstance().getRatingRecords().size());
		// Integer.valueOf(4).equals is used because server.rating gives no value before the upload
		// arrives.
		assertTrue(run.passesUntil(() -> Integer.valueOf(4).equals(server.rating(MSISDN, 101)), 31));
		assertEquals(0, DBHelper.getInstance().getRatingRecords().size());
	}

	@Test
	public void firstSongOfTheDayIsSharedWhenAutoShareIsOn() throws Exception {
		login();
		// the Facebook switch of the settings page
		FacebookManager.getInstance().login(run.tab);
		run.play(run.download(102, 101));
		PlayerManager.getInstance().playNextSong();

		// every 7th pass (1 min); auto share is on by default
		assertTrue(run.passesUntil(() -> !server.shared(MSISDN).isEmpty(), 7));
		// Only 102, the song playing first, is shared, not 101 played after the skip.
		assertEquals(Arrays.asList(102), server.shared(MSISDN));
		// Another full 7-pass interval must add no second share on the same day.
		run.passes(7);
		assertEquals("shared once a day", 1, server.shared(MSISDN).size());
	}

	@Test
	public void firstSongIsNotSharedWhenAutoShareIsOff() throws Exception {
		login();
		// Auto share is turned off before the Facebook login, so nothing is shared from the start.
		SettingManager.getInstance().setAllowAutoShareToFacebook(false);
		FacebookManager.getInstance().login(run.tab);
		run.play(run.download(102));

		// Eight passes cover a whole 7-pass share interval.
		run.passes(8);
		assertTrue(server.shared(MSISDN).isEmpty());
	}

	@Test
	public void bannerListIsFetchedAndItsFirstBannersStored() throws Exception {
		login();
		// One pass fetches the banner list; the banners are stored afterwards, so the test waits
		// up to 5000 for the third.
		run.passes(1);

		SharedPreferences sp = run.tab.getSharedPreferences("banners.sp", Context.MODE_PRIVATE);
		assertTrue(AppRunner.waitFor(() -> sp.contains("banner3.png"), 5000));
		// stubs/server/data/banners.txt: albums 14, 13, 10
		assertTrue(sp.getString("banner1.png", "").contains("album_id=14"));
		assertTrue(sp.getString("banner3.png", "").contains("album_id=10"));
		// Each banner also stores the action that opens its album page.
		assertTrue(sp.getString("banner1_action", "").contains("albumPage&album_id=14"));
	}

	@Test
	public void offlineTimeRunsOutAndTheDialogGoesOnline() throws Exception {
		server = StubServer.start();
		// The server grants one offline hour, set before login so the login reply carries it.
		server.setOfflineHours(1);
		login();
		// the mode switch of the settings page
		SettingManager.getInstance().changeMode(false);

		// Six passes of 10 s make one minute, so 59 of the 60 minutes remain.
		run.passes(6);
		assertEquals(59, DBHelper.getInstance().getOfflineRemainingMinutes());
		// At most 6 × 59 further passes use up the remaining minutes and bring the expiry dialog.
		assertTrue(run.passesUntil(() -> AppRunner.dialog() != null, 6 * 59));
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		assertEquals(string(R.string.tips_offline_time_exceed), message(dialog));
		// The dialog's negative button exits the app.
		assertEquals(string(R.string.common_exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// The positive button returns to online mode and starts SplashLoginActivity for a new
		// login.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle(100);
		assertTrue(SettingManager.getInstance().isOnlineMode());
		assertEquals(SplashLoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
	}

	@Test
	public void turningToRoamingShowsTheRoamingDialog() throws Exception {
		login();
		run.passes(3);
		// No dialog while not roaming, so the later dialog is caused by the roaming change.
		assertEquals(null, AppRunner.dialog());
		server.setRoaming(true);

		// checked every 3rd pass, through the proxy
		assertTrue(run.passesUntil(() -> AppRunner.dialog() != null, 3));
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		assertEquals(string(R.string.tips_under_roaming_when_app_running), message(dialog));
		// The roaming dialog's positive button offers offline mode.
		assertEquals(string(R.string.settings_offline), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void aWorkerThatRunsOnlyAfterTheShutdownEndsAtOnce() throws Exception {
		login();
		BackendManager backend = BackendManager.getInstance();
		// Once the run is closed, a worker started late must return at once rather than loop; join
		// waits up to 5000 ms.
		run.close();
		// the thread of startThread, had it been scheduled only now
		Thread late = new Thread(backend);
		late.start();
		late.join(5000);
		assertFalse(late.isAlive());
	}

	@Test
	public void expiredSessionShowsTheExpiryDialogThatExits() throws Exception {
		login();
		// Any call made on a pass after this point is refused, so the expiry dialog shows within
		// one 3-pass check.
		server.expireSessions();

		assertTrue(run.passesUntil(() -> AppRunner.dialog() != null, 3));
		AlertDialog dialog = (AlertDialog) AppRunner.dialog();
		assertEquals(string(R.string.common_session_expire_tips), message(dialog));
		// its only button leaves the app (UIFactory.ListenerExitApp, which ends the process)
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(string(R.string.OK), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}
}
