/*
 * Drives the tab screen through TabRunner with one fresh login per test, started in setUp and
 * stopped in tearDown. Each test therefore begins on the Library page with its first rows loaded.
 * The tests check which fragment tab_content holds after taps, the header title after Back, that
 * the list position survives a round trip, and that offline mode replaces the network pages. key
 * sends a full down-up pair and then waits for the page's rows, as a tap would.
 */
package com.gt.musicholic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.dortafen.musicholic.R;
import com.gt.musicholic.TabRunner;
import com.gt.musicholic.fragment.base.OfflineModeFragment;
import com.gt.musicholic.fragment.base.library.FindArtistsByTypeGenderFragment;
import com.gt.musicholic.fragment.base.library.LibraryFragment;
import com.gt.musicholic.fragment.base.mysong.MysongFragment;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragment;
import com.gt.musicholic.fragment.base.search.SearchFragment;
import com.gt.musicholic.item.ItemSwitcher;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Moving around the tab screen: the tabs, Back in the header and the BACK key. */
@RunWith(RobolectricTestRunner.class)
public class TabNavigationTest {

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
	public void tabsShowTheirPagesAndBackReturnsToThePreviousPage() {
		r.page(LibraryFragment.class);
		r.tap(R.id.tab_btn_search);
		r.page(SearchFragment.class);
		r.tap(R.id.tab_btn_mysong);
		r.page(MysongFragment.class);
		r.tap(R.id.tab_btn_library);
		// Waits for any Library fetch to finish before its rows are read.
		r.waitForRows();
		assertEquals(Arrays.asList("Artists", "Genres", "Top Hits", "New Releases", "Jazz Corner"), r.rows());

		r.tapRow("Artists");
		r.tapRow("Local Male");
		r.page(FindArtistsByTypeGenderFragment.class);
		r.tap(R.id.btn_back);
		assertEquals("Artists", r.title());
		r.tap(R.id.btn_back);
		assertEquals("Online Store", r.title());
		r.tapRow("Genres");
		// BACK from a sub-page returns to the Library root with its 5 rows and hides the header's
		// Back button.
		key(KeyEvent.KEYCODE_BACK);
		r.page(LibraryFragment.class);
		assertEquals(5, r.rows().size());
		assertEquals(View.INVISIBLE, r.tab.findViewById(R.id.btn_back).getVisibility());

		// On the root page BACK does not leave; it asks for confirmation in a dialog.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(r.dialogTexts().contains(r.tab.getString(R.string.tip_confirm_to_exit)));
	}

	@Test
	@Config(qualifiers = "w480dp-h400dp")
	public void leavingAListPageKeepsItsFirstVisibleRow() {
		// The qualifier and r.height both make the screen 400 tall, so only some rows fit and
		// selection 3 really scrolls the list.
		r.height = 400;
		r.list().setSelection(3);
		r.measure();
		int first = r.list().getFirstVisiblePosition();
		// A value above 0 proves the list scrolled; that same row must again be first after
		// opening Jazz Corner and coming back.
		assertTrue(first > 0);
		r.tapRow("Jazz Corner");
		r.tap(R.id.btn_back);
		r.measure();
		assertEquals(first, r.list().getFirstVisiblePosition());
	}

	@Test
	public void offlineTheLibraryPlayTooAndSearchTabsShowTheOfflinePage() {
		r.tap(R.id.tab_btn_setting);
		((ItemSwitcher) r.tab.findViewById(R.id.page_settings_mode_switch)).toggle();
		// With the switch off, each of these three tabs shows OfflineModeFragment instead of its
		// network page; switching back gives PlayToo its own page again.
		for (int tabId : new int[] { R.id.tab_btn_library, R.id.tab_btn_playtoo, R.id.tab_btn_search }) {
			r.tap(tabId);
			r.page(OfflineModeFragment.class);
		}
		r.tap(R.id.tab_btn_setting);
		((ItemSwitcher) r.tab.findViewById(R.id.page_settings_mode_switch)).toggle();
		r.tap(R.id.tab_btn_playtoo);
		r.page(PlayTooFragment.class);
	}

	private void key(int code) {
		r.tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		r.tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// Waits so the page BACK leads to has loaded before the test reads it.
		r.waitForRows();
	}
}
