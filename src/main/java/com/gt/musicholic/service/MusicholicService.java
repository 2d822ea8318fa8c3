/*
 * Keeps the app in the foreground while it runs. onCreate builds an ongoing notification whose tap
 * reopens MusicholicTabActivity. The first onStartCommand then promotes the service with
 * startForeground using that notification. Android calls onCreate before onStartCommand, so the
 * notification is built before it is used. onBind returns null, so the service is driven through
 * startService. The other callbacks only log and pass on to the superclass.
 */
package com.gt.musicholic.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;

public class MusicholicService extends Service {
	private static final String TAG = "MusicholicService";
	/**
	 * The activity's class name, loaded again with Class.forName when the notification is built.
	 */
	private static final String NOTI_CLASS_NAME = MusicholicTabActivity.class.getName();
	private Class<?> notificationClass = null;
	private Notification notificationMrs = null;
	
	/**
	 * Set on the first onStartCommand, so later start requests to the same instance do not call
	 * startForeground again.
	 */
	private boolean isSetForeground = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind>>>");
		// Returning null means clients cannot bind to this service.
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate>>>");
		// Runs before super.onCreate, so notificationMrs is ready before any onStartCommand reads
		// it.
		initNotification();
		super.onCreate();
	}
	
	private void initNotification() {
		try {
			notificationClass = Class.forName(NOTI_CLASS_NAME);
			notificationMrs = new Notification();
			notificationMrs.icon = R.drawable.ic_notification;
			// FLAG_ONGOING_EVENT marks the notification as ongoing, in keeping with a foreground
			// service.
			notificationMrs.flags = Notification.FLAG_ONGOING_EVENT;
            notificationMrs.tickerText = super.getString(R.string.app_name);

            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap look like a launcher start of the
            // tab activity.
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            notificationIntent.setClass(MusicholicService.this, notificationClass);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            // R.string.app_name is used as the request code. FLAG_UPDATE_CURRENT means a later
            // build reuses the same PendingIntent and replaces its extras.
            PendingIntent pendingintent = PendingIntent.getActivity(MusicholicService.this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The title and the text are both the app name.
            notificationMrs.setLatestEventInfo(MusicholicService.this, 
            		super.getString(R.string.app_name), super.getString(R.string.app_name), pendingintent);
		} catch (Exception e) {
			// Any failure while building is printed and otherwise ignored, so onCreate still
			// completes.
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand>>>");
		if (!isSetForeground) {
			isSetForeground = true;
			// The notification id is R.string.app_name, the same value as the PendingIntent
			// request code.
			super.startForeground(R.string.app_name, notificationMrs);
		}
		// The start mode is whatever Service's default returns.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart>>>");
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind>>>");
		return super.onUnbind(intent);
	}
}
