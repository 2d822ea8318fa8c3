package com.gt.musicholic.fragment.base.playtoo;

import android.app.Dialog;

import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTooProbeJ10Test {
	@Test
	public void probe() throws Exception {
		DBHelper.shutdown();
		StubServer server = StubServer.start();
		try {
			long t = System.currentTimeMillis();
			MusicholicTabActivity tab = AppRunner.loginToTab("91230003", "quiet123");
			System.out.println("login ms " + (System.currentTimeMillis() - t));
			System.out.println("Texts: " + AppRunner.texts(tab.getWindow().getDecorView()));
			Dialog d = AppRunner.dialog();
			System.out.println("Dialog: " + d + " " + (d == null ? "" : AppRunner.texts(d.getWindow().getDecorView())));
		} finally {
			server.stop();
		}
	}
}
