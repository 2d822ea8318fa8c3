/*
 * Logs the quiet account in against a fresh stub server, opens the Settings tab and works each
 * control by touch or click. It then checks SettingManager, the texts shown and, through a new
 * login call, what the server stores. flip sends a finger's down and up to a switch's knob, and
 * edit opens a row's input and submits it with the done action. profile cuts the nickname, status
 * and sharing fields out of a login reply. Helpers from PlayTooFragmentTest log in, play and close
 * the tab, and tearDown shuts the tab before it stops the server.
 */
package com.gt.musicholic.fragment.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.LoginWithOptionActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragmentTest;
import com.gt.musicholic.item.ItemMaximumStorageListItem;
import com.gt.musicholic.manager.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The Settings tab, each control used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private StubServer server;
	private MusicholicTabActivity tab;

	@Before
	public void setUp() throws Exception {
		AppRunner.newProcess();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		PlayTooFragmentTest.close(tab);
		server.stop();
	}

	@Test
	public void nicknameAndStatusEditsAreSavedOnTheServerAndShown() {
		tab = openSettings();
		edit(tab, R.id.page_settings_nickname_layout, R.id.page_settings_nickname_input, "Quiet Two");
		// Each edit is submitted with the done action, and the row's text is polled for up to 10 s
		// before the next edit.
		assertTrue(AppRunner.waitFor(() -> text(tab, R.id.page_settings_nickname).equals("Quiet Two"), 10000));
		edit(tab, R.id.page_settings_status_layout, R.id.page_settings_status_input, "Out walking");
		assertTrue(AppRunner.waitFor(() -> text(tab, R.id.page_settings_status).equals("Out walking"), 10000));

		// A new login call reads the profile back from the server, so this checks what was stored,
		// not only what the screen shows.
		String profile = profile();
		assertTrue(profile, profile.contains("<user_nickname>Quiet Two</user_nickname><user_status>Out walking</user_status>"));
	}

	@Test
	public void aRefusedEditTellsOfTheFailureAndKeepsTheOldNickname() {
		tab = openSettings();
		// Expiring the sessions makes the server refuse the next edit.
		server.expireSessions();
		edit(tab, R.id.page_settings_nickname_layout, R.id.page_settings_nickname_input, "Quiet Two");
		assertTrue(AppRunner.waitFor(() -> "未能更新你的資料。".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the failure toast, the row must still show the earlier nickname.
		assertEquals("Quiet One", text(tab, R.id.page_settings_nickname));
	}

	@Test
	public void languageSwitchesTheWholeTabScreen() {
		tab = openSettings();
		// One flip switches to English. The decor view's texts must include English labels and end
		// with the tab bar's five labels.
		flip(tab, R.id.page_settings_lang_switch);
		assertEquals(SettingManager.LANGUAGE_TYPE.EN, SettingManager.getInstance().getCurrentLanguage());
		String shown = AppRunner.texts(tab.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("Nickname") && shown.endsWith("My Songs, Library, PlayToo, Search, Settings]"));

		// A second flip returns to the Chinese labels.
		flip(tab, R.id.page_settings_lang_switch);
		shown = AppRunner.texts(tab.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("暱稱") && shown.endsWith("我的歌曲, 音樂庫, PlayToo, 搜尋, 設定]"));
	}

	@Test
	public void goingOnlineAfterAnOfflineLaunchAsksToRestartAndOffersNoStatusEdit() {
		tab = openSettings();
		// Going offline and then finishing and closing the tab ends this session before the new
		// launch.
		flip(tab, R.id.page_settings_mode_switch);
		assertFalse(SettingManager.getInstance().isOnlineMode());
		tab.finish();
		PlayTooFragmentTest.close(tab);
		// the offline start is a new process: it has no login result
		ReflectionHelpers.setField(tab.getMusicholicApplication(), "loginResult", null);
		// The splash screen is launched again, and the test follows it to the tab screen within 10
		// s.
		Robolectric.buildActivity(SplashLoginActivity.class).setup();
		MusicholicTabActivity offline = tab = AppRunner.followTo(MusicholicTabActivity.class, 10000);
		offline.findViewById(R.id.tab_btn_setting).performClick();
		AppRunner.settle(300);
		// Opening Settings offline shows no dialog, and tapping the status row leaves its input
		// invisible.
		assertNull(AppRunner.dialog());
		offline.findViewById(R.id.page_settings_status_layout).performClick();
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.page_settings_status_input).getVisibility());

		// Switching back to online mode stores the change at once but shows a dialog asking for a
		// restart.
		flip(offline, R.id.page_settings_mode_switch);
		assertTrue(SettingManager.getInstance().isOnlineMode());
		assertEquals("[請重新啟動Musicholic以使用在線模式。, 確認]", AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).toString());
	}

	@Test
	public void cdSpinningStopsAndStartsThePlayingDisc() {
		// Every media source plays for 5 s under Robolectric, so the downloaded song can start.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		PlayTooFragmentTest.playAs("91230001", "tide2012", 101, 0);
		tab = PlayTooFragmentTest.loginAndOpenPlayToo();
		// PlayToo is used to download and play a song so that the disc is already turning before
		// Settings is opened.
		PlayTooFragmentTest.playFullSong(tab);
		assertTrue(ReflectionHelpers.getField(tab.getCDCover(), "isCDRotate"));
		// Back leaves Now Playing before the settings tab button is tapped.
		back(tab);
		tab.findViewById(R.id.tab_btn_setting).performClick();
		AppRunner.settle(300);

		// Turning the setting off stops the disc at once, and turning it back on restarts the disc
		// while the song still plays.
		flip(tab, R.id.page_settings_cd_spining_switch);
		assertFalse(SettingManager.getInstance().getCDSpining());
		assertFalse(ReflectionHelpers.getField(tab.getCDCover(), "isCDRotate"));
		flip(tab, R.id.page_settings_cd_spining_switch);
		assertTrue(ReflectionHelpers.getField(tab.getCDCover(), "isCDRotate"));
	}

	@Test
	public void sharingWhatIListenToIsSentWithMyStatus() {
		tab = openSettings();
		flip(tab, R.id.page_settings_share_playtoo_switch);
		// Polls the server's profile until sharing shows as on. Then the whole profile and the
		// login result kept in the app are checked.
		AppRunner.waitFor(() -> profile().contains("<is_sharing_mylistening>true"), 10000);
		String profile = profile();
		// Nickname and status keep their earlier values, so the share flag travels together with
		// them.
		assertTrue(profile, profile.contains("<user_nickname>Quiet One</user_nickname><user_status>Busy</user_status><is_sharing_mylistening>true"));
		assertTrue(tab.getMusicholicApplication().getLoginResult().isSharingMyListening());
	}

	@Test
	public void playlistSyncAndAutoShareSwitchesAreKept() {
		tab = openSettings();
		// Both switches start on. One flip each turns them off, and a second flip of sync turns it
		// back on.
		flip(tab, R.id.page_settings_sync_playlist_switch);
		flip(tab, R.id.page_settings_auto_share_switch);
		assertFalse(SettingManager.getInstance().getSyncPlaylist());
		assertFalse(SettingManager.getInstance().isAllowAutoShareToFacebook());
		flip(tab, R.id.page_settings_sync_playlist_switch);
		assertTrue(SettingManager.getInstance().getSyncPlaylist());
	}

	@Test
	public void storageLimitIsPickedFromTheListWithDone() {
		tab = openSettings();
		tab.findViewById(R.id.page_settings_memory_settings).performClick();
		AppRunner.settle(300);
		TextView limit = tab.findViewById(R.id.page_memory_settings_unlimited_songs_btn);
		// The memory page's button starts at unlimited, and tapping it opens a popup with the list
		// of limits.
		assertEquals("無限歌曲", limit.getText().toString());
		limit.performClick();
		AppRunner.settle(300);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.page_memory_settings_list);
		((ItemMaximumStorageListItem) list.getChildAt(2)).getChildAt(1).performClick();
		popup.getContentView().findViewById(R.id.page_memory_settings_unlimited_songs_menu_done_btn).performClick();

		assertFalse(popup.isShowing());
		assertEquals("200", limit.getText().toString());
		assertEquals(200, SettingManager.getInstance().getMaximumMemoryStorage());
	}

	@Test
	public void userTipsOpenAndTheVersionIsShown() {
		tab = openSettings();
		assertEquals("版本 1.0", text(tab, R.id.page_settings_version));
		tab.findViewById(R.id.page_settings_user_tips).performClick();
		AppRunner.settle(300);
		WebView tips = tab.findViewById(R.id.page_user_tips_webview);
		// The user tips page loads a bundled HTML asset into its WebView, which is read back
		// through the WebView's shadow.
		assertEquals("file:///android_asset/user_tips_b5.html", Shadows.shadowOf(tips).getLastLoadedUrl());
	}

	@Test
	public void logoutReturnsToTheLoginPageAndForgetsTheAccount() {
		tab = openSettings();
		tab.findViewById(R.id.page_settings_logout).performClick();
		AppRunner.settle(100);
		// button2 is the dialog's negative button, and here it confirms the logout.
		AppRunner.dialog().findViewById(android.R.id.button2).performClick();
		assertTrue(AppRunner.followTo(LoginWithOptionActivity.class, 5000) != null);
		assertTrue(tab.isFinishing());
		// The app keeps no last account after logout.
		assertNull(((MusicholicApplication) RuntimeEnvironment.getApplication()).getLastAccount());
	}

	/** Logs in as the quiet account, closes the first login's nickname dialog and opens Settings. */
	static MusicholicTabActivity openSettings() {
		MusicholicTabActivity tab = AppRunner.loginToTab("91230003", "quiet123");
		AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
		tab.findViewById(R.id.tab_btn_setting).performClick();
		// The 300 ms settle lets the Settings page show before its views are looked up.
		AppRunner.settle(300);
		return tab;
	}

	/** Taps a switch (an ItemSwitcher) as a finger would: down and up on its knob. */
	public static void flip(Activity activity, int switcherId) {
		View knob = activity.findViewById(switcherId).findViewById(R.id.item_switcher_switch);
		long now = SystemClock.uptimeMillis();
		// Coordinates 1,1 fall inside the knob, and down then up 50 ms later make a tap, not a
		// drag.
		knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		AppRunner.settle(300);
	}

	/** Presses the back key. */
	public static void back(Activity activity) {
		// Both down and up are dispatched, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRunner.settle(300);
	}

	private static void edit(Activity activity, int rowId, int inputId, String typed) {
		activity.findViewById(rowId).performClick();
		EditText input = activity.findViewById(inputId);
		assertEquals(View.VISIBLE, input.getVisibility());
		input.setText(typed);
		// The done editor action submits the edit, as the keyboard's done key would.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What the server keeps of the quiet account (nickname, status, sharing), as its login reply tells. */
	private static String profile() {
		String login = PlayTooFragmentTest.call("login&logintype=all&msisdn=91230003&password=quiet123", null);
		// Keeps the text from <user_nickname> up to <is_version_compatible>, which covers
		// nickname, status and sharing. If either tag is missing, substring throws.
		return login.substring(login.indexOf("<user_nickname>"), login.indexOf("<is_version_compatible>"));
	}
}
