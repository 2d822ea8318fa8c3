package com.gt.musicholic.activity;

import static org.junit.Assert.assertNotNull;

import com.gt.musicholic.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TabProbeTest {
	@Test
	public void login() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		try {
			MusicholicTabActivity tab = AppRunner.loginToTab("91230001", "tide2012");
			if (AppRunner.dialog() != null) System.out.println("DIALOG " + AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()));
			assertNotNull(tab);
			AppRunner.settle(3000);
			System.out.println("TEXTS " + AppRunner.texts(tab.getWindow().getDecorView()));
		} finally {
			server.stop();
		}
	}
}
