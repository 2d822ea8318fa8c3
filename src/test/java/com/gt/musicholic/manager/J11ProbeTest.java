package com.gt.musicholic.manager;

import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.dortafen.musicholic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class J11ProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		try {
			MusicholicTabActivity tab = AppRunner.loginToTab("91230001", "tide2012");
			if (AppRunner.dialog() != null) {
				AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				StackTraceElement[] st = t.getStackTrace();
				System.out.println("THREAD " + t.getName() + " " + t.getState() + " " + (st.length > 0 ? java.util.Arrays.toString(java.util.Arrays.copyOf(st, Math.min(6, st.length))) : ""));
			}
			for (int i = 0; i < 8; i++) {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					for (StackTraceElement e : t.getStackTrace()) {
						if (e.getClassName().equals(BackendManager.class.getName())) { t.interrupt(); break; }
					}
				}
				AppRunner.settle(300);
			}
		} finally {
			server.stop();
		}
	}
}
