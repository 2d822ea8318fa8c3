/*
 * Asks the user whether to start a free trial and handles the outcome. Confirm runs
 * RegFreePlanTask, which calls the API off the UI thread under the shared loading dialog. On
 * success it moves to FreeTrialRegistSuccessActivity, and on a MusicholicError it opens the
 * trial-expired dialog. That dialog can also be called statically from other screens; it offers
 * sign-up and a lite-version login through LiteVersionTask, plus an exit button when shown from
 * the splash screen. Cancel and the back key both return to LoginWithOptionActivity and close this
 * screen.
 */
package com.gt.musicholic.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.TCActivity;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.item.ItemHeader;
import com.gt.musicholic.pojo.api.ApiBase;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.login.Login;

import java.lang.reflect.Field;

public class FreeTrialCheckingActivity extends MusicholicActivity implements View.OnClickListener {
	
	private static final String TAG = "FreeTrialCheckingActivity";
	
	/**
	 * Static, so one value is shared across instances: true from onCreate until onDestroy.
	 */
	public static boolean isCreated = false;
	
	private TextView btnCancel = null;
	private TextView btnConfirm = null;
	private TextView tandcText = null;
	private ItemHeader itemHeader = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.page_free_trial_checking);
		
		btnCancel = (TextView)super.findViewById(R.id.free_trial_checking_btn_cancel);
		btnConfirm = (TextView)super.findViewById(R.id.free_trial_checking_btn_confirm);
		itemHeader = (ItemHeader)super.findViewById(R.id.free_trial_checking_title_bar);
		tandcText = (TextView)super.findViewById(R.id.free_trial_checking_btn_tandc);
		
		
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		tandcText.setOnClickListener(this);
		
		// The header back button is turned off; leaving goes through Cancel or the back key in
		// onKeyUp.
		itemHeader.setBackButtonValid(false);
		itemHeader.showSwitchMVButton(false);
		itemHeader.setupTitleNavigation(this.getString(R.string.free_trial_checking_nav_title));
		
		isCreated = true;
	}
	
	@Override
	protected void onDestroy() {
		isCreated = false;
		super.onDestroy();
	}
	
	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		// Cancel finishes this screen after starting LoginWithOptionActivity, while the terms link
		// opens TCActivity without finishing, so returning from it lands here again.
		if (viewId == R.id.free_trial_checking_btn_cancel) {
			
			Intent intent = new Intent(this, LoginWithOptionActivity.class);
			this.startActivity(intent);
			this.finish();
			
		} else if (viewId == R.id.free_trial_checking_btn_confirm) {
			
			RegFreePlanTask task = new RegFreePlanTask();
			task.execute();
			
		} else if (viewId == R.id.free_trial_checking_btn_tandc) {
			
			Intent intent = new Intent(this, TCActivity.class);
			this.startActivity(intent);
			
		}
	}
	
	private void returnBackLoginWithOptionActivity() {
		Intent intent = new Intent(this, LoginWithOptionActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean result = false;
		
		// Back navigates to LoginWithOptionActivity and returns false; every other key is passed
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBackLoginWithOptionActivity();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * Formats the display name and date into the message. When isFromSplashScreen is true, back
	 * cannot cancel the dialog and an exit button using UIFactory.ListenerExitApp is added.
	 * Touching outside never closes it in either case.
	 */
	public static void showDialogFreeTrialExpired(final MusicholicApplication ma, final Activity context, final String userDisplayName, final String date, final boolean isFromSplashScreen) {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		.setMessage(context.getString(R.string.free_trial_expired_alert, userDisplayName, date))
		.setPositiveButton(R.string.btn_sign_up, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, SignUpActivity.class);
				context.startActivity(intent);
				if (!isFromSplashScreen) {
					dialog.dismiss();
				} else {
					// keep the dialog open when shown from the splash screen
					try{
						// getSuperclass() is needed because mShowing is declared on a parent of
						// the concrete dialog class; any reflection failure is only printed, and
						// SignUpActivity has already been started.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, false);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		})
		.setNeutralButton(R.string.btn_lite_version, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The loading dialog shown here is dismissed in LiteVersionTask.onPostExecute once
				// the login call returns.
				UIFactory.showLoadingDialog(context);
				new LiteVersionTask(ma, context).execute((Void)null);
				dialog.dismiss();
			}
		});
		
		if (isFromSplashScreen) {
			dialogBuilder.setCancelable(false);
			dialogBuilder.setNegativeButton(R.string.common_exit, new UIFactory.ListenerExitApp(context));
		}
		
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Static nested class, so it holds no implicit activity reference; the application and the
	 * calling activity are passed in and kept in fields.
	 */
	private static class LiteVersionTask extends AsyncTask<Void,Void,Void> {
		
		private Login login = null;

		private MusicholicApplication ma = null;
		private Activity context = null;
		
		public LiteVersionTask(final MusicholicApplication m, final Activity c) {
			ma = m;
			context = c;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			this.login = ma.getMusicholicApiManager().parseLoginWithLiteVersion();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			super.onPostExecute(v);
			
			UIFactory.dismissLoadingDialog();
			
			// A null login and an unsuccessful one show the same network-error dialog. On success,
			// msisdn and sid go into the property bean before fireLoginSuccess, then the tab
			// activity starts and the caller finishes.
			if(login == null){
				UIFactory.showDialogNetworkError(context);
			}else if (!login.isSuccess()){
				UIFactory.showDialogNetworkError(context);
			}else{
				ma.getPropertyBean().setMsisdn(login.getMsisdn());
				ma.getPropertyBean().setSid(login.getSid());

				ma.fireLoginSuccess(login);
				
				Intent intent = new Intent(context, MusicholicTabActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		}
	
		
	}
	
	private class RegFreePlanTask extends AsyncTask<Void, Void, Void> {
		
		private ApiBase registResult = null;
		
		@Override
		protected void onPreExecute() {
			UIFactory.showLoadingDialog(FreeTrialCheckingActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread; a null result is only logged here and is reported to
			// the user in onPostExecute.
			registResult = FreeTrialCheckingActivity.this.getMusicholicApplication().getMusicholicApiManager().registFreePlan();
			if (registResult == null) {
				Log.e(TAG, "networkCheckingResult is null");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			UIFactory.dismissLoadingDialog();
			super.onPostExecute(v);
			// Null shows a network error. Status "success" opens the registration-success screen
			// and closes this one. A MusicholicError opens the expired-trial dialog with
			// isFromSplashScreen false, so that dialog stays cancelable and has no exit button.
			if (registResult == null) {
				UIFactory.showDialogNetworkError(FreeTrialCheckingActivity.this);
			} else {
				if ("success".equals(registResult.getStatus())) {
					Intent intent = new Intent(FreeTrialCheckingActivity.this, FreeTrialRegistSuccessActivity.class);
					FreeTrialCheckingActivity.this.startActivity(intent);
					FreeTrialCheckingActivity.this.finish();
				} else if (registResult instanceof MusicholicError) {
					MusicholicError errorResult = (MusicholicError)registResult;
					showDialogFreeTrialExpired(getMusicholicApplication(), FreeTrialCheckingActivity.this, errorResult.getUserDisplayName(), errorResult.getStartFreeTrialDate(), false);
				}
			}
		}
		
	}
	
}
