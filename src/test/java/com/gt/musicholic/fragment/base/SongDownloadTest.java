/*
 * Drives the Library's Top Hits song list through TabRunner to check three things: a single
 * download, the song-count limit, and Download All with one song cancelled from the downloading
 * page. Each test starts its own tab screen, opens the list first and stops the screen afterwards,
 * so no download state carries over from one test to the next. A download is judged from several
 * places at once: the row's status icon, the files FileStoreManager names, DBHelper's records and
 * the downloaded-songs playlist.
 */
package com.gt.musicholic.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.TabRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.mysong.MyDownloadingFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Downloading songs from a song list of the Library (Top Hits: songs 101, 104, 106, 107). */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest {

	private TabRunner runner;

	@Before
	public void setUp() throws Exception {
		runner = TabRunner.start();
		runner.tapRow("Top Hits");
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Measures and lays the list out before reading its children, because a ListView creates row
	 * views only during layout. The position is a child index, so it matches the list position
	 * only while the list is scrolled to its top.
	 */
	private SongListItemView row(int position) {
		runner.measure();
		return (SongListItemView) runner.list().getChildAt(position);
	}

	@Test
	public void aSongsOperationIconDownloadsItWithItsAlbumAndLyrics() {
		SongListItemView first = row(0);
		first.findViewById(R.id.item_standard_list_item_operation_button).performClick();
		// The icon has changed as soon as the click is handled, before any waiting.
		assertEquals(SongListItemView.STATUS_ICON_DOWNLOADING, first.getStatusIconValue());

		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(101), 20000));
		// Lets 300 ms of clock pass after MediaManager reports the song, so work queued after that
		// point can run before the files and the icon are checked.
		AppRunner.advanceClock(300);

		for (String path : new String[] { FileStoreManager.getSongInfoPath("101"), FileStoreManager.getSongDataPathAac("101"),
				FileStoreManager.getAlbumPath("10"), FileStoreManager.getAlbumPicPath("10"), FileStoreManager.getSongLyricsPath("101") }) {
			assertTrue(path, new File(path).isFile());
		}
		assertEquals(101, DBHelper.getInstance().findDownloadedSongs().get(0).getSongID());
		String downloaded = DBHelper.getInstance().getPlaylistIdByName(PlaylistAndBannerManager.PLAYLIST_NAME_MY_DOWNLOADED_SONGS);
		assertEquals(101, PlaylistAndBannerManager.getInstance().findNormalSongsOfPlaylist(downloaded).get(0).getSongID());
		assertEquals(SongListItemView.STATUS_ICON_DOWNLOADED, row(0).getStatusIconValue());
	}

	@Test
	public void theStorageLimitRefusesADownloadPastIt() {
		// the Memory settings page offers 100 songs at least; the limit itself is what is checked
		SettingManager.getInstance().saveMaxinumMemoryStorage(1);
		row(0).findViewById(R.id.item_standard_list_item_operation_button).performClick();
		// Waiting for the first download to finish means the limit of 1 is already reached when
		// the second row is tapped.
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(101), 20000));
		// Clears the dialogs Robolectric has recorded, so the dialog read after the second tap
		// cannot be one left over from the first download.
		ShadowDialog.reset();

		row(1).findViewById(R.id.item_standard_list_item_operation_button).performClick();

		Dialog dialog = AppRunner.dialog();
		assertNotNull(dialog);
		assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains(runner.tab.getString(R.string.tips_max_song_number)));
		// The refused song is never queued, and its row keeps the plain download icon.
		assertFalse(FileDownloadManager.getInstance().isSongInDownloadList("104"));
		assertEquals(SongListItemView.STATUS_ICON_DOWNLOAD, row(1).getStatusIconValue());
	}

	@Test
	public void downloadAllQueuesTheListAndMySongDownloadingCancelsOne() {
		List<String> queued = new ArrayList<String>();
		MyDownloadingFragment downloading;
		// The stand-in server answers one call at a time under its own lock: holding it keeps the
		// queue waiting while the pages are looked at.
		synchronized (runner.server) {
			runner.page(CommonTabContentFragment.class).getView().findViewById(R.id.btn_download_all).performClick();
			for (lib.gt.download.DownloadTask task : FileDownloadManager.getInstance().getDownloadingTaskList()) {
				queued.add(task.getTaskName());
			}
			// Download All queues the list's songs in list order, and each task is named by its
			// song id.
			assertEquals(List.of("101", "104", "106", "107"), queued);

			runner.tap(R.id.tab_btn_mysong);
			runner.tapRow(runner.tab.getString(R.string.mysong_my_downloading));
			downloading = runner.page(MyDownloadingFragment.class);
			// All four queued songs show on the downloading page while the lock holds the queue,
			// and the first row is shown as downloading.
			assertEquals(4, runner.list().getCount());
			assertEquals(SongListItemView.STATUS_ICON_DOWNLOADING, row(0).getStatusIconValue());
			View cancel = row(1).findViewById(R.id.item_standard_list_item_delete_button);
			assertEquals(View.VISIBLE, cancel.getVisibility());

			// The cancel happens while the queue is still held, so song 104 cannot have finished
			// before it is removed.
			cancel.performClick();

			assertFalse(FileDownloadManager.getInstance().isSongInDownloadList("104"));
			assertEquals(3, runner.list().getCount());
		}
		// Once the lock is released the queue runs. Because 107 is last in it, after 107 is stored
		// no task should remain, and the cancelled 104 must never have been stored.
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(107), 30000));
		assertTrue(FileDownloadManager.getInstance().getDownloadingTaskList().isEmpty());
		assertFalse(MediaManager.getInstance().isSongExist(104));
	}
}
