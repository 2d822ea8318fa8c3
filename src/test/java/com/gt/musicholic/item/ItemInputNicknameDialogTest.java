/*
 * Checks the nickname dialog that opens on an account's first login. The dialog starts with the
 * nickname the server holds. A blank entry is refused with an alert and the dialog stays open. A
 * valid entry closes it, updates the application's login result, shows the new name in Settings
 * and stores it on the server. Each test gets a new process and a StubServer; tearDown closes the
 * tab and stops the server.
 */
package com.gt.musicholic.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.fragment.base.playtoo.PlayTooFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The nickname asked for on the first login. */
@RunWith(RobolectricTestRunner.class)
public class ItemInputNicknameDialogTest {

	private StubServer server;
	private MusicholicTabActivity tab;

	@Before
	public void setUp() throws Exception {
		AppRunner.newProcess();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		PlayTooFragmentTest.close(tab);
		server.stop();
	}

	@Test
	public void firstLoginSendsTheNicknameThatSettingsShow() {
		tab = AppRunner.loginToTab("91230003", "quiet123");
		Dialog dialog = AppRunner.dialog();
		EditText input = dialog.findViewById(R.id.dialog_input_nickname_input);
		// The input is prefilled with the nickname the server currently holds.
		assertEquals("Quiet One", input.getText().toString());
		// Spaces alone count as no nickname, just as an empty field does.
		input.setText("  ");
		dialog.findViewById(R.id.dialog_input_nickname_confirm).performClick();
		assertEquals("[請輸入暱稱。, 確定]", AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).toString());
		assertTrue(dialog.isShowing());

		input.setText("Calm Sea");
		dialog.findViewById(R.id.dialog_input_nickname_confirm).performClick();
		assertFalse(dialog.isShowing());
		// The update is sent in the background, so the test polls up to 10000 for the
		// application's login result to carry the new name.
		assertTrue(AppRunner.waitFor(() -> "Calm Sea".equals(tab.getMusicholicApplication().getLoginResult().getUserNickname()), 10000));
		tab.findViewById(R.id.tab_btn_setting).performClick();
		AppRunner.settle(300);
		assertEquals("Calm Sea", ((TextView) tab.findViewById(R.id.page_settings_nickname)).getText().toString());
		// A fresh login call made straight to the server shows the nickname was stored there and
		// not only in the app.
		assertTrue(PlayTooFragmentTest.call("login&logintype=all&msisdn=91230003&password=quiet123", null)
				.contains("<user_nickname>Calm Sea</user_nickname><user_status>Busy</user_status>"));
	}
}
