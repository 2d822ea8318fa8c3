/*
 * Wraps a logged-in MusicholicTabActivity and its StubServer for the tab tests. start gives a
 * fresh process and server, logs in, clears a first-login nickname dialog and waits for the page
 * to load. stop destroys the screen, stops the server and clears PlaylistAndBannerManager's
 * instance. Between the two, tests tap views and rows and read the current page from the
 * tab_content container. rows and tapRow see only the children a layout has created, so both call
 * measure first. measure lets the looper run, then lays the window out at 480 by height pixels.
 */
package com.gt.musicholic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.fragment.base.BrowseNetworkFragment;
import com.gt.musicholic.item.ItemInputNicknameDialog;
import com.gt.musicholic.manager.PlaylistAndBannerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The tab screen's tests' way in: the screen as the login opens it, and the taps on its pages. */
public final class TabRunner {
	public final StubServer server;
	public final MusicholicTabActivity tab;
	/** The height of the screen that measure() lays out. */
	public int height = 1600;

	private TabRunner(StubServer server, MusicholicTabActivity tab) {
		this.server = server;
		this.tab = tab;
	}

	/** Logs in, dismisses the first login's nickname dialog and waits for the Library's first page. */
	public static TabRunner start() throws Exception {
		AppRunner.newProcess();
		StubServer server = StubServer.start();
		MusicholicTabActivity tab = AppRunner.loginToTab("91230001", "tide2012");
		Dialog nickname = AppRunner.dialog();
		// Only a nickname dialog is cancelled; any other dialog, or none, is left as it is.
		if (nickname instanceof ItemInputNicknameDialog) {
			nickname.findViewById(R.id.dialog_input_nickname_cancel).performClick();
		}
		TabRunner runner = new TabRunner(server, tab);
		// Every test then begins with the first page's rows loaded, not still fetching.
		runner.waitForRows();
		return runner;
	}

	public void stop() {
		tab.requestDestroy();
		server.stop();
		// Kept in a static field that outlives the test's application, as the phone's process would not.
		try {
			Field instance = PlaylistAndBannerManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// A null target is how reflection sets a static field, so the next test's process
			// starts without the old instance.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The page shown now, as the given class. */
	public <T extends Fragment> T page(Class<T> type) {
		Fragment f = tab.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// When the page is another class, this fails with the actual fragment in the message, so
		// callers get either a typed page or an assertion error, never a ClassCastException.
		assertTrue("page is " + f, type.isInstance(f));
		return type.cast(f);
	}

	public ListView list() {
		// page(Fragment.class) accepts any page, so this reads the list of whichever page shows;
		// that page must already have its view.
		return (ListView) page(Fragment.class).getView().findViewById(R.id.common_listview);
	}

	public String title() {
		return ((TextView) tab.findViewById(R.id.title_navigation)).getText().toString();
	}

	/** Taps a view of the screen (a tab, a header button) and lets the page it opens load. */
	public void tap(int viewId) {
		tab.findViewById(viewId).performClick();
		AppRunner.settle(100);
	}

	/** Taps the first row of the shown list whose texts hold the text, and waits for what it opens to load. */
	public void tapRow(String text) {
		// Laying out first gives the list its children; without it getChildCount can be 0 and no
		// row would match.
		measure();
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
				// Child indexes count from the first visible row: with the list scrolled to
				// position 3, child 0 is position 3.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				waitForRows();
				return;
			}
		}
		// The error lists the first text of each row seen, showing what was there instead.
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** Runs the looper until the shown page has loaded what it fetches. */
	public void waitForRows() {
		AppRunner.waitFor(() -> {
			Fragment page = tab.getSupportFragmentManager().findFragmentById(R.id.tab_content);
			// A page that is not a BrowseNetworkFragment passes at once; a BrowseNetworkFragment
			// passes once isRefreshingData is false, within 10000 ms.
			return !(page instanceof BrowseNetworkFragment) || !((BrowseNetworkFragment) page).isRefreshingData();
		}, 10000);
		AppRunner.settle(100);
	}

	/** Runs the looper, its clock going with the real time, until the condition holds, at most the given time. */
	public boolean waitForTime(BooleanSupplier condition, long timeoutMs) {
		return AppRunner.waitFor(() -> {
			// Each check advances the main looper's clock by 20 ms, so delayed posts come due as
			// the real wait goes on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		}, timeoutMs);
	}

	/** The texts of the dialogs that show now. */
	public List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs that are listed but no longer showing are skipped.
			if (d.isShowing()) {
				out.addAll(AppRunner.texts(d.getWindow().getDecorView()));
			}
		}
		return out;
	}

	/** The first text of each row of the shown list. */
	public List<String> rows() {
		measure();
		ListView list = list();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = AppRunner.texts(list.getChildAt(i));
			// A row with no text adds an empty string, so list indexes still match the children.
			out.add(texts.isEmpty() ? "" : texts.get(0));
		}
		return out;
	}

	/** Lays the screen out, as the phone's screen would. */
	public void measure() {
		AppRunner.settle(50);
		layout();
	}

	/** Lays the screen out now, before the looper runs. */
	public void layout() {
		View root = tab.getWindow().getDecorView();
		// EXACTLY specs fix the window at 480 wide and height tall, whatever the views ask; a
		// smaller height lays out fewer rows.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, height);
	}
}
