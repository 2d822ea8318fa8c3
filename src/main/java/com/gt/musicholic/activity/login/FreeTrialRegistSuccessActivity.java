/*
 * Confirms a completed free-trial registration; its one button opens SplashLoginActivity and
 * closes this screen.
 */
package com.gt.musicholic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;

public class FreeTrialRegistSuccessActivity extends MusicholicActivity implements View.OnClickListener {
	
	private static final String TAG = "FreeTrialRegistSuccessActivity";
	
	/**
	 * Static flag shared by all instances: true from onCreate until onDestroy.
	 */
	public static boolean isCreated = false;
	
	private TextView loginBtn;
	
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		super.setContentView( R.layout.page_free_trial_regist_success );
		loginBtn = (TextView) findViewById( R.id.page_free_trial_regist_btn_login );
		loginBtn.setOnClickListener( this );
		isCreated = true;
	}
	
	@Override
	protected void onDestroy( ) {
		isCreated = false;
		super.onDestroy( );
	}
	
	@Override
	public void onClick( View v ) {
		// Finishing removes this success screen from the back stack once the splash login starts.
		if ( v.getId( ) == R.id.page_free_trial_regist_btn_login ) {
			Intent intent = new Intent( this, SplashLoginActivity.class );
			startActivity( intent );
			this.finish( );
		}
	}
}
