/*
 * Builds and shows modal Android alert dialogs from string resource ids and click listeners, plus
 * one shared loading progress dialog. Several show methods go through showCommonDialog into
 * createCommonDialog, which adds a positive button only when its id is above 0 and a negative
 * button the same way. Every dialog built here is made non-cancelable, so the user must press a
 * button. Two static fields keep state between calls: the roaming dialog, built once and then
 * reused, and the progress dialog, kept to at most one. shutdown clears both. The nested listeners
 * either end the process, just dismiss, or switch to offline mode through SettingManager.
 */
package com.gt.musicholic.factory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.manager.SettingManager;

/**
 * 处理dialog的显示，顯示common dialog
 */
public class UIFactory {
	private static final String TAG = "UIFactory";
	
	/**
	 * Holds at most one loading dialog: showLoadingDialog dismisses the old one before replacing
	 * it, and dismissLoadingDialog and shutdown set this back to null.
	 */
	private static ProgressDialog mProgressDialog; // 等待进度框，保证只有1个实例
	/**
	 * Built lazily on the first showDialogRoaming call and reused after that, so its listeners
	 * keep that first context until shutdown sets this back to null.
	 */
	private static Dialog dialogRoaming = null;
	
	/**
	 * 
	 * @param context
	 * @param resIdTips
	 *            resource id for tips.
	 * @param resIdBtn1
	 *            可为0，表示没有第一个按钮
	 * @param resIdBtn2
	 *            可为0，表示没有第二个按钮
	 * @param isExitApp
	 *            第二个按里是否為Exit
	 * @return
	 */
	public static AlertDialog createCommonDialog(Context context, int resIdTips, int resIdBtn1, int resIdBtn2,
			boolean isExitApp) {
		// The first button always gets a null listener here; only the second button can end the
		// app, and when isExitApp is false both buttons just close the dialog.
		DialogInterface.OnClickListener listenerExitApp = null;
		if (isExitApp) {
			listenerExitApp = new ListenerExitApp(context);
		}
		return createCommonDialog(context, resIdTips, resIdBtn1, null, resIdBtn2, listenerExitApp);
	}

	/**
	 * common dialog style
	 * @param context
	 * @param resIdTips
	 * @param resIdBtn1
	 * @param listener1
	 * @param resIdBtn2
	 * @param listener2
	 * @return
	 */
	public static AlertDialog createCommonDialog(Context context, int resIdTips, int resIdBtn1, 
			DialogInterface.OnClickListener listener1, int resIdBtn2, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setMessage(resIdTips);
		// An id of 0 means no button; for example showDialogWithMessage passes 0 for button 1, so
		// only the negative OK button appears.
		if (resIdBtn1 > 0) {
			alertDialogBuilder.setPositiveButton(resIdBtn1, listener1);
		}
		if (resIdBtn2 > 0) {
			alertDialogBuilder.setNegativeButton(resIdBtn2, listener2);
		}

		// Not cancelable, so the back key cannot close the dialog and one of the buttons is the
		// only way out.
		alertDialogBuilder.setCancelable(false);
		return alertDialogBuilder.create();
	}
	
	public static AlertDialog createCommonDialog(Context context,
			Object tips, int resIdBtn1,
			DialogInterface.OnClickListener listener1, int resIdBtn2,
			DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// A tips value that is neither a String nor an Integer, null included, leaves the dialog
		// with no message.
		if (tips instanceof String)
			alertDialogBuilder.setMessage((String) tips);
		else if (tips instanceof Integer)
			alertDialogBuilder.setMessage((Integer) tips);

		if (resIdBtn1 > 0) {
			alertDialogBuilder.setPositiveButton(resIdBtn1, listener1);
		}
		if (resIdBtn2 > 0) {
			alertDialogBuilder.setNegativeButton(resIdBtn2, listener2);
		}

		alertDialogBuilder.setCancelable(false);
		return alertDialogBuilder.create();
	}

