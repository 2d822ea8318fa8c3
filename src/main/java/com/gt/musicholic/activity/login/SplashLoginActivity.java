/*
 * Runs the app's start-up screen: it moves old stored files to the new location if needed, then
 * signs the user in online or enters offline mode, and opens the main tab screen or a login or
 * error screen. Each step is an AsyncTask whose onPostExecute starts the next step, so control
 * runs onCreate, optionally CopyFileTask, nextStep, then either OfflineModeTask or CheckRegTask
 * followed by CheckLoginTask. The tasks share state through the activity's fields: background work
 * fills them and onPostExecute on the main thread reads them. Back presses are held back for the
 * first five seconds.
 */
package com.gt.musicholic.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.tools.log.Log;
import com.common.tools.util.FileUtil;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.PropertyBean;
import com.gt.musicholic.pojo.api.login.CheckIsIphoneCslUserResult;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.pojo.api.login.NetworkCheckingResult;
import com.gt.musicholic.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.gt.util.IOUtil;

public class SplashLoginActivity extends MusicholicActivity {
	
	private static final String TAG = "SplashLoginActivity";
	
	/**
	 * Set once in onCreate, before any move dialog, so time spent copying files counts toward the
	 * five-second back-key lock in onKeyUp.
	 */
	private long mStartTime;
	/**
	 * Null means the device-token upload or the network check failed; CheckRegTask's onPostExecute
	 * treats that as a network error.
	 */
	private NetworkCheckingResult networkCheckingResult = null;
	/**
	 * CheckLoginTask is started only when this and its configuration are non-null, so that task
	 * reads it without null checks.
	 */
	private CheckIsIphoneCslUserResult checkIsIphoneCslUserResult = null;
	private Login login = null;
	private CopyFileTask copyFileTask;
	/**
	 * These two flags start false and are set only in CheckLoginTask.doInBackground; onPostExecute
	 * checks the expiry flag before this one, so the expiry dialog wins if both are set.
	 */
	private boolean isShowLoginPageWithFreeTrialOption = false;
	private boolean isShowFreeTrialExpireDialog = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mStartTime = System.currentTimeMillis();
		
