package com.gt.musicholic.activity;

import com.gt.musicholic.AppRunner;
import com.dortafen.musicholic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class J7ProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		try {
			MusicholicTabActivity tab = AppRunner.loginToTab("91230001", "tide2012");
			if (AppRunner.dialog() != null) System.out.println("DIALOG " + AppRunner.dialog().getClass() + AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()));
			AppRunner.settle(3000);
			System.out.println("TEXTS " + AppRunner.texts(tab.findViewById(R.id.tab_content)));
			System.out.println("HEADER " + AppRunner.texts(tab.findViewById(R.id.header)));
		} finally {
			server.stop();
		}
	}
}
