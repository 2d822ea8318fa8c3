/*
 * Runs the playlist sync between the app and StubServer through MySongRunner, which starts a
 * logged-in app with downloaded songs and, when asked, the sync setting on. Tests edit playlists
 * through the My Songs screens and mark a sync with BackendManager.markSyncPlaylist. They wait
 * until the database holds the result and PlaylistAndBannerManager is no longer busy. Then they
 * compare the server's playlist summary with the database, each playlist written as id/type/name.
 * The three server lists of types 1 and 2 are present in every case; type 3 marks a synced user
 * playlist, and type 4 the downloads playlist while it is only local.
 */
package com.gt.musicholic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.mysong.MySongRunner;
import com.gt.musicholic.fragment.base.mysong.PlaylistContentFragment;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragmentTest;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The playlist sync of BackendManager and PlaylistAndBannerManager against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistSyncTest {
	/**
	 * Kept in a field so that tearDown can stop whatever a test started.
	 */
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.stop();
		}
	}

	/**
	 * With the sync setting on, BackendManager's first pass uploads the local playlist of the
	 * downloads; a sync forced by markSyncPlaylist then uploads a playlist made here and a song
	 * removed from a synced one. The database and My playlists then hold what the server holds.
	 */
	@Test
	public void uploadsThePlaylistsChangedHereAndShowsWhatTheServerHolds() throws Exception {
		// Starts with the sync setting on and songs 101 and 104 downloaded.
		r = MySongRunner.start(true, 101, 104);
		// The worker's first pass uploads the downloads playlist; synced waits until it is stored
		// as type 3 and the sync has ended.
		assertTrue(AppRunner.waitFor(() -> synced("My Downloaded Song"), 30000));
		r.openMyPlaylists();
		r.tapRow("My Downloaded Song", PlaylistContentFragment.class);
		r.click(R.id.btn_edit);
		// Removes the other downloaded song from the playlist, leaving only 101.
		r.row("石路").findViewById(R.id.item_standard_list_item_delete_button).performClick();
		r.back();
		r.click(R.id.btn_playlist_create);
		Dialog create = AppRunner.dialog();
		((EditText) create.findViewById(R.id.dialog_playtoo_create_playlist_input_name)).setText("Road Trip");
		create.findViewById(R.id.dialog_playtoo_create_playlist_create).performClick();

		BackendManager.getInstance().markSyncPlaylist();
		// The forced sync must upload both the new playlist and the removal.
		assertTrue(AppRunner.waitFor(() -> synced("Road Trip"), 30000));
		// Lets the screen redraw after the sync before its rows are read.
		MySongRunner.pass(300);

		MusicholicApiManager api = r.tab.getMusicholicApplication().getMusicholicApiManager();
		List<String> server = describe(api.loadPlaylistSummaryFromNetwork().getPlaylists());
		// The server gives user playlists ids from 1000 in upload order, after its own lists 1 to
		// 3.
		assertEquals(List.of("1/1/熱門歌曲", "2/2/新歌推介", "3/2/爵士角落", "1000/3/My Downloaded Song", "1001/3/Road Trip"), server);
		assertEquals(server, describe(DBHelper.getInstance().findListOfAllPlaylist()));
		assertEquals(List.of(101), ids(api.findSongsInUserPlaylist(1000, 0, 100).getSongs()));
		// The database keeps playlist ids as strings, so the same playlist is looked up as "1000".
		assertEquals(List.of(101), ids(DBHelper.getInstance().getNormalSongsOfPlaylist("1000")));
		// redrawn from the refreshed database (before the sync, the new local playlist came first)
		assertEquals(List.of("My Downloaded Song", "Road Trip"), r.rows());
	}

	@Test
	public void aSyncedPlaylistDeletedHereIsDroppedOnTheServer() throws Exception {
		r = MySongRunner.start(true, 101);
		assertTrue(AppRunner.waitFor(() -> synced("My Downloaded Song"), 30000));
		r.openMyPlaylists();
		r.click(R.id.btn_edit);
		r.row("My Downloaded Song").findViewById(R.id.item_standard_list_item_delete_button).performClick();
		// Deleting the only playlist empties the list on the screen at once, before any sync.
		assertEquals(List.of(), r.rows());

		BackendManager.getInstance().markSyncPlaylist();
		// a finished sync leaves only what the server holds: no playlist marked deleted
		assertTrue(AppRunner.waitFor(() -> DBHelper.getInstance().findListOfAllPlaylist().size()
				== DBHelper.getInstance().findNormalListOfPlaylistByType(3).size() + 3
				&& !PlaylistAndBannerManager.getInstance().isBusySynchronizing(), 30000));
		List<String> server = describe(r.tab.getMusicholicApplication().getMusicholicApiManager().loadPlaylistSummaryFromNetwork().getPlaylists());
		// Only the server's own lists remain once the deletion is synced.
		assertEquals(List.of("1/1/熱門歌曲", "2/2/新歌推介", "3/2/爵士角落"), server);
		assertEquals(server, describe(DBHelper.getInstance().findListOfAllPlaylist()));
	}

	@Test
	public void withTheSyncSettingOffAMarkedSyncUploadsNothing() throws Exception {
		// Without true, the sync setting stays off.
		r = MySongRunner.start(101);
		BackendManager.getInstance().markSyncPlaylist();
		// BackendManager's next pass takes the mark back
		assertTrue(AppRunner.waitFor(() -> !BackendManager.getInstance().isInSyncPlaylistStatus(), 25000));
		List<String> server = describe(r.tab.getMusicholicApplication().getMusicholicApiManager().loadPlaylistSummaryFromNetwork().getPlaylists());
		// Nothing was uploaded: the server holds only its own three lists.
		assertEquals(List.of("1/1/熱門歌曲", "2/2/新歌推介", "3/2/爵士角落"), server);
		// The downloads playlist stays local, still as type 4.
		assertTrue(DBHelper.getInstance().findPlaylistByNameType("My Downloaded Song", "4") != null);
	}

	@Test
	public void aLocalPlaylistNamedAsAUserPlaylistOfTheServerJoinsItWithItsSongs() throws Exception {
		r = MySongRunner.start(101);
		// the same account's playlist of that name, kept by the server from another phone
		PlayTooFragmentTest.call("upload&kind=localPlaylist&sid=" + r.tab.getMusicholicApplication().getPropertyBean().getSid(),
				"<playlist><playlist_name>My Downloaded Song</playlist_name><song><song_id>104</song_id></song></playlist>");
		// The sync is turned on only after the server already holds a playlist of that name
		// containing 104.
		SettingManager.getInstance().changeSyncPlaylist(true);
		BackendManager.getInstance().markSyncPlaylist();
		assertTrue(AppRunner.waitFor(() -> synced("My Downloaded Song"), 30000));
		MusicholicApiManager api = r.tab.getMusicholicApplication().getMusicholicApiManager();
		// The joined playlist keeps the server's song first, then adds the local 101.
		assertEquals(List.of(104, 101), ids(api.findSongsInUserPlaylist(1000, 0, 100).getSongs()));
		assertEquals(List.of(104, 101), ids(DBHelper.getInstance().getNormalSongsOfPlaylist("1000")));
	}

	@Test
	public void aSyncAskedForWhileAnotherRunsLeavesThatOneBusy() throws Exception {
		r = MySongRunner.start();
		PlaylistAndBannerManager manager = PlaylistAndBannerManager.getInstance();
		// as a sync running on BackendManager's thread leaves it
		ReflectionHelpers.setField(manager, "isBusySynchronizing", true);
		manager.syncPlaylist();
		// The flag still set shows syncPlaylist returned without running a second sync or clearing
		// the first one's flag.
		assertTrue(manager.isBusySynchronizing());
		// Cleared again so the stopping runner does not find a sync marked as running.
		ReflectionHelpers.setField(manager, "isBusySynchronizing", false);
	}

	/** Whether the database holds the playlist as a user playlist, as a finished sync leaves it. */
	private static boolean synced(String name) {
		// Both conditions are needed: the row turns to type 3 before the manager finishes the rest
		// of the sync.
		Playlist p = DBHelper.getInstance().findPlaylistByNameType(name, "3");
		return p != null && !PlaylistAndBannerManager.getInstance().isBusySynchronizing();
	}

	/**
	 * Writes each playlist as id/type/name, e.g. "1000/3/My Downloaded Song", so the server's and
	 * the database's lists compare as plain strings.
	 */
	private static List<String> describe(List<Playlist> playlists) {
		List<String> out = new ArrayList<String>();
		for (Playlist p : playlists) {
			out.add(p.getPlaylistId() + "/" + p.getPlaylistType() + "/" + p.getPlaylistName());
		}
		return out;
	}

	private static List<Integer> ids(List<Song> songs) {
		List<Integer> out = new ArrayList<Integer>();
		for (Song s : songs) {
			out.add(s.getSongID());
		}
		return out;
	}
}