		File oldStoreFile = new File(FileStoreManager.oldFetchUsingDiskPath());
		Log.i(TAG, "oldStoreFile.exists()  >>>>  "+oldStoreFile.exists());
		// The move runs only after the user taps Next, and the dialog cannot be cancelled.
		// nextStep is then reached only from CopyFileTask.onPostExecute, so start-up waits until
		// the copy ends.
		if (oldStoreFile.exists()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
			.setMessage(R.string.mv_file_from_nomedia_floder);
			alertDialogBuilder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					copyFileTask = new CopyFileTask();
					copyFileTask.execute((Void) null);	
				}
			});
			alertDialogBuilder.setCancelable(false);
			final Dialog moveFilesDialog = alertDialogBuilder.create();
			moveFilesDialog.show();
		} else {
			nextStep();
		}
	}

	private void nextStep() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			Log.i(TAG, "Launch app from url: " + uri);
			// The song id from the link's "id" query parameter goes into an inherited field; a
			// link with no such parameter stores null.
			mPlaySongIdFromUrl = uri.getQueryParameter("id");
			Log.i(TAG, "id = " + mPlaySongIdFromUrl);
		
			String topActivityClassName = CommonUtil.getTopActivityClassName(SplashLoginActivity.this);
			// If the app already has a top activity, that screen is brought forward instead and
			// the splash finishes before any login or offline check.
			if (topActivityClassName != null) {
				Log.i(TAG, "TabActivity has running, launch without checking.");
				Intent topIntent = new Intent();
				topIntent.setClassName(this, topActivityClassName);
				startActivity(topIntent);
				finish();
				return;
			}
		}
		
		// The splash layout is set only here, so while the move dialog and the copy are running no
		// splash layout is shown yet.
		setContentView(R.layout.page_splash);
		if (!SettingManager.getInstance().isOnlineMode()) {
			new OfflineModeTask().execute((Void) null);
		} else {
			handleOnlineMode();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consumes the first BACK press and tracks it, so that onKeyUp decides whether it closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		long nowTime=System.currentTimeMillis();
		// A BACK release is passed to the superclass, which does the normal back handling for the
		// tracked press, only when more than 5000 ms have passed since onCreate; for example, at 3
		// s it is consumed and ignored, at 6 s it closes the screen. Any other key's release is
		// also consumed.
		return keyCode == KeyEvent.KEYCODE_BACK && nowTime-mStartTime>5000 ? super.onKeyUp(keyCode, event) : true;
	
	}
	
	public void handleOnlineMode() {
		new CheckRegTask().execute((Void)null);
	}
	
	/**
	 * The dialog cannot be cancelled, so its only button, Exit, is the sole way out, and it
	 * finishes this activity.
	 */
	public void showExitAlertDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.show();
	}
	
	public void showRoamingContinueOrExitDialog() {
		UIFactory.showDialogRoaming(this);
	}
	
	////////////////// Inner Class ///////////////////////
	private class CheckRegTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// Marks the launch as online before any network call.
			getMusicholicApplication().setLaunchByOfflineMode(false);
			
			// A failed token upload skips every later check and leaves networkCheckingResult null,
			// which leads to the network error dialog.
			boolean udtResult = getMusicholicApplication().getMusicholicApiManager().uploadDeviceToken("","");
			if (!udtResult) {
				networkCheckingResult = null;
			} else {
				networkCheckingResult = getMusicholicApplication().getMusicholicApiManager().checkNetworkWhetherInternal();
				if (networkCheckingResult == null) {
					Log.e(TAG, "networkCheckingResult is null");
				} else {
					// On an internal network the HTTP proxy is created first, and the user check
					// is told the network is internal.
					if (networkCheckingResult.isInternalNetwork()) {
						PropertyBean.createHttpProxy();
						checkIsIphoneCslUserResult = getMusicholicApplication().getMusicholicApiManager().checkIsIphoneCslUser(true);
					} else {
						checkIsIphoneCslUserResult = getMusicholicApplication().getMusicholicApiManager().checkIsIphoneCslUser(false);
					}
					
					if (checkIsIphoneCslUserResult != null && checkIsIphoneCslUserResult.getConfiguration() != null) {
						Log.e(TAG, "checkIsIphoneCslUserResult.isCslUser()="+checkIsIphoneCslUserResult.isCslUser());
						// The server's configuration properties are loaded into the shared
						// PropertyBean before the login step reads any setting.
						getMusicholicApplication().getPropertyBean().readFromVector(checkIsIphoneCslUserResult.getConfiguration().getProperties());
					} else {
						Log.e(TAG, "checkIsIphoneCslUserResult is null");
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (networkCheckingResult == null) {
				UIFactory.showDialogNetworkError(SplashLoginActivity.this);
			} else {
				if (checkIsIphoneCslUserResult != null && checkIsIphoneCslUserResult.getConfiguration() != null) {
					Log.i(TAG, "checkIsIphoneCslUserResult.isRoaming()="+checkIsIphoneCslUserResult.isRoaming());
					// A roaming user gets the continue-or-exit dialog instead of the login check.
					if (checkIsIphoneCslUserResult.isRoaming()) {
						showRoamingContinueOrExitDialog();
					} else {
						new CheckLoginTask().execute((Void) null);
					}
				} else {
					UIFactory.showDialogNetworkError(SplashLoginActivity.this);
				}
			}
		}
	}
	
	private class CheckLoginTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			getMusicholicApplication().setLaunchByOfflineMode(false);
			
			// The non-Apple-plan answer is saved before choosing how to log in.
			getMusicholicApplication().saveLastCheckWhetherHasNonApplePlan(checkIsIphoneCslUserResult.isHasNonApplePlan());
			
			// Three ways to log in: a non-Apple plan logs in with the SIM; otherwise a saved
			// account is used if present; with no saved account, a free-trial user either starts a
			// free-trial login or, if the trial has expired, gets the expiry dialog, and other
			// users are sent to the login page.
			if (checkIsIphoneCslUserResult.isHasNonApplePlan()) {
				login = getMusicholicApplication().getMusicholicApiManager().parseLoginWithCslSim();
			} else {
				Log.w(TAG, "CheckLoginTask>>>isHasApplePlanFreeTrial="+checkIsIphoneCslUserResult.isHasApplePlanFreeTrial()+";isApplePlanFreeTrialExpired="+checkIsIphoneCslUserResult.isApplePlanFreeTrialExpired());
				if (checkIsIphoneCslUserResult.isHasApplePlanFreeTrial()) {
					String[] lastAccount = getMusicholicApplication().getLastAccount();
					if (lastAccount != null) {
						login = getMusicholicApplication().getMusicholicApiManager().parseLoginWithAccount(lastAccount[0], lastAccount[1]);
					} else {
						
						if (checkIsIphoneCslUserResult.isApplePlanFreeTrialExpired()) {
							isShowFreeTrialExpireDialog = true;
						} else {
							
							login = getMusicholicApplication().getMusicholicApiManager().parseLoginWithFreeTrial();
						}
					}
				} else {
					String[] lastAccount = getMusicholicApplication().getLastAccount();
					if (lastAccount != null) {
						login = getMusicholicApplication().getMusicholicApiManager().parseLoginWithAccount(lastAccount[0], lastAccount[1]);
					} else {
						Log.w(TAG, "CheckLoginTask>>>lastAccount is null");
						isShowLoginPageWithFreeTrialOption = true;
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (isShowFreeTrialExpireDialog) {
				FreeTrialCheckingActivity.showDialogFreeTrialExpired(getMusicholicApplication(), SplashLoginActivity.this, checkIsIphoneCslUserResult.getUserDisplayName(), checkIsIphoneCslUserResult.getStartFreeTrialDate(), true);
			} else if (isShowLoginPageWithFreeTrialOption) {
				gotoLoginWithOptionActivity();
			} else if (login == null) {
				UIFactory.showDialogNetworkError(SplashLoginActivity.this);
			} else if( login.getErrorCode() != null && !"".equals(login.getErrorCode().trim())) {
				Log.w(TAG, "login.getErrorCode()="+login.getErrorCode());
				getMusicholicApplication().clearLastAccount();
				UIFactory.createCommonDialog(SplashLoginActivity.this, login.getErrorMessage(), R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoLoginWithOptionActivity();
					}
				}, 0, null).show();
			} else {
				// A failed login by a CSL user still opens the tab screen, but without saving the
				// MSISDN or SID or firing login success; a non-CSL user is stopped at the exit
				// dialog.
				if (!login.isSuccess()) {
					Log.i(TAG, "2222");
					if (!login.isCslUser()) {
						showExitAlertDialog("isCslUser=false");
						return;
					}
					Log.i(TAG, "3333");
				} else {
					Log.i(TAG, "result.getSid() received");
					
					// MSISDN and SID are stored in the shared PropertyBean before listeners are
					// told about the successful login.
					getMusicholicApplication().getPropertyBean().setMsisdn(login.getMsisdn());
					getMusicholicApplication().getPropertyBean().setSid(login.getSid());
					
					getMusicholicApplication().fireLoginSuccess(login);
				}
				
				Intent intent = new Intent(SplashLoginActivity.this, MusicholicTabActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		/**
		 * Finishes the splash so the user cannot return to it from the login page.
		 */
		private void gotoLoginWithOptionActivity() {
			Intent intent = new Intent(SplashLoginActivity.this, LoginWithOptionActivity.class);
			startActivity(intent);
			finish();
		}
	}
	////////////////// Inner Class ///////////////////////
	
	/*异步加载文件*/
	private class CopyFileTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {
			// The old folder is checked again on the background thread; if it is gone, nothing is
			// copied and only nextStep runs.
			File oldStoreFile = new File(FileStoreManager.oldFetchUsingDiskPath());
			Log.i(TAG, "oldStoreFile.exists()  >>>>  "+oldStoreFile.exists());
			if (oldStoreFile.exists()) {
				File newFolder = new File( FileStoreManager.fetchUsingDiskPath());
				Log.i(TAG, "storeFile.exists()  >>>>  "+newFolder.exists());
				// The old folder is deleted only after its contents have been copied into the new
				// folder.
				FileUtil.copyFloder(oldStoreFile, newFolder);
				FileUtil.deleteFile(oldStoreFile);
			} 
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			nextStep();
		}
		
	}
	////////////////// Offline Mode //////////////////
	private class OfflineModeTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
            // Marks the launch as offline before the pause.
            getMusicholicApplication().setLaunchByOfflineMode(true);
            
            try {
	            // The one-second sleep keeps the splash on screen; an interrupt only prints the
	            // stack trace and the task carries on.
	            Thread.sleep(1000);
            } catch (Exception e) {
	            e.printStackTrace();
            }
            
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// These run on the main thread: the offline database is set up and one minute is taken
			// off the offline allowance before checking whether the allowance has run out.
			getMusicholicApplication().initDBForOfflineMode();
			getMusicholicApplication().reduceOfflineTimeByOneMinute();
			boolean isOffflineTimeExceed = getMusicholicApplication().isOfflineTimeExceed();
			Log.i(TAG, "OfflineModeTask isOffflineTimeExceed=" + isOffflineTimeExceed);
			// Once the allowance is used up, the offline-time dialog is shown and the tab screen
			// is not opened.
			if (isOffflineTimeExceed) {
				UIFactory.showDialogOfflineTimeExceed(SplashLoginActivity.this);
			} else {
				getMusicholicApplication().fireEnterOfflineModeSuccess();
				Intent intent = new Intent(SplashLoginActivity.this, MusicholicTabActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	////////////////// Offline Mode //////////////////

	
	@Override
	protected void onDestroy() {
		if(copyFileTask != null){
			// Cancelling the copy means AsyncTask will not call its onPostExecute, so nextStep is
			// never run for a destroyed activity.
			copyFileTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private final void checkAndClearUnusedData(Context context) {
		// Any exception from the cleanup is logged and swallowed, so a cleanup failure cannot
		// crash the caller.
		try {
			checkAndClearUnusedDataGo(context);
		} catch (Exception e) {
			Log.e(TAG, "checkAndClearUnusedData>>>e="+e.toString());
			e.printStackTrace();
		}
	}
	
	// Removes folders under the home folder that belong to no inner database (except "images").
	private final void checkAndClearUnusedDataGo(Context context) throws Exception {
		Log.i(TAG, "checkAndClearUnusedData>>>");
		String [] innerDbNames = context.databaseList();
		// With no inner databases, the whole home folder is removed.
		if (innerDbNames == null || innerDbNames.length == 0) {
			String homeFolder = FileStoreManager.getMrsHomeFolder();
			IOUtil.remove(homeFolder);
			
			Log.i(TAG, "checkAndClearUnusedData>>>removed when no inner database list. Return.");
			return;
		}
		
		String homeFolder = FileStoreManager.getMrsHomeFolder();
		File [] folders = IOUtil.listFoldersByDirectory(homeFolder);
		if (folders == null || folders.length == 0) {
			Log.i(TAG, "checkAndClearUnusedData>>>no folders. Return.");
			return;
		}
		
		List<String> ekpList = new ArrayList<String>();
		String ekp = null;
		// Each database's encrypted key parity is a folder name to keep; blank or null parities
		// are skipped, and each helper is closed after it is read.
		for (String innerDbName : innerDbNames) {
			DBHelper dbHelper = DBHelper.createInstance(context, innerDbName);
			ekp = dbHelper.getEncryptedKeyParity();
			if (ekp != null && !ekp.trim().equals("")) {
				ekpList.add(ekp);
			}
			dbHelper.closeDatabase();
		}
		// "images" is always kept. For example, if the only database's parity is "x1", folders
		// "x1" and "images" stay and a folder "y2" is removed.
		ekpList.add("images");
		
		for (File folder : folders) {
			Log.i(TAG, "folder.getName()="+folder.getName());
		}
		for (String ekpName : ekpList) {
			Log.i(TAG, "ekpName="+ekpName);
		}
		
		for (File folder : folders) {
			boolean isFoundInEkpList = false;
			for (String ekpName : ekpList) {
				// Folder names must match a kept name exactly, case included.
				if (folder.getName().equals(ekpName)) {
					isFoundInEkpList = true;
					break;
				}
			}
			if (!isFoundInEkpList) {
				IOUtil.remove(folder);
			}
		}
		
		Log.i(TAG, "checkAndClearUnusedData>>>END");
	}
	
}
