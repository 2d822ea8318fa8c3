/*
 * Builds PlayToo's data the way clients would, by logging accounts in and uploading play logs
 * against the stub server. It then logs in as another account and checks the list that the PlayToo
 * tab shows. The static helpers (playAs, call, loginAndOpenPlayToo, playFullSong, close, list,
 * find) are also used by the settings tests. Each test starts a new process and a new server, and
 * tearDown closes the tab before it stops the server.
 */
package com.gt.musicholic.fragment.base.playtoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.adapter.UserListAdapter;
import com.gt.musicholic.item.PlayTooListItemView;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** PlayToo: what the other accounts last played, as the server keeps it from their play logs. */
@RunWith(RobolectricTestRunner.class)
public class PlayTooFragmentTest {

	private StubServer server;
	private MusicholicTabActivity tab;

	@Before
	public void setUp() throws Exception {
		AppRunner.newProcess();
		server = StubServer.start();
		// Robolectric's MediaPlayer plays any source it is given, for five seconds
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@After
	public void tearDown() {
		close(tab);
		server.stop();
	}

	@Test
	public void listsWhatOthersPlayAndReloadsOnASecondTap() throws Exception {
		// One play log by another account gives one row, whose texts are the song title and that
		// account's nickname.
		playAs("91230001", "tide2012", 101, 0);
		tab = loginAndOpenPlayToo();
		PlayTooListItemView row = (PlayTooListItemView) list(tab).getChildAt(0);
		assertEquals(1, list(tab).getCount());
		assertEquals("[晨潮, Ada Fan]", AppRunner.texts(row).toString());
		assertEquals("Listening all day", row.getData().getUserStatus());

		// A second account logs a play one minute later. Tapping the PlayToo tab again reloads the
		// list, and the newer play comes first.
		playAs("91230002", "nightbus", 105, 1);
		tab.findViewById(R.id.tab_btn_playtoo).performClick();
		assertTrue(AppRunner.waitFor(() -> list(tab).getCount() == 2, 10000));
		assertEquals("[夜車, Night Owl]", AppRunner.texts(list(tab).getChildAt(0)).toString());
	}

	@Test
	public void showsNoResultWhileNobodySharesWhatTheyPlay() {
		// The only play log is the quiet account's, and that account starts with sharing off (the
		// settings tests turn it on). So the list stays empty and the no-result tip shows.
		playAs("91230003", "quiet123", 101, 0);
		tab = AppRunner.loginToTab("91230002", "nightbus");
		AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
		tab.findViewById(R.id.tab_btn_playtoo).performClick();
		// find skips hidden views, so the tip counts only once it is actually shown.
		assertTrue(AppRunner.waitFor(() -> find(tab.getWindow().getDecorView(), R.id.result_tip) != null, 10000));
		assertEquals("沒有結果", ((android.widget.TextView) find(tab.getWindow().getDecorView(), R.id.result_tip)).getText().toString());
		assertEquals(0, list(tab).getCount());
	}

	@Test
	public void titlePlaysThePreviewAndARowTheDownloadedSong() {
		playAs("91230001", "tide2012", 101, 0);
		tab = loginAndOpenPlayToo();
		PlayTooListItemView row = (PlayTooListItemView) list(tab).getChildAt(0);
		row.findViewById(R.id.item_standard_list_item_title).performClick();
		// A title tap plays the preview, which the player then holds as its current preview.
		assertTrue(AppRunner.waitFor(() -> PlayerManager.getInstance().getCurrentPlayingPreview() != null, 10000));
		assertEquals(101, PlayerManager.getInstance().getCurrentPlayingPreview().getSongID());

		playFullSong(tab);
		// Playing the full song must clear the preview.
		assertNull(PlayerManager.getInstance().getCurrentPlayingPreview());
	}

	/** Logs in as the quiet account, closes the first login's nickname dialog and opens PlayToo. */
	public static MusicholicTabActivity loginAndOpenPlayToo() {
		MusicholicTabActivity tab = AppRunner.loginToTab("91230003", "quiet123");
		AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
		tab.findViewById(R.id.tab_btn_playtoo).performClick();
		// Waits until the list exists and has laid out at least one row, because callers read
		// getChildAt(0) straight away.
		assertTrue(AppRunner.waitFor(() -> list(tab) != null && list(tab).getChildCount() > 0, 10000));
		return tab;
	}

	/** Shuts the tab screen's managers and threads down, as its destruction does. */
	public static void close(MusicholicTabActivity tab) {
		if (tab != null) {
			tab.requestDestroy();
		}
	}

	/** Downloads the first PlayToo row's song with its download button, then plays it with a tap on the row. */
	public static void playFullSong(MusicholicTabActivity tab) {
		PlayTooListItemView row = (PlayTooListItemView) list(tab).getChildAt(0);
		// The id is taken before the download so that the wait can poll for that song's file.
		int songId = row.getData().getSongIdInt();
		row.findViewById(R.id.item_standard_list_item_operation_button).performClick();
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(songId), 20000));
		AppRunner.settle(500);
		ListView list = list(tab);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(AppRunner.waitFor(() -> PlayerManager.getInstance().isFullSongPlaying(), 10000));
		assertEquals(songId, PlayerManager.getInstance().getCurrentFullSong().getSongID());
		// The more button is shown only once the Now Playing page has opened.
		assertNotNull(find(tab.getWindow().getDecorView(), R.id.page_now_playing_more_btn));
	}

	/** The shown PlayToo list. */
	public static ListView list(Activity activity) {
		// Matches by adapter type, passing an id of 0 that is not used, so the list is found
		// whatever its id is.
		return find(activity.getWindow().getDecorView(), 0, UserListAdapter.class);
	}

	/** The first shown view with the id under root, or null. */
	public static View find(View root, int id) {
		return find(root, id, null);
	}

	private static <T extends View> T find(View view, int id, Class<?> adapter) {
		// Hidden views and their whole subtrees are skipped, so a view on a page behind the shown
		// one is never returned.
		if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
			return null;
		}
		// With no adapter, the view's id decides. With an adapter, the view must be a ListView
		// whose adapter is an instance of that class.
		if (adapter == null ? view.getId() == id : view instanceof ListView && adapter.isInstance(((ListView) view).getAdapter())) {
			@SuppressWarnings("unchecked")
			T found = (T) view;
			return found;
		}
		// The search is depth-first in child order, so the first match in that order wins.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), id, adapter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Makes an account play a song, minutesLater after now, through the server's own calls: a login and a play log upload. */
	public static void playAs(String account, String password, int songId, int minutesLater) {
		String login = call("login&logintype=all&msisdn=" + account + "&password=" + password, null);
		// Takes the text between <sid> and </sid> in the login reply. If the tag is missing,
		// replaceAll leaves the whole reply, and that is sent as the sid.
		String sid = login.replaceAll(".*<sid>(.*?)</sid>.*", "$1");
		// The time uses unpadded y-M-d H:m:s and is shifted by minutesLater. For example, 1 adds
		// 60000 ms, so the plays can be ordered.
		String time = new SimpleDateFormat("y-M-d H:m:s").format(new Date(System.currentTimeMillis() + minutesLater * 60000L));
		// The body is one comma-separated log line ending in a newline, with the song id first and
		// the time fourth. The reply must contain success.
		assertTrue(call("upload&kind=playLog&sid=" + sid, songId + ",ANDROID_NEW,false," + time + ",30\n").contains("success"));
	}

	/** A call to the server, as the app's URLs make it (POSTed when there is a body); returns the reply. */
	public static String call(String query, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.tunes.example/stub/api.do?method=" + query).openConnection();
			// Setting doOutput makes HttpURLConnection send a POST. Without a body, the request is
			// a GET.
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Reading the input stream sends the request, and an error status makes it throw. Any
			// exception is rethrown unchecked, so callers need no throws clause.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