	public static void showCommonDialog(Context context, int resIdTips, int resIdBtn1, int resIdBtn2, boolean isExitApp) {
		AlertDialog dialog = UIFactory.createCommonDialog(context, resIdTips, resIdBtn1, resIdBtn2, isExitApp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 显示带一条消息的Dialog，带【退出】按钮
	 * 
	 * @param context
	 * @param resIdTips
	 */
	public static void showDialogWithMessageAndExit(Context context, int resIdTips) {
		// Button 1 is 0, so the dialog shows a single negative Exit button wired to
		// ListenerExitApp.
		showCommonDialog(context, resIdTips, 0, R.string.common_exit, true);
	}

	/**
	 * 显示带一条消息的Dialog，带【退出】按钮
	 * 
	 * @param context
	 * @param resIdTips
	 * @param btnResId
	 *            btn resource
	 */
	public static void showDialogWithMessageAndExit(Context context, int resIdTips, int btnResId) {
		showCommonDialog(context, resIdTips, 0, btnResId, true);
	}

	/**
	 * pop out network error dialog.
	 * 
	 * @param context
	 */
	public static void showDialogNetworkError(Context context) {
		showCommonDialog(context, R.string.tips_network_error, 0, R.string.common_exit, true);
	}

	public static void showSimpleDialog(Context context, int message) {
		// An int message matches the int overload of createCommonDialog without boxing, so this
		// call resolves there and not to the Object overload.
		AlertDialog dialog = UIFactory.createCommonDialog(context, message, R.string.OK, null, 0, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public static void showSimpleDialog(Context context, String message) {
		// A String can only match the Object overload, which sets the message text through its
		// instanceof String branch.
		AlertDialog dialog = UIFactory.createCommonDialog(context, message, R.string.OK, null, 0, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * dialog for restarting APP, trigger when switching online/offline mode.
	 * 
	 * @param context
	 */
	public static void showDialogRestartForOnlineMode(MusicholicTabActivity context) {
		// isExitApp is true, so Confirm ends the process instead of restarting it in place.
		showCommonDialog(context, R.string.tips_restart_for_online_mode, 0, R.string.common_confirm, true);
	}

	/**
	 * pop out dialog with confirm and cancel button
	 * @param context
	 */
	public static void showDialogExitApp(MusicholicTabActivity context) {
		// Cancel is the positive button with no listener; OK is the negative button and gets
		// ListenerExitApp, so pressing OK ends the app.
		showCommonDialog(context, R.string.tip_confirm_to_exit, R.string.btn_cancel, R.string.OK, true);
	}

	/**
	 * dialog for offline attribute time exceed
	 * @param context
	 */
	public static void showDialogOfflineTimeExceed(final MusicholicActivity context) {
		// Confirm switches to online mode, and Exit ends the process.
		AlertDialog dialog = UIFactory.createCommonDialog(context, R.string.tips_offline_time_exceed, 
				R.string.common_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A splash activity changes mode and handles it in place; a tab activity
						// starts SplashLoginActivity and finishes itself. For any other
						// MusicholicActivity, Confirm only closes the dialog.
						if (context instanceof SplashLoginActivity) {
							SettingManager.getInstance().changeMode(true);
							((SplashLoginActivity) context).handleOnlineMode();
						} else if (context instanceof MusicholicTabActivity){
							// 切换到online mode，重新进入登录页
							SettingManager.getInstance().changeMode(true);
							MusicholicTabActivity tabActivity = (MusicholicTabActivity) context;
							Intent intent = new Intent(tabActivity, SplashLoginActivity.class);
							tabActivity.startActivity(intent);
							tabActivity.finish();
						}
					}
				},
				R.string.common_exit, new ListenerExitApp(context));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	public static void showDialogRoaming(MusicholicActivity context) {
		// Later calls with a different activity reuse the dialog built with the first context.
		if (dialogRoaming == null) {
			dialogRoaming = UIFactory.createCommonDialog(context, R.string.tips_under_roaming_when_app_running, 
					R.string.settings_offline, new ListenerOfflineMode(context), 
					R.string.common_exit, new ListenerExitApp(context));
			dialogRoaming.setCanceledOnTouchOutside(false);
		}
		dialogRoaming.show();
	}
	
	public static boolean isShowingDialogRoaming() {
		// False when the dialog was never built or shutdown has cleared it.
		return (dialogRoaming != null ? dialogRoaming.isShowing() : false); 
	}
	
	public static void showDialogMaxSongNumber(MusicholicTabActivity context) {
		AlertDialog dialog = createCommonDialog(context, R.string.tips_max_song_number, R.string.OK, 
				new ListenerDismiss(context), 0, null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	

	/**
	 * Ends the app: a MusicholicActivity context first gets requestDestroy and then finish. Any
	 * other context goes straight to System.exit.
	 */
	public static class ListenerExitApp implements DialogInterface.OnClickListener {
		private Context context = null;

		public ListenerExitApp(Context c) {
			context = c;
		}

		public void onClick(DialogInterface dialog, int which) {
			Log.i(TAG, "onClick>>>");
			if (context instanceof MusicholicActivity) {
				MusicholicActivity activity = (MusicholicActivity) context;
				activity.requestDestroy();
				activity.finish();
			}
			// Called for every context type, so the process ends whether or not an activity was
			// finished above.
			System.exit(0);
		}
	}
	
	private static class ListenerDismiss implements DialogInterface.OnClickListener {
		private MusicholicActivity context = null;

		public ListenerDismiss(MusicholicActivity c) {
			context = c;
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Switches to offline mode. A tab activity changes the mode and is told to go offline. A
	 * splash activity needs a stored last-login db name before it restarts itself offline. For
	 * other contexts the button only dismisses the dialog.
	 */
	private static class ListenerOfflineMode implements DialogInterface.OnClickListener {
		private MusicholicActivity context = null;

		public ListenerOfflineMode(MusicholicActivity c) {
			context = c;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (context instanceof MusicholicTabActivity) {
				SettingManager.getInstance().changeMode(false);
				MusicholicTabActivity tabActivity = (MusicholicTabActivity) context;
				tabActivity.notifyGoToOfflineMode();
			} else if (context instanceof SplashLoginActivity) {
				String dbName = context.getMusicholicApplication().getLastLoginDbName();
				// Returns after its own dismiss so the dismiss at the end is not reached, and
				// shows an exit-only dialog instead.
				if (dbName == null) { // no offline user has logged in yet
					dialog.dismiss();
					UIFactory.showCommonDialog(context, R.string.tip_offline_mode_user_never_login,
							0, R.string.common_exit, true);
					return;
				}
				// have offline user dbName, go offline mode
				SettingManager.getInstance().changeMode(false);
				// Starts SplashLoginActivity again and finishes the current one, so login runs
				// afresh after changeMode(false).
				Intent intent = new Intent(context, SplashLoginActivity.class);
				context.startActivity(intent);
				context.finish();
			}
			dialog.dismiss();
		}
	}
	
	/**
	 * 关闭弹框
	 */
	public static void shutdown() {
		// Clearing the field makes the next showDialogRoaming build a new dialog with its current
		// context.
		if(dialogRoaming != null) {
			dialogRoaming.dismiss();
		}
		dialogRoaming = null;
		
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}

	/**
	 * 显示正在加载框
	 * 
	 * @param context
	 */
	public static void showLoadingDialog(Context context) {
		// Dismissing first keeps the single-instance rule: two calls in a row replace the dialog,
		// they do not stack two.
		dismissLoadingDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(context.getString(R.string.loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * 关闭“正在加载”弹框
	 */
	public static void dismissLoadingDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulling makes further calls no-ops until showLoadingDialog runs again.
			mProgressDialog = null;
		}
	}

	/**
	 * 显示带一条消息的Dialog，带【确定】按钮
	 * 
	 * @param context
	 * @param resIdTips
	 */
	public static void showDialogWithMessage(Context context, int resIdTips) {
		// isExitApp is false, so the lone OK button has no listener and only closes the dialog.
		showCommonDialog(context, resIdTips, 0, R.string.OK, false);
	}
	
	/**
	 * @param context
	 * @param tips
	 * @param isExitApp
	 * @return a new AlertDialog with a single button.
	 */
	public static AlertDialog createCommonDialogWithOneButton(Context context, String tips, boolean isExitApp) {
		// Built directly rather than through createCommonDialog; there is always exactly one
		// positive button, chosen by isExitApp.
		android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setMessage(tips);
		if (isExitApp) {
			alertDialogBuilder.setPositiveButton(R.string.common_exit, new ListenerExitApp(context));
		} else {
			alertDialogBuilder.setPositiveButton(R.string.OK, null);
		}

		alertDialogBuilder.setCancelable(false);
		return alertDialogBuilder.create();
	}
	
	public static void showCommonDialogWithOneButton(Context context, String tips, boolean isExitApp) {
		AlertDialog dialog = UIFactory.createCommonDialogWithOneButton(context, tips, isExitApp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
}
