/*
 * Drives the Now Playing page end to end. Before each test, setUp downloads three songs, opens Top
 * Hits and taps its first row, so song 101 is already playing. The tests then work the page's
 * buttons, bars and linked pages and read the outcome from the PlayerManager singleton. HostPlayer
 * exposes the URLs it was asked for and the bytes it served, for the assertions to compare. tap
 * and touch advance the clock 400 ms after each action so queued work runs, and playing() reduces
 * the player's state to one number.
 */
package com.gt.musicholic.fragment.base.np;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.TabRunner;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.fragment.base.library.FindAlbumsByArtistFragment;
import com.gt.musicholic.fragment.base.library.FindSongsByAlbumFragment;
import com.gt.musicholic.fragment.base.mysong.MysongFragment;
import com.gt.musicholic.item.ItemPlaylistDialog;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.player.BaseDecryptionPlayer;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.player.HostPlayer;
import com.gt.musicholic.pojo.api.common.RatingRecord;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.CommonUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import lib.gt.view.OhImageButton;

/**
 * Playing downloaded songs from the Library's Top Hits (101 of 12 s, 104 of 12 s, 106 of 10 s are
 * downloaded; 107 is not) and the Now Playing page that a tap on one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

	private TabRunner runner;
	private HostPlayer player;
	/**
	 * Tests reassign this after they navigate back to Now Playing, so later taps reach the page
	 * that is shown now.
	 */
	private View page;

	@Before
	public void setUp() throws Exception {
		runner = TabRunner.start();
		player = HostPlayer.install();
		for (int id : new int[] { 101, 104, 106 }) {
			Song song = new Song();
			song.setSongID(id);
			FileDownloadManager.getInstance().downloadSong(song);
		}
		// Polls up to 30 s for 106, the last of the three downloads requested, before the list is
		// opened.
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(106), 30000));
		runner.tapRow("Top Hits");
		// ListView creates its row views only in layout, so the list is measured before
		// getChildAt(0) is read.
		runner.measure();
		ListView list = runner.list();
		// Clicks row 0, which is song 101, with the id the adapter gives it. The 400 ms advance
		// lets the Now Playing page be pushed before it is looked up.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppRunner.advanceClock(400);
		page = runner.page(NowplayingFragment.class).getView();
	}

	@After
	public void tearDown() {
		runner.stop();
	}

	/**
	 * Returns 0 whenever no full song is playing, for example after pause, and otherwise the
	 * current song's id, so one assertEquals checks both the state and the song.
	 */
	private static int playing() {
		return PlayerManager.getInstance().isFullSongPlaying() ? PlayerManager.getInstance().getCurrentFullSong().getSongID() : 0;
	}

	private void tap(int id) {
		page.findViewById(id).performClick();
		AppRunner.advanceClock(400);
	}

	/** A finger put down and lifted at the fraction of a bar's track. */
	private void touch(View bar, float fraction) {
		runner.measure();
		// Maps the fraction onto the track between the paddings. For example, with padding 10 on
		// each side and width 220, 0.75 gives x = 10 + 0.75 * 200 = 160.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// Down and up at the same x and at mid-height, 50 ms apart, make a tap, so the bar takes
		// its value from that x and not from a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		AppRunner.advanceClock(400);
	}

	private String text(int id) {
		// Looks the id up among all of the tab activity's views, not only inside page.
		return ((TextView) runner.tab.findViewById(id)).getText().toString();
	}

	@Test
	public void aTapOnADownloadedSongPlaysInFullTheServersAudioThroughMediaServer() {
		assertEquals(101, playing());
		String url = BaseDecryptionPlayer.buildUrlForMediaFile(PlayerManager.getInstance().getCurrentFullSong());
		// Exactly one URL was requested, and it matches the URL built for the current song.
		assertEquals(List.of(url), player.urls);
		assertArrayEquals(runner.server.audio(101), player.served.get(0));
		// 12000 ms is the full 12 s length of song 101.
		assertEquals(12000, PlayerManager.getInstance().getSongDuration());
	}

	@Test
	public void showsTheSongAndItsTimesAndItsButtonsDriveThePlayer() {
		assertEquals("晨潮", text(R.id.title_song_text1));
		assertEquals("0:12", text(R.id.np_time_total));
		AppRunner.advanceClock(3000);
		SeekBar progress = (SeekBar) page.findViewById(R.id.np_progress_bar);
		assertEquals(12000, progress.getMax());
		// The bounds leave room on both sides of the 3000 ms advanced, because setUp also advanced
		// 400 ms after the tap.
		assertTrue(progress.getProgress() >= 2000 && progress.getProgress() <= 3500);
		// The current-time label must use the same format as the total label, which shows 12000 ms
		// as 0:12.
		assertEquals(text(R.id.np_time_current), CommonUtil.transformTimeFormat(progress.getProgress()));

		tap(R.id.page_now_playing_btn_pause);
		assertEquals(0, playing());
		// Pausing swaps the pause button for the play button, so the next tap goes to the play id.
		assertEquals(View.VISIBLE, page.findViewById(R.id.page_now_playing_btn_play).getVisibility());
		tap(R.id.page_now_playing_btn_play);
		assertEquals(101, playing());

		touch(progress, 0.75f);
		// A touch at 75% of a 12000 ms bar seeks to about 9000 ms, and 8500 leaves room for
		// rounding from pixels to progress.
		assertTrue(PlayerManager.getInstance().getCurrentPlayTime() >= 8500);

		tap(R.id.page_now_playing_btn_next);
		// Next follows the Top Hits order 101, 104, 106.
		assertEquals(104, playing());
		tap(R.id.page_now_playing_btn_next);
		assertEquals(106, playing());
		// one tap goes back to the song's start, a second one within a second to the song before
		page.findViewById(R.id.page_now_playing_btn_previous).performClick();
		tap(R.id.page_now_playing_btn_previous);
		// The extra second lets the player settle on 104 with its play time restarted, which the
		// 1500 ms bound then checks.
		AppRunner.advanceClock(1000);
		assertEquals(104, playing());
		assertTrue(PlayerManager.getInstance().getCurrentPlayTime() < 1500);
		// a seek that takes a while and that a change of song overtakes holds back no later seek
		shadowOf((MediaPlayer) ReflectionHelpers.getField(DecryptionPlayer.getInstance(), "mediaPlayer")).setSeekDelay(1000);
		// This first seek, to half of 104, is still pending when next switches to 106.
		touch(progress, 0.5f);
		tap(R.id.page_now_playing_btn_next);
		assertEquals(106, playing());
		// This second seek aims at 75% of 106's 10000 ms, which is 7500 ms. Once the 1000 ms delay
		// has passed, the time must be at least 7000, so the earlier, overtaken seek must not hold
		// it back.
		touch(progress, 0.75f);
		AppRunner.advanceClock(1000);
		assertTrue(PlayerManager.getInstance().getCurrentPlayTime() >= 7000);
	}

	@Test
	public void shuffleAndRepeatSetThePlayModesThatTheNextSongFollows() {
		// Opens the more panel, which holds the repeat and shuffle buttons.
		tap(R.id.page_now_playing_more_btn);
		OhImageButton repeat = (OhImageButton) page.findViewById(R.id.np_btn_repeat);
		OhImageButton shuffle = (OhImageButton) page.findViewById(R.id.np_btn_shuffle);

		tap(R.id.np_btn_repeat);
		assertEquals(1, repeat.getState());
		assertEquals(10, PlayerManager.getInstance().getPlayMode());
		// The first repeat tap gives button state 1 and play mode 10. 13000 ms outlasts 101's 12
		// s, and 101 playing again shows that the song repeats.
		AppRunner.advanceClock(13000);
		assertEquals(101, playing());

		// The second tap gives state 2 and mode 20, under which the end of the list wraps around
		// to its start.
		tap(R.id.np_btn_repeat);
		assertEquals(2, repeat.getState());
		assertEquals(20, PlayerManager.getInstance().getPlayMode());
		tap(R.id.page_now_playing_btn_next);
		tap(R.id.page_now_playing_btn_next);
		assertEquals(106, playing());
		// after the list's last playable song (107 is not downloaded) comes its first
		AppRunner.advanceClock(10500);
		assertEquals(101, playing());

		// A third tap brings both values back to 0, so the states cycle 0, 1, 2, 0.
		tap(R.id.np_btn_repeat);
		assertEquals(0, repeat.getState());
		assertEquals(0, PlayerManager.getInstance().getPlayMode());

		// Each shuffle tap toggles shuffle, with the button's state 1 while it is on.
		tap(R.id.np_btn_shuffle);
		assertEquals(1, shuffle.getState());
		assertTrue(PlayerManager.getInstance().isShuffleMode());
		tap(R.id.np_btn_shuffle);
		assertFalse(PlayerManager.getInstance().isShuffleMode());
	}

	@Test
	public void shuffleGoesOnFromASongOutsideTheQueue() {
		// Song 103 is also downloaded. It is not among the queue's four Top Hits songs.
		Song song = new Song();
		song.setSongID(103);
		FileDownloadManager.getInstance().downloadSong(song);
		assertTrue(AppRunner.waitFor(() -> MediaManager.getInstance().isSongExist(103), 30000));
		tap(R.id.page_now_playing_more_btn);
		tap(R.id.np_btn_shuffle);
		// the draw that, added to the index of a song not in the queue (-1), points before its start
		ReflectionHelpers.setField(DecryptionPlayer.getInstance(), "randomForShuffle", new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		});
		// a song of the artist's other album plays, the queue stays Top Hits
		tap(R.id.np_btn_artist);
		// Each page's rows are waited for before the next tap: first the album title is tapped,
		// then the song title.
		runner.waitForRows();
		runner.tapRow("城市燈火");
		runner.waitForRows();
		runner.tapRow("霓虹雨");
		AppRunner.advanceClock(400);
		assertEquals(103, playing());

		// The page reference is refreshed because the song tap reopened Now Playing.
		page = runner.page(NowplayingFragment.class).getView();
		tap(R.id.page_now_playing_btn_next);
		// the last of the queue, 107, is not downloaded: the search goes on to its first
		assertEquals(101, playing());
	}

	@Test
	public void aRatingIsStoredAndTheLyricsShow() {
		RatingBar rating = (RatingBar) page.findViewById(R.id.np_rating_bar);
		// A touch at 70% of the rating bar sets a star count from the bar's width. The test
		// requires only more than zero, not a particular number.
		touch(rating, 0.7f);
		int stars = (int) rating.getRating();
		assertTrue(stars > 0);
		// The first stored rating record must be for 101 with the stars shown, and the in-memory
		// song map must hold the same rating.
		RatingRecord record = DBHelper.getInstance().getRatingRecords().get(0);
		assertEquals(101, record.getSongId());
		assertEquals(stars, record.getRating());
		assertEquals(stars, MediaManager.getInstance().getSongFromMap(101).getRating());

		// The lyrics button shows a view, and a line of 101's lyrics is searched for among all the
		// texts in that view.
		tap(R.id.np_btn_lyrics);
		View lyrics = page.findViewById(R.id.page_now_playing_lyrics);
		assertEquals(View.VISIBLE, lyrics.getVisibility());
		assertTrue(String.join("\n", AppRunner.texts(lyrics)).contains("Morning tide is rolling in"));
	}

	@Test
	public void theAlbumArtistAndAddToPlaylistButtonsOpenTheirPages() {
		// The album page lists the two songs of 101's album, and the artist page lists that
		// artist's two albums.
		tap(R.id.np_btn_album);
		runner.waitForRows();
		runner.page(FindSongsByAlbumFragment.class);
		assertEquals(List.of("晨潮", "慢河"), runner.rows());

		// The tab's now-playing button returns to the page, so page is looked up again before the
		// next tap.
		runner.tap(R.id.btn_now_playing);
		page = runner.page(NowplayingFragment.class).getView();
		tap(R.id.np_btn_artist);
		runner.waitForRows();
		runner.page(FindAlbumsByArtistFragment.class);
		assertEquals(List.of("晨潮", "城市燈火"), runner.rows());

		runner.tap(R.id.btn_now_playing);
		// over now playing, a page of another kind: the button shows now playing again, not that page
		runner.tab.showNextPageBySelectionInfo(SelectionInfo.newInstance("PAGENAME_MYSONG", MysongFragment.class));
		runner.tab.clickNowPlayingButton();
		page = runner.page(NowplayingFragment.class).getView();
		tap(R.id.np_btn_add2playlist);
		assertTrue(AppRunner.dialog() instanceof ItemPlaylistDialog);
	}

	@Test
	public void theQueueListsThePlayingSongsAndPlaysTheOneTapped() {
		runner.tap(R.id.btn_playlist);
		runner.page(NpPlaylistFragment.class);
		// The queue shows four rows, one more than the three downloaded songs, in Top Hits order.
		assertEquals(List.of("晨潮", "石路", "港夜", "藍色季節"), runner.rows());

		runner.tapRow("港夜");
		AppRunner.advanceClock(400);

		// Tapping 港夜 plays 106 and returns to the Now Playing page.
		assertEquals(106, playing());
		runner.page(NowplayingFragment.class);
	}

	@Test
	public void aSongThatFailedToStartPlaysWhenTappedAgain() throws Exception {
		Path file = Paths.get(FileStoreManager.getSongDataPathAac("104"));
		// The stored file of 104 is read in full so that it can be written back.
		byte[] stored = Files.readAllBytes(file);
		// the file cut after its header: the player gets no audio and cannot prepare it
		Files.write(file, Arrays.copyOf(stored, 104));
		// In round one the cut file leaves nothing playing, and then the bytes are restored. Round
		// two taps the same row again and expects 104, so a failed start must not block a retry.
		for (int expected : new int[] { 0, 104 }) {
			runner.tap(R.id.btn_playlist);
			runner.tapRow("石路");
			AppRunner.advanceClock(400);
			assertEquals(expected, playing());
			Files.write(file, stored);
		}
	}

	@Test
	public void theDiscTurnsWhileASongPlaysWhenTheSettingIsOn() {
		// isCDRotate is read by reflection from the tab's CD cover. While the setting is on, it
		// follows pause and play.
		Object disc = runner.tab.getCDCover();
		assertEquals(true, ReflectionHelpers.getField(disc, "isCDRotate"));
		tap(R.id.page_now_playing_btn_pause);
		assertEquals(false, ReflectionHelpers.getField(disc, "isCDRotate"));
		tap(R.id.page_now_playing_btn_play);
		assertEquals(true, ReflectionHelpers.getField(disc, "isCDRotate"));

		runner.tap(R.id.tab_btn_setting);
		View cdSwitch = runner.tab.findViewById(R.id.page_settings_cd_spining_switch).findViewById(R.id.item_switcher_switch);
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP reaches the settings switch here, unlike flip in the settings tests,
		// which sends both down and up. The asserts below show that this alone turns the setting
		// off.
		cdSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

		// The song keeps playing, and only the disc stops.
		assertEquals(101, playing());
		assertEquals(false, ReflectionHelpers.getField(disc, "isCDRotate"));
	}
}
