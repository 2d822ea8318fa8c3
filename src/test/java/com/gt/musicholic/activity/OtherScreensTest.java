/*
 * Opens the activities that the normal flow never launches and checks each against its layout and
 * behaviour. MainActivity's tab bar, TestWidgetActivity's widget views, TestMainActivity's list
 * and loading view, and SplashScreenActivity's server dialog are each built with Robolectric. Only
 * the splash talks to the network, so StubServer starts just before it and stops in finally.
 */
package com.gt.musicholic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.AppRunner;
import com.gt.musicholic.item.ItemLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The screens that the code holds but no other screen opens: each opens with its layout and does what its code does. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void theOtherScreensOpenWithTheirLayoutsAndTheOldSplashShowsTheServersAnswer() throws Exception {
		AppRunner.newProcess();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("[我的歌曲, 音樂庫, PlayToo, 搜尋, 設定]", AppRunner.texts(main.findViewById(R.id.tab_bar)).toString());

		TestWidgetActivity widget = Robolectric.buildActivity(TestWidgetActivity.class).setup().get();
		assertTrue(widget.findViewById(R.id.widget_btn_play).isShown());
		assertEquals(widget.getString(R.string.widget_default_song_info), ((TextView) widget.findViewById(R.id.widget_song_info)).getText().toString());

		// its layout: the list and the loading view, which its show handler starts
		TestMainActivity test = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// The page is the content view's first child; its child 0 is the list and child 1 the
		// loading view.
		ViewGroup page = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(page.getChildAt(0) instanceof ListView);
		test.show(null);
		// Advancing 100 ms lets what show(null) started run before isLoading is read.
		AppRunner.advanceClock(100);
		assertTrue(((ItemLoadingView) page.getChildAt(1)).isLoading());

		// it logs in with the SIM, then takes any answer as a failure and shows the server's message
		StubServer server = StubServer.start();
		try {
			SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
			// Up to 10000 ms for the server's answer to become an AlertDialog; the splash stays
			// open, not finishing, behind it.
			assertTrue(AppRunner.waitFor(() -> AppRunner.dialog() instanceof AlertDialog, 10000));
			assertEquals("[This SIM card has no plan, 退出]", AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()).toString());
			assertFalse(splash.isFinishing());
		} finally {
			server.stop();
		}
	}
}
