package com.gt.musicholic.manager;

import com.gt.musicholic.AppRunner;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.dortafen.musicholic.R;

import android.widget.ListView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class J8ProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer server = StubServer.start();
		try {
			MusicholicTabActivity tab = AppRunner.loginToTab("91230001", "tide2012");
			if (AppRunner.dialog() != null) {
				System.out.println("DIALOG " + AppRunner.texts(AppRunner.dialog().getWindow().getDecorView()));
				AppRunner.dialog().findViewById(R.id.dialog_input_nickname_cancel).performClick();
			}
			AppRunner.settle(2000);
			ListView list = (ListView) tab.findViewById(R.id.tab_content).findViewById(R.id.common_listview);
			System.out.println("TEXTS " + AppRunner.texts(list));
			int n = list.getCount();
			for (int i = 0; i < n; i++) {
				View v = list.getChildAt(i);
				System.out.println("ROW " + i + " " + (v == null ? null : v.getClass() + " " + AppRunner.texts(v)));
			}
		} finally {
			server.stop();
		}
	}
}
