/*
 * Signs a user in with a typed username and password. onClick requires both fields to be non-empty
 * and adds a "852" prefix to the username when it is missing. It then starts LoginTask, which
 * shows a non-cancelable progress dialog and calls the API in the background. The task then either
 * shows an error, or saves the account, stores msisdn and sid, fires the login-success event and
 * opens MusicholicTabActivity. The back key returns to LoginWithOptionActivity.
 */
package com.gt.musicholic.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.TCActivity;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.CommonUtil;

/**
 * 由账号密码登录
 * 
 */
public class LoginWithAccountActivity extends MusicholicActivity implements View.OnClickListener {
	
	private static final String TAG = "LoginWithOptionActivity";
	
	/**
	 * True between onCreate and onDestroy; static, so one value is shared across instances.
	 */
	public static boolean isCreated = false;
	
	private EditText userNameEditText;
	private EditText passwordEditText;
	private TextView btnLogin;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.page_login_with_account);
		
		userNameEditText = (EditText) super.findViewById(R.id.page_login_with_account_input_username);
		
		passwordEditText = (EditText) super.findViewById(R.id.page_login_with_account_input_password);
		btnLogin = (TextView) super.findViewById(R.id.page_login_with_account_btn_login);
		
		findViewById(R.id.page_login_with_account_tc).setOnClickListener( this );
		btnLogin.setOnClickListener(this);
		
		isCreated = true;
	}
	
	@Override
	protected void onDestroy() {
		isCreated = false;
		super.onDestroy();
	}
	
	@Override
	public void onClick(final View v) {
		
		int id = v.getId();
		if (id == R.id.page_login_with_account_btn_login) {

			String username = userNameEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			
			// An empty field stops the click with its own alert, username checked first, so no
			// task starts.
			if (username == null || "".equals(username)) {
				showAlertDialog(R.string.login_username_require);
				return;
			}
			if (password == null || "".equals(password)) {
				showAlertDialog(R.string.login_password_require);
				return;
			}
			
			// Example: "91234567" becomes "85291234567", while "85291234567" is left unchanged;
			// the prefixed form is what gets sent and later saved.
			if (!username.startsWith("852")) {
				username = "852" + username;
			}
			
			LoginTask task = new LoginTask(username, password);
			task.execute();
		} else if ( id == R.id.page_login_with_account_tc ) {
			Intent intent = new Intent( this, TCActivity.class );
			startActivity( intent );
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
		
		// Back always leads to LoginWithOptionActivity and finishes this screen; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnBackLoginWithOptionActivity();
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
	
	private class LoginTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Non-cancelable, so the user cannot dismiss it while the login call runs; onPostExecute
		 * dismisses it.
		 */
		private ProgressDialog mProgressDialog;
		private Login login = null;
		private String username;
		private String password;
		
		public LoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = new ProgressDialog(LoginWithAccountActivity.this);
			mProgressDialog.setMessage(LoginWithAccountActivity.this.getString(R.string.loading));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; a null return leaves login null, which onPostExecute reports
			// as a network error.
			login = getMusicholicApplication().getMusicholicApiManager().parseLoginWithAccount(username, password);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			super.onPostExecute(v);
			if (login == null) {
				showAlertDialog(R.string.tips_network_error);
			} else if (!login.isSuccess()) {
				// The server's error message is shown when present; if CommonUtil.isNull holds for
				// it, the generic network-error text is used instead.
				String s = login.getErrorMessage();
				if (CommonUtil.isNull(s)) {
					s = LoginWithAccountActivity.this.getString(R.string.tips_network_error);
				}
				showAlertDialog(s);
			} else {
				Log.i(TAG, "login success");
				
				// Credentials are saved and the session values stored before fireLoginSuccess,
				// then the tab activity replaces this screen.
				getMusicholicApplication().saveLastAccount(username, password);
				
				getMusicholicApplication().getPropertyBean().setMsisdn(login.getMsisdn());
				getMusicholicApplication().getPropertyBean().setSid(login.getSid());
				
				getMusicholicApplication().fireLoginSuccess(login);
				
				Intent intent = new Intent(LoginWithAccountActivity.this, MusicholicTabActivity.class);
				LoginWithAccountActivity.this.startActivity(intent);
				LoginWithAccountActivity.this.finish();
			}
		}
	}
}
