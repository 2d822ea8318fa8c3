/*
 * Drives PageManager inside a Robolectric FragmentActivity whose only view is a FrameLayout
 * carrying the CONTAINER id that PageManager is given. Each named tab keeps its own history of
 * PageInfo. The tests move forward, back one or more steps, between tabs and through a
 * history-clearing page. They then check the fragment in the container, how it was entered and the
 * recorded history.
 */
package lib.gt.pagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {
	/**
	 * Any id works as long as the container view and PageManager share it.
	 */
	private static final int CONTAINER = 0x7e000001;

	public static class HostActivity extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			container.setId(CONTAINER);
			setContentView(container);
		}
	}

	/** Saves its page name when left and keeps what it gets back. */
	public static class PageA extends PageFragment {
		Hashtable<String, Object> restored;

		@Override
		public void onSaveData(Hashtable<String, Object> savedData) {
			// Runs when the page is left. What is put here comes back through onRestoreSavedData
			// on return, as backShowsPreviousPageWithItsSavedData checks.
			savedData.put("name", getPageInfo().getPageName());
		}

		@Override
		public void onRestoreSavedData(Hashtable<String, Object> savedData) {
			restored = savedData;
		}
	}

	public static class PageB extends PageFragment {
	}

	private HostActivity activity;
	private PageManager pageManager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		pageManager = new PageManager(activity, CONTAINER);
	}

	private static PageInfo page(String name, Class<? extends PageFragment> fragment) {
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageName(name);
		pageInfo.setDestFragment(fragment);
		return pageInfo;
	}

	private PageFragment shown() {
		// Fragment transactions are committed through the main looper, so it is run until idle
		// before the container is looked up. Without this, the lookup could find the earlier
		// fragment or none.
		shadowOf(Looper.getMainLooper()).idle();
		return (PageFragment) activity.getSupportFragmentManager().findFragmentById(CONTAINER);
	}

	@Test
	public void nextPageIsShownAndRecorded() {
		PageInfo a = page("A", PageA.class);
		PageInfo b = page("B", PageB.class);
		pageManager.handleAccessNextPage("tab1", a);
		pageManager.handleAccessNextPage("tab1", b);

		PageFragment fragment = shown();
		assertTrue(fragment instanceof PageB);
		assertSame(b, fragment.getPageInfo());
		assertTrue(fragment.isEnterTypeNext());
		assertSame(b, pageManager.getLastPageInfo("tab1"));
		// This is true because A still lies under B in tab1.
		assertTrue(pageManager.hasPreviousPage("tab1"));
	}

	@Test
	public void backShowsPreviousPageWithItsSavedData() {
		PageInfo a = page("A", PageA.class);
		pageManager.handleAccessNextPage("tab1", a);
		pageManager.handleAccessNextPage("tab1", page("B", PageB.class));
		pageManager.handleBackPreviousPage("tab1");

		PageFragment fragment = shown();
		assertTrue(fragment instanceof PageA);
		assertTrue(fragment.isEnterTypeBack());
		assertEquals("A", ((PageA) fragment).restored.get("name"));
		assertSame(a, pageManager.getLastPageInfo("tab1"));
		// Going back popped B, so A is the only page left in tab1.
		assertFalse(pageManager.hasPreviousPage("tab1"));
	}

	@Test
	public void backByStepsPopsThatManyPages() {
		PageInfo a = page("A", PageA.class);
		pageManager.handleAccessNextPage("tab1", a);
		pageManager.handleAccessNextPage("tab1", page("B", PageB.class));
		pageManager.handleAccessNextPage("tab1", page("C", PageB.class));
		// Two steps back from C remove C and B, leaving A.
		pageManager.handleBackPreviousPage("tab1", 2);

		assertSame(a, shown().getPageInfo());
		assertSame(a, pageManager.getLastPageInfo("tab1"));
	}

	@Test
	public void eachTabKeepsItsOwnHistory() {
		PageInfo a = page("A", PageA.class);
		PageInfo b = page("B", PageB.class);
		pageManager.handleAccessNextPage("tab1", a);
		pageManager.handleAccessNextPage("tab2", b);
		assertSame(b, shown().getPageInfo());

		// coming back to tab1 shows its last page from history, without recording it again
		pageManager.handleAccessHistoryPage("tab1", pageManager.getLastPageInfo("tab1"));
		PageFragment fragment = shown();
		assertSame(a, fragment.getPageInfo());
		assertTrue(fragment.isEnterTypeFromHistory());
		// handleAccessHistoryPage did not push A again, so tab1 still holds only one page.
		assertFalse(pageManager.hasPreviousPage("tab1"));
		assertSame(b, pageManager.getLastPageInfo("tab2"));
		// Histories are kept apart: B appears under tab2's name only.
		assertTrue(pageManager.containsPageInfoByPageName("tab2", "B"));
		assertFalse(pageManager.containsPageInfoByPageName("tab1", "B"));
	}

	@Test
	public void clearPagesInSameTabStartsTheTabAnew() {
		pageManager.handleAccessNextPage("tab1", page("A", PageA.class));
		PageInfo b = page("B", PageB.class);
		b.setClearPagesInSameTab(true);
		// B's clear flag empties tab1's earlier pages, leaving B alone with no previous page.
		pageManager.handleAccessNextPage("tab1", b);

		assertSame(b, pageManager.getLastPageInfo("tab1"));
		assertFalse(pageManager.hasPreviousPage("tab1"));
	}
}
