/*
 * Checks the My Song lists of downloaded songs, reached through DownloadedSongsFragment, whose
 * rows 0, 1 and 2 open the lists by song, by artist and by album. MySongRunner downloads the songs
 * before each test starts. One test follows a tap through to Now Playing, and another deletes a
 * song in edit mode and follows the removal into the other lists, the database and the stored
 * file. The last restarts the tab screen to show that the lists are rebuilt from what was stored.
 */
package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.np.NowplayingFragment;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.PlayerManager;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloaded songs by song, by artist and by album (SongFragment, ArtistFragment, AlbumFragment). */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsTest {
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		// r is null when start failed before assigning it, and then there is nothing to stop.
		if (r != null) {
			r.stop();
		}
	}

	@Test
	public void listsBySongArtistAndAlbumAndASongPlays() throws Exception {
		r = MySongRunner.start(101, 103, 104);
		r.openMySong();
		r.tapRow(0, DownloadedSongsFragment.class);
		r.tapRow(0, SongFragment.class);
		assertEquals(Arrays.asList("石路 | 張斌", "霓虹雨 | 林雅", "晨潮 | 林雅"), r.rows());
		r.back();
		r.tapRow(1, ArtistFragment.class);
		assertEquals(Arrays.asList("林雅", "張斌"), r.rows());
		r.tapRow("林雅", AlbumFragment.class);
		// An artist's album list begins with an all-songs row, ahead of that artist's albums.
		assertEquals(Arrays.asList("所有歌曲", "城市燈火", "晨潮"), r.rows());
		r.tapRow("所有歌曲", SongFragment.class);
		assertEquals(Arrays.asList("霓虹雨 | 林雅", "晨潮 | 林雅"), r.rows());
		r.back();
		r.back();
		// The three backs leave the song list, the album list and the artist list, returning to
		// the downloaded-songs menu.
		r.back();
		r.tapRow(2, AlbumFragment.class);
		assertEquals(Arrays.asList("石路", "城市燈火", "晨潮"), r.rows());
		r.tapRow("城市燈火", SongFragment.class);
		assertEquals(Arrays.asList("霓虹雨 | 林雅"), r.rows());

		// Set before the tap, so the MediaPlayer shadow can prepare the song's file when Now
		// Playing starts it.
		MySongRunner.playable();
		r.tapRow(0, NowplayingFragment.class);
		assertTrue(AppRunner.waitFor(() -> PlayerManager.getInstance().isFullSongPlaying(), 10000));
		assertEquals(103, PlayerManager.getInstance().getCurrentFullSong().getSongID());
	}

	@Test
	public void editModeDeletesASongFromTheListsTheDatabaseAndTheStorage() throws Exception {
		r = MySongRunner.start(101, 104);
		File file = new File(FileStoreManager.getSongDataPathAac("104"));
		assertTrue(file.exists());
		r.openMySong();
		r.tapRow(0, DownloadedSongsFragment.class);
		r.tapRow(0, SongFragment.class);
		r.click(R.id.btn_edit);
		r.row("石路").findViewById(R.id.item_standard_list_item_delete_button).performClick();

		assertEquals(Arrays.asList("晨潮 | 林雅"), r.rows());
		assertEquals(1, DBHelper.getInstance().findDownloadedSongs().size());
		assertEquals(101, DBHelper.getInstance().findDownloadedSongs().get(0).getSongID());
		r.back();
		r.tapRow(1, ArtistFragment.class);
		// The second artist is gone because its only song was deleted.
		assertEquals(Arrays.asList("林雅"), r.rows());
		r.back();
		r.tapRow(2, AlbumFragment.class);
		assertEquals(Arrays.asList("晨潮"), r.rows());
		// The stored file can go after the lists and the database have changed, so its removal is
		// waited for last.
		assertTrue(AppRunner.waitFor(() -> !file.exists(), 10000));
	}

	/** MediaManager builds its maps from what DBHelper stored. */
	@Test
	public void aNewTabScreenListsTheSongsFromTheDatabase() throws Exception {
		r = MySongRunner.start(101, 103, 104).restart();
		r.openMySong();
		r.tapRow(0, DownloadedSongsFragment.class);
		r.tapRow(0, SongFragment.class);
		assertEquals(Arrays.asList("石路 | 張斌", "霓虹雨 | 林雅", "晨潮 | 林雅"), r.rows());
		r.back();
		r.tapRow(1, ArtistFragment.class);
		r.tapRow("林雅", AlbumFragment.class);
		assertEquals(Arrays.asList("所有歌曲", "城市燈火", "晨潮"), r.rows());
		r.tapRow("所有歌曲", SongFragment.class);
		assertEquals(Arrays.asList("霓虹雨 | 林雅", "晨潮 | 林雅"), r.rows());
	}
}
