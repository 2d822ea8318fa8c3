/*
 * Checks that the first three rows of the My Song menu open the downloaded songs, playlists and
 * downloading pages in that order, going back to the menu between taps.
 */
package com.gt.musicholic.fragment.base.mysong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Song's menu, from the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MysongFragmentTest {
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.stop();
		}
	}

	@Test
	public void menuOpensDownloadedSongsPlaylistsAndDownloading() throws Exception {
		r = MySongRunner.start();
		r.openMySong();
		r.tapRow(0, DownloadedSongsFragment.class);
		r.back();
		r.tapRow(1, MyPlaylistFragment.class);
		r.back();
		r.tapRow(2, MyDownloadingFragment.class);
	}
}
