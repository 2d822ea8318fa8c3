/*
 * Logs in against the stub server, takes the service intent that the tab screen started and
 * creates the service from it. It then checks the ongoing notification posted under the id
 * R.string.app_name: its ticker, and a content intent that opens the tab screen. Closing the tab
 * screen must stop the service.
 */
package com.gt.musicholic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.service.MusicholicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The app's notification, kept by MusicholicService while the tab screen runs. */
@RunWith(RobolectricTestRunner.class)
public class MusicholicServiceTest {

	@Test
	public void notificationShowsWhileTheTabScreenRunsAndGoesWithIt() throws Exception {
		StubServer server = StubServer.start();
		try {
			RunningTab run = RunningTab.login("91230001", "tide2012");
			Application app = RuntimeEnvironment.getApplication();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(MusicholicService.class.getName(), started.getComponent().getClassName());
			// the phone creates the service that the tab screen started
			Robolectric.buildService(MusicholicService.class, started).create().startCommand(0, 1);

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is looked up by R.string.app_name used as its id.
			Notification n = shadowOf(nm).getNotification(R.string.app_name);
			assertNotNull(n);
			assertEquals(app.getString(R.string.app_name), n.tickerText.toString());
			assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
			assertEquals(MusicholicTabActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

			run.close();
			// Destroying the tab screen in close must have stopped the service.
			assertEquals(MusicholicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		} finally {
			// Stopping the server in finally means a failed assertion does not leave it running.
			server.stop();
		}
	}
}
