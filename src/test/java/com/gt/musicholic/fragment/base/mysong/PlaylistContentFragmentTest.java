/*
 * Starts with songs 101 and 104 set up and opens the My Downloaded Song playlist. In edit mode it
 * deletes one song, then checks that the list and the stored playlist both shrank. Last, it taps
 * the remaining song and checks that it plays in full.
 */
package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.np.NowplayingFragment;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A playlist's songs (PlaylistContentFragment): the list, removing a song from it, playing one. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistContentFragmentTest {
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.stop();
		}
	}

	@Test
	public void listsThePlaylistsSongsRemovesOneAndPlaysOne() throws Exception {
		r = MySongRunner.start(101, 104);
		r.openMyPlaylists();
		r.tapRow("My Downloaded Song", PlaylistContentFragment.class);
		assertEquals(List.of("晨潮 | 林雅", "石路 | 張斌"), r.rows());

		r.click(R.id.btn_edit);
		r.row("石路").findViewById(R.id.item_standard_list_item_delete_button).performClick();
		assertEquals(List.of("晨潮 | 林雅"), r.rows());
		// The playlist's stored id is looked up by its name, so the deletion is checked in the
		// database as well as on screen.
		String id = DBHelper.getInstance().getPlaylistIdByName(PlaylistAndBannerManager.PLAYLIST_NAME_MY_DOWNLOADED_SONGS);
		assertEquals(1, PlaylistAndBannerManager.getInstance().findNormalSongsOfPlaylist(id).size());
		r.click(R.id.btn_done);

		MySongRunner.playable();
		r.tapRow("晨潮", NowplayingFragment.class);
		// The check polls for up to 10000 ms instead of expecting full playback to have begun when
		// the tap returns.
		assertTrue(AppRunner.waitFor(() -> PlayerManager.getInstance().isFullSongPlaying(), 10000));
		assertEquals(101, PlayerManager.getInstance().getCurrentFullSong().getSongID());
	}
}
