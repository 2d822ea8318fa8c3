/*
 * Follows two ways of adding downloaded songs to a user playlist through ItemPlaylistDialog.
 * First, a song selected in SongFragment goes into a playlist created from the dialog; then the
 * song playing in Now Playing is added to that same playlist. The result is read back from
 * PlaylistAndBannerManager by playlist name, which checks both the new playlist and the order of
 * its songs.
 */
package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.np.NowplayingFragment;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding songs to a playlist through ItemPlaylistDialog, from SongFragment's selection and from Now Playing. */
@RunWith(RobolectricTestRunner.class)
public class ItemPlaylistDialogTest {
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.stop();
		}
	}

	@Test
	public void selectedSongGoesIntoANewPlaylistAndNowPlayingsSongIntoAChosenOne() throws Exception {
		r = MySongRunner.start(101, 104);
		r.openMySong();
		r.tapRow(0, DownloadedSongsFragment.class);
		r.tapRow(0, SongFragment.class);
		r.row("石路").findViewById(R.id.item_standard_list_item_operation_button).performClick();
		r.click(R.id.btn_done);
		Dialog playlists = AppRunner.dialog();
		playlists.findViewById(R.id.dialog_playtoo_create_playlist).performClick();
		// Lets the create dialog open over the playlist dialog before it is looked up.
		AppRunner.settle(200);
		Dialog create = AppRunner.dialog();
		((EditText) create.findViewById(R.id.dialog_playtoo_create_playlist_input_name)).setText("Road Trip");
		create.findViewById(R.id.dialog_playtoo_create_playlist_create).performClick();
		AppRunner.settle(200);
		// Creating the playlist also closes the playlist dialog that the selection opened.
		assertFalse(playlists.isShowing());
		assertEquals(List.of(104), songsOf("Road Trip"));

		MySongRunner.playable();
		r.tapRow("晨潮", NowplayingFragment.class);
		r.click(R.id.page_now_playing_more_btn);
		// Lets 300 ms of looper time pass after the more button, before the add-to-playlist button
		// is tapped.
		MySongRunner.pass(300);
		r.click(R.id.np_btn_add2playlist);
		ListView list = (ListView) AppRunner.dialog().findViewById(R.id.dialog_playtoo_playlist);
		MySongRunner.tap(list, MySongRunner.rowOf(list, "Road Trip"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.settle(200);
		// The playing song is appended after the one added first.
		assertEquals(List.of(104, 101), songsOf("Road Trip"));
	}

	/**
	 * Looks up the playlist id by name, then collects the ids of its songs in playlist order.
	 */
	private static List<Integer> songsOf(String playlist) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Song s : PlaylistAndBannerManager.getInstance().findNormalSongsOfPlaylist(DBHelper.getInstance().getPlaylistIdByName(playlist))) {
			ids.add(s.getSongID());
		}
		return ids;
	}
}
