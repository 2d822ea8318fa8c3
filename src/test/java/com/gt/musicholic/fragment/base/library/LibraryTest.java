/*
 * Walks the Library tab from the tab screen with TabRunner, checking the title and row texts each
 * page shows as taps lead from the first page through categories, artists, albums and songs. Other
 * tests follow the MV switch, the promotion banners and MV rows to the VIEW intents they start.
 * The remaining tests cover the preview player that a tap on an undownloaded song starts, observed
 * through PlayerManager and Robolectric's MediaPlayer shadow. Each test starts its own tab screen
 * and stops it afterwards.
 */
package com.gt.musicholic.fragment.base.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.TabRunner;
import com.gt.musicholic.item.ItemImageView;
import com.gt.musicholic.item.ItemViewPager;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.ImageCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Library tab: its browse pages, artists, albums, playlists, MVs and banners, from the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private TabRunner r;

	@Before
	public void setUp() throws Exception {
		r = TabRunner.start();
	}

	@After
	public void tearDown() {
		r.stop();
	}

	@Test
	public void theFirstPageListsTheCategoriesAndACategoryOpensItsBrowsePage() {
		assertEquals("Online Store", r.title());
		assertEquals(Arrays.asList("Artists", "Genres", "Top Hits", "New Releases", "Jazz Corner"), r.rows());
		r.tapRow("Genres");
		assertEquals("Genres", r.title());
		assertEquals(Arrays.asList("Pop", "Rock", "Jazz"), r.rows());
		// The switch between the library and the MV store is hidden once a page below the first is
		// shown.
		assertEquals(View.GONE, r.tab.findViewById(R.id.btn_switch_lib_and_mv).getVisibility());
	}

	@Test
	public void theHeadersSwitchShowsTheMvLibraryAndBack() {
		r.tap(R.id.btn_switch_lib_and_mv);
		// The MV list loads after the switch, so its rows are waited for before the title and the
		// rows are read.
		r.waitForRows();
		assertEquals("MV Store", r.title());
		assertEquals(Arrays.asList("Live Sessions", "New MVs"), r.rows());
		r.tap(R.id.btn_switch_lib_and_mv);
		r.waitForRows();
		assertEquals("Online Store", r.title());
		// Switching back brings back the five categories of the first page.
		assertEquals(5, r.rows().size());
	}

	@Test
	public void theBannersShowOnceFetchedAndATapOpensTheBannersAction() {
		PlaylistAndBannerManager.getInstance().downloadBannerRunningTextList();
		File file = new File(FileStoreManager.getImageCacheFolderPath() + "Banner/banner1.png");
		// Polls for up to 15 s until the banner file has been written and the first banner shows
		// the very bitmap ImageCache holds for that path at size 1024. Because == compares
		// identity, a bitmap decoded separately would not pass.
		assertTrue(r.waitForTime(() -> file.length() > 0 && banner(0).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner(0).getDrawable()).getBitmap() == ImageCache.getInstance(r.tab).getBitmap(file.getPath(), 1024), 15000));
		banner(0).performClick();
		Intent intent = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the end of the data string is checked, so anything before method= is left open; the
		// full string is the failure message.
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("method=albumPage&album_id=14"));
	}

	@Test
	public void aSystemPlaylistListsItsSongs() {
		r.tapRow("Top Hits");
		r.page(SongListFragment.class);
		assertEquals("熱門歌曲", r.title());
		assertEquals(Arrays.asList("晨潮", "石路", "港夜", "藍色季節"), r.rows());
	}

	@Test
	public void artistsByTypeAndGender() {
		r.tapRow("Artists");
		r.tapRow("Western Male");
		r.page(FindArtistsByTypeGenderFragment.class);
		assertEquals(Arrays.asList("葛利奧"), r.rows());
	}

	@Test
	public void artistsByGenre() {
		r.tapRow("Genres");
		r.tapRow("Rock");
		r.page(FindArtistsByGenreFragment.class);
		assertEquals(Arrays.asList("張斌", "海港之光"), r.rows());
	}

	@Test
	public void anArtistsAlbumsAndItsSongsWithNoAlbum() {
		r.tapRow("Artists");
		r.tapRow("Local Male");
		r.tapRow("張斌");
		r.page(FindAlbumsByArtistFragment.class);
		// An artist's album list starts with a row that groups the songs having no album, and the
		// artist's albums follow it.
		assertEquals(Arrays.asList("其他歌曲", "石路"), r.rows());
		r.tapRow("其他歌曲");
		r.page(FindSongsByAlbumFragment.class);
		assertEquals(Arrays.asList("夜車"), r.rows());
	}

	@Test
	public void anAlbumsSongs() {
		r.tapRow("Artists");
		r.tapRow("Local Female");
		r.tapRow("林雅");
		r.tapRow("城市燈火");
		r.page(FindSongsByAlbumFragment.class);
		assertEquals("城市燈火", r.title());
		assertEquals(Arrays.asList("霓虹雨"), r.rows());
	}

	@Test
	public void anMvListAndPlayingAnMv() {
		r.tap(R.id.btn_switch_lib_and_mv);
		r.waitForRows();
		r.tapRow("New MVs");
		r.page(MvListFragment.class);
		assertEquals(Arrays.asList("Blue Season MV", "Stone Road MV"), r.rows());
		r.tapRow("Stone Road MV");
		Intent intent = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the tail of the link is compared, starting from method=, so the host and path may
		// be anything.
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("method=mvPage&mv_id=504&msisdn=85291230001&ignoreHeader=true"));
	}

	@Test
	public void tappingASongNotDownloadedPlaysItsPreview() throws Exception {
		List<DataSource> sources = new ArrayList<DataSource>();
		// Records every DataSource the shadow MediaPlayer is given and reports each as 5000 ms
		// long with no preparation delay, so preparing the preview succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
		r.tapRow("Top Hits");
		r.tapRow("石路");
		assertTrue(r.waitForTime(() -> PlayerManager.getInstance().getCurrentPlayingPreview() != null, 10000));
		Song song = PlayerManager.getInstance().getCurrentPlayingPreview();
		assertEquals(104, song.getSongID());
		// Exactly one source was handed to the player, and it is the URI of the preview file
		// PlayerManager reports.
		assertEquals(Arrays.asList(DataSource.toDataSource(r.tab, Uri.parse(song.getMediaFilePath()))), sources);
		// ISO-8859-1 turns each byte into one char, so the first 4 bytes of the file give a
		// 4-letter string, here the RIFF header.
		assertEquals("RIFF", new String(Files.readAllBytes(new File(song.getMediaFilePath()).toPath()), 0, 4, "ISO-8859-1"));
	}

	@Test
	public void tappingThePlayingPreviewAgainPausesIt() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		r.tapRow("Top Hits");
		r.tapRow("晨潮");
		assertTrue(r.waitForTime(() -> PlayerManager.getInstance().getCurrentPlayingPreview() != null, 10000));
		r.tapRow("晨潮");
		// A second tap on the playing row clears the current preview, while the active preview id
		// stays on song 101.
		assertEquals(null, PlayerManager.getInstance().getCurrentPlayingPreview());
		assertEquals(101, PlayerManager.getInstance().getActivePreviewSongId());
	}

	private ItemImageView banner(int index) {
		// Reads the banner from the page shown now, so it fails inside page() if the Library's
		// first page is not showing.
		ItemViewPager pager = (ItemViewPager) r.page(LibraryFragment.class).getView().findViewById(R.id.promotion_banner);
		return (ItemImageView) pager.getChildAt(index);
	}
}
