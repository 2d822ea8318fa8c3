/*
 * Entry screen offering a free trial, account login, a language toggle and the terms page. The
 * free-trial button is hidden when getLastCheckWhetherHasNonApplePlan returns true. Choosing free
 * trial or login starts the next screen and finishes this one, while the terms page opens on top
 * of it.
 */
package com.gt.musicholic.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.activity.TCActivity;
import com.gt.musicholic.manager.SettingManager;

public class LoginWithOptionActivity extends MusicholicActivity implements View.OnClickListener{
	
	private static final String TAG = "LoginWithOptionActivity";
	
	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean isCreated = false;
	
	private TextView btnFreePeriod = null;
	private TextView btnLogin = null;
	private TextView mChangeLangBtn; // 用于切换语言
	private TextView mTemrsAndCondictions;
	
	@Override
	public void onCreate(final Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		super.setContentView(R.layout.page_login_with_option);
		
		btnFreePeriod = (TextView)super.findViewById(R.id.login_btn_free_period);
		btnLogin = (TextView)super.findViewById(R.id.login_btn_login);
		mChangeLangBtn = (TextView) super.findViewById( R.id.page_login_with_option_change_lang );
		mTemrsAndCondictions = (TextView) super.findViewById( R.id.page_login_with_option_tc );
		
		boolean isMusicholicCustomer = getMusicholicApplication().getLastCheckWhetherHasNonApplePlan();
		// True hides the button with GONE, so it takes no layout space; false shows it.
		btnFreePeriod.setVisibility( isMusicholicCustomer ? View.GONE : View.VISIBLE );
		
		btnFreePeriod.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		mChangeLangBtn.setOnClickListener( this );
		mTemrsAndCondictions.setOnClickListener( this );
		
		isCreated = true;
	}
	
	@Override
	protected void onDestroy() {
		isCreated = false;
		super.onDestroy();
	}
	
	/**
	 * The dialog cannot be cancelled, so its Exit button, which finishes this activity, is the
	 * only way to close it.
	 */
	public void showExitAlertDialog(final String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Exit",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					LoginWithOptionActivity.this.finish();
				}
			});
		dialog.show();
	}

	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		
		// Free trial and login finish this screen; those screens' back handling starts it again.
		if (viewId == R.id.login_btn_free_period) {
			Intent intent = new Intent(this, FreeTrialCheckingActivity.class);
			startActivity(intent);
			finish();
		} else if (viewId == R.id.login_btn_login) {
			Intent intent = new Intent(this, LoginWithAccountActivity.class);
			startActivity(intent);
			finish();
		} else if (viewId == R.id.page_login_with_option_change_lang) {
			// After toggleLanguage the labels are set again from resources, refreshing the visible
			// text without recreating the activity.
			SettingManager.getInstance().toggleLanguage();
			updateView();
		} else if (viewId == R.id.page_login_with_option_tc) {
			Intent intent = new Intent(this, TCActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Re-applies the four labels from string resources; any label not listed here keeps its old
	 * text after a language toggle.
	 */
	private void updateView()
	{
		btnFreePeriod.setText( R.string.login_btn_free_period );
		btnLogin.setText( R.string.login_btn_login );
		mTemrsAndCondictions.setText( R.string.tips_bottom_text_copyright );
		mChangeLangBtn.setText( R.string.login_change_lang_display );
	}
	
}
