/*
 * Drives the Facebook features in Robolectric through real clicks. Each test gets a fresh app
 * process and a StubServer in setUp. It reaches the screen it needs through AppRunner or the
 * PlayTooFragmentTest helpers, lets the main looper run with AppRunner.settle, and then checks
 * three things: FacebookManager's login state and recorded shares, the latest toast, and the texts
 * of the alert dialogs. The tab field is shared with tearDown, which logs the FacebookManager
 * singleton out, closes the tab and stops the server, so each test starts disconnected.
 */
package com.gt.musicholic.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragmentTest;
import com.gt.musicholic.fragment.base.setting.SettingFragmentTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Facebook through its stand-in: the connection in Settings, and sharing and dedicating the playing song. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSharingTest {

	private StubServer server;
	/**
	 * Set by each test, either directly or through openSharePanel, so that tearDown can close the
	 * screen the test opened.
	 */
	private MusicholicTabActivity tab;

	@Before
	public void setUp() throws Exception {
		AppRunner.newProcess();
		server = StubServer.start();
		// Every source the media player shadow prepares reports a 5000 ms duration and no
		// preparation delay, so songs can play to their end without real audio.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@After
	public void tearDown() {
		// the stand-in is a singleton, which outlives a test
		if (FacebookManager.getInstance() != null && FacebookManager.getInstance().isLogin()) {
			FacebookManager.getInstance().logout();
		}
		PlayTooFragmentTest.close(tab);
		server.stop();
	}

	@Test
	public void settingsConnectAndDisconnectShowingTheUser() {
		tab = AppRunner.loginToTab("91230003", "quiet123");
		// The first login of this account opens the nickname dialog; cancelling it clears the way
		// to the tab bar.
		AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
		tab.findViewById(R.id.tab_btn_setting).performClick();
		// Lets the settings page finish opening before its switch is flipped.
		AppRunner.settle(300);
		SettingFragmentTest.flip(tab, R.id.page_settings_facebook_switch);
		assertTrue(FacebookManager.getInstance().isLogin());
		// The connected-user label is filled from the manager's login as soon as the switch turns
		// on.
		assertEquals("Chris Wong", text(R.id.page_settings_connected_user));

		SettingFragmentTest.flip(tab, R.id.page_settings_facebook_switch);
		// Turning the switch off asks for confirmation first; button1, the positive button, keeps
		// the connection, as the next assert shows.
		AppRunner.dialog().findViewById(android.R.id.button1).performClick();
		AppRunner.settle(100);
		assertTrue(FacebookManager.getInstance().isLogin());
		SettingFragmentTest.flip(tab, R.id.page_settings_facebook_switch);
		// button2, the negative button, is the choice that disconnects, after which the
		// connected-user label is emptied.
		AppRunner.dialog().findViewById(android.R.id.button2).performClick();
		AppRunner.settle(300);
		assertFalse(FacebookManager.getInstance().isLogin());
		assertEquals("", text(R.id.page_settings_connected_user));
	}

	@Test
	public void sharesThePlayingSongFromNowPlaying() {
		ItemSharePanel panel = openSharePanel();
		panel.findViewById(R.id.item_share_panel_share_to_fb).performClick();
		AppRunner.settle(300);

		// One click on the share button must record exactly one post.
		List<Bundle> shares = FacebookManager.getInstance().getShares();
		assertEquals(1, shares.size());
		// The caption is built from the connected user's name and the playing song's title, the
		// same title the dedicate dialog shows.
		assertEquals("Chris Wong透過Musicholic收聽了 晨潮 - 林雅", shares.get(0).getString("caption"));
		// The regex strips everything up to and including "method=", leaving the server query
		// inside the share link; calling it must return text naming the song's album.
		assertTrue(PlayTooFragmentTest.call(shares.get(0).getString("link").replaceFirst(".*method=", ""), null).contains("Morning Tide"));
		assertEquals("已分享到Facebook。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dedicatesThePlayingSongToASearchedFriend() {
		ItemSharePanel panel = openSharePanel();
		panel.findViewById(R.id.item_share_panel_dedicate_to_friend).performClick();
		AppRunner.settle(300);
		Dialog dialog = AppRunner.dialog();
		ListView friends = dialog.findViewById(R.id.dialog_dtf_friends_listview);
		// Before any search, the list holds all five friends the server returns for the account.
		assertEquals(5, friends.getCount());
		dialog.findViewById(R.id.dialog_dtf_ok_btn).performClick();
		// OK with no friend selected opens an alert instead of going on; its texts are the message
		// and its only button.
		assertEquals("[請選擇一位朋友送出歌曲。, 確定]", AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).toString());
		AppRunner.dialog().dismiss();
		((EditText) dialog.findViewById(R.id.dialog_dtf_search_input)).setText("ch");
		// Searching "ch" keeps only the two names containing it, whatever the case of their
		// letters.
		dialog.findViewById(R.id.dialog_dtf_search_btn).performClick();
		AppRunner.settle(100);
		assertEquals("[Alice Chan, Emily Cheung]", AppRunner.texts(friends).toString());

		// Selects the second of the two remaining rows (position 1, id 1); OK then moves to the
		// confirmation page with that friend and the song.
		friends.performItemClick(friends.getChildAt(1), 1, 1);
		dialog.findViewById(R.id.dialog_dtf_ok_btn).performClick();
		assertEquals("Emily Cheung", ((TextView) dialog.findViewById(R.id.dialog_dtf_friends_name)).getText().toString());
		assertEquals("晨潮", ((TextView) dialog.findViewById(R.id.dialog_dtf_music_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.dialog_dtf_friends_txt)).setText("For the morning");
		dialog.findViewById(R.id.dialog_dtf_ok_btn).performClick();
		// The post ends in the background, so the test polls up to 10000 for the dialog to close
		// before the result alert is read.
		assertTrue(AppRunner.waitFor(() -> !dialog.isShowing(), 10000));
		assertEquals("[已發佈。, 確定]", AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).toString());
	}

	/** Plays a song (another account's, from PlayToo) and opens Now Playing's share panel. */
	private ItemSharePanel openSharePanel() {
		PlayTooFragmentTest.playAs("91230001", "tide2012", 101, 0);
		// The account from the tab's login now has a PlayToo song to play.
		tab = PlayTooFragmentTest.loginAndOpenPlayToo();
		PlayTooFragmentTest.playFullSong(tab);
		// The share button sits behind the More menu, so that menu must open first.
		tab.findViewById(R.id.page_now_playing_more_btn).performClick();
		tab.findViewById(R.id.np_btn_share).performClick();
		ItemSharePanel panel = tab.findViewById(R.id.page_now_playing_share_panel);
		assertTrue(panel.isShown());
		return panel;
	}

	/**
	 * Reads a TextView of the current tab by its id.
	 */
	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}
}
