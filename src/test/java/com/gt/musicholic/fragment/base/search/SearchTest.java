/*
 * Each test starts a tab screen on the Search tab, types a keyword and presses search, then checks
 * the result page pushed for the selected category. search() taps the search button and waits for
 * rows. title() builds the expected header, for example the artist label, then " - 1 ", then the
 * results label.
 */
package com.gt.musicholic.fragment.base.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.TabRunner;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Search tab: a keyword searched for artists, songs and albums, from the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private TabRunner r;

	@Before
	public void setUp() throws Exception {
		r = TabRunner.start();
		r.tap(R.id.tab_btn_search);
	}

	@After
	public void tearDown() {
		r.stop();
	}

	@Test
	public void aKeywordFindsTheMatchingArtistsSongsAndAlbumsOnEachTab() {
		((EditText) r.tab.findViewById(R.id.page_search_input)).setText("harbour");
		// With no category tapped, the search goes to artists.
		search();
		r.page(SearchArtistFragment.class);
		assertEquals(title(R.string.search_artist, 1), r.title());
		assertEquals(Arrays.asList("海港之光"), r.rows());

		r.tap(R.id.btn_back);
		// Back keeps the keyword in the input, so the next category is searched with the same
		// keyword.
		assertEquals("harbour", ((EditText) r.tab.findViewById(R.id.page_search_input)).getText().toString());
		r.tap(R.id.page_search_songs);
		search();
		r.page(SearchSongFragment.class);
		assertEquals(Arrays.asList("港夜"), r.rows());

		r.tap(R.id.btn_back);
		r.tap(R.id.page_search_album);
		search();
		r.page(SearchAlbumFragment.class);
		assertEquals(title(R.string.search_album, 1), r.title());
		assertEquals(Arrays.asList("港夜"), r.rows());
	}

	@Test
	public void aKeywordThatMatchesNothingShowsNoResult() {
		((EditText) r.tab.findViewById(R.id.page_search_input)).setText("zzz");
		r.tap(R.id.page_search_songs);
		search();
		// With no match, the result tip is shown on the songs page and the list has no rows.
		TextView tip = (TextView) r.page(SearchSongFragment.class).getView().findViewById(R.id.result_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(r.tab.getString(R.string.no_result), tip.getText().toString());
		assertEquals(0, r.list().getCount());
	}

	@Test
	public void anEmptyKeywordAsksForOneAndSendsNothing() {
		((EditText) r.tab.findViewById(R.id.page_search_input)).setText("  ");
		search();
		r.page(SearchFragment.class);
		assertTrue(r.dialogTexts().contains(r.tab.getString(R.string.search_please_input_keyword)));
	}

	private void search() {
		r.tap(R.id.page_search_btn);
		r.waitForRows();
	}

	private String title(int label, int results) {
		return r.tab.getString(label) + " - " + results + " " + r.tab.getString(R.string.results);
	}
}
