/*
 * Splash screen that, right after showing its layout, runs a login request in the background
 * through the application's API manager. A null result, which also covers any exception, shows a
 * network error dialog. Otherwise the result's flags choose the path. The success path may decrypt
 * the returned key with the result's RSA object, stores msisdn and sid in the property bean,
 * notifies the application, then opens the tab activity and finishes. A non-CSL failure shows the
 * server message or a network error and stays on this screen.
 */
package com.gt.musicholic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.pojo.api.login.Login;

import lib.gt.util.TextUtil;

public class SplashScreenActivity extends MusicholicActivity {
    private static final String TAG = "SplashScreenActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.page_splash);

        // The Void cast makes this a varargs call with a single null argument; doInBackground
        // ignores its parameters.
        new CheckVersionTask().execute((Void) null);

    }


    /**
     * parseLogin runs off the main thread, and onPostExecute handles its outcome back on the main
     * thread.
     */
    private class CheckVersionTask extends AsyncTask<Void, Void, Login> {

        @Override
        protected Login doInBackground(Void... params) {

            Login response = null;

            // Any exception becomes a null result, which onPostExecute treats as a network error.
            try {
                response = getMusicholicApplication()
                        .getMusicholicApiManager().parseLogin();

            } catch (Exception ex) {
                ex.printStackTrace();
                response = null;
            }

            return response;

        }

        @Override
        protected void onPostExecute(Login result) {
            super.onPostExecute(result);

            if (result == null) {

                UIFactory.showDialogNetworkError(SplashScreenActivity.this);

            } else {

                result.setSuccess(false);
                result.setCslUser(false);

                if (result.isSuccess()) {

                    if(result.getRsa()!=null){

                        String decryptedKey = null;
                        try {
                            // The key arrives as hex. It is turned into bytes and decrypted with
                            // the RSA object's own private key, and on failure decryptedKey stays
                            // null.
                            decryptedKey = result.getRsa().RSADecrypt(TextUtil.hexToByte(result.getEncryptedKey()), result.getRsa().getPrivateKey());
                        }catch (Exception e){
                            e.printStackTrace();;
                        }

                        // Logs only whether decryption produced a value, never the decrypted key
                        // itself.
                        Log.w(TAG, "CheckVersionTask onPostExecute>>>result.getEncryptedKey()="+result.getEncryptedKey()+";rsa decrypted="+(decryptedKey != null));

                    } else{

                        Log.w(TAG, "CheckVersionTask onPostExecute>>>result.getEncryptedKey()="+result.getEncryptedKey());
                    }



                    Log.i(TAG, "result.getSid() present="+(result.getSid() != null));

                    // msisdn and sid are stored first, so they are already in the property bean
                    // when fireLoginSuccess runs.
                    getMusicholicApplication().getPropertyBean().setMsisdn(result.getMsisdn());
                    getMusicholicApplication().getPropertyBean().setSid(result.getSid());

                    getMusicholicApplication().fireLoginSuccess(result);

                } else {

                    Log.i(TAG, "2222");

                    // A non-CSL user stops here: the dialog is shown and the method returns
                    // without opening the tab activity or finishing the splash.
                    if (!result.isCslUser()) {
                        Log.i(TAG, "isCslUser="+result.isCslUser());

                        String errorMsg = result.getErrorMessage();

                        // A null, empty or whitespace-only message falls back to the generic
                        // network error dialog.
                        if(errorMsg!=null && !errorMsg.trim().equals("")) {
                            UIFactory.showCommonDialogWithOneButton(SplashScreenActivity.this, errorMsg, true);
                        } else {
                            UIFactory.showDialogNetworkError(SplashScreenActivity.this);
                        }

                        return;

                    } else {
                        Log.i(TAG, "3333");
                    }
                }

                // Goes through the overridden startActivity, so any remembered song id is
                // forwarded, and finish then closes the splash behind the tab screen.
                Intent intent = new Intent(SplashScreenActivity.this, MusicholicTabActivity.class);

                SplashScreenActivity.this.startActivity(intent);

                SplashScreenActivity.this.finish();

            }
        }

    }


    /**
     * Builds a dialog that cannot be cancelled; its only button, Exit, closes this activity.
     */
    private void showExitAlertDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Exit",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                SplashScreenActivity.this.finish();

                            }
                        });

        dialog.show();
    }

}
