/*
 * Checks MyPlaylistFragment's list, its Create dialog and its edit-mode delete in one test with
 * one downloaded song. The type helper fills in and submits the Create dialog, and tip reads and
 * closes the tip shown for a refused name, which keeps the dialog open. The deleted playlist is
 * checked both on the page and in PlaylistAndBannerManager's summary.
 */
package com.gt.musicholic.fragment.base.mysong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My playlists (MyPlaylistFragment): the list, Create with its refusals, and deleting in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaylistFragmentTest {
	private MySongRunner r;

	@After
	public void tearDown() throws Exception {
		if (r != null) {
			r.stop();
		}
	}

	@Test
	public void listsCreatesRefusesEmptyAndUsedNamesAndDeletesInEditMode() throws Exception {
		r = MySongRunner.start(101);
		// with a sync due the page first waits for it, then draws the list
		BackendManager.getInstance().markSyncPlaylist();
		r.openMyPlaylists();
		// Only the downloaded-songs playlist exists at first.
		assertEquals(List.of("My Downloaded Song"), r.rows());

		r.click(R.id.btn_playlist_create);
		Dialog create = AppRunner.dialog();
		assertFalse(type(create, ""));
		assertEquals(r.tab.getString(R.string.tip_create_playlist_name_wrong), tip());
		assertTrue(type(create, "Road Trip"));
		// The new playlist is listed ahead of the downloaded-songs one.
		assertEquals(List.of("Road Trip", "My Downloaded Song"), r.rows());
		r.click(R.id.btn_playlist_create);
		// A name that differs from an existing one only by surrounding spaces is refused as a
		// duplicate.
		assertFalse(type(AppRunner.dialog(), " Road Trip "));
		assertEquals(r.tab.getString(R.string.tip_create_playlist_name_duplicated), tip());

		r.click(R.id.btn_edit);
		r.row("Road Trip").findViewById(R.id.item_standard_list_item_delete_button).performClick();
		assertEquals(List.of("My Downloaded Song"), r.rows());
		assertEquals(List.of("My Downloaded Song"), MySongRunner.names(PlaylistAndBannerManager.getInstance().findUserAndLocalPlaylistSummary()));
	}

	/** Types the name into the Create dialog and taps Create; whether the dialog closed. */
	private static boolean type(Dialog create, String name) {
		((EditText) create.findViewById(R.id.dialog_playtoo_create_playlist_input_name)).setText(name);
		create.findViewById(R.id.dialog_playtoo_create_playlist_create).performClick();
		AppRunner.settle(200);
		// True means the name was accepted, since a refused name leaves the dialog open behind its
		// tip.
		return !create.isShowing();
	}

	/** The message of the tip shown, which the user then closes. */
	private static String tip() {
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the tip is closed with its negative button.
		String message = shadowOf(tip).getMessage().toString();
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return message;
	}
}
