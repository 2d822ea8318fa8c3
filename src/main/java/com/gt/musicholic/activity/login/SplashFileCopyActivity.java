/*
 * Moves stored files from an old disk location to the current one before the splash login. If the
 * old path exists, a non-cancelable dialog asks the user to continue, and Next runs CopyFileTask.
 * That task copies the folder and deletes the old one in the background, then opens
 * SplashLoginActivity. Otherwise that activity opens at once; both routes fade in and finish this
 * screen.
 */
package com.gt.musicholic.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.common.tools.log.Log;
import com.common.tools.util.FileUtil;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicActivity;
import com.gt.musicholic.manager.FileStoreManager;

import java.io.File;

public class SplashFileCopyActivity extends MusicholicActivity {
    private static final String TAG = "SplashFileCopyActivity" ;

    /**
     * Kept so onDestroy can cancel a running copy; null when no copy was started.
     */
    private CopyFileTask copyFileTask ;

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState ) ;
        super.setContentView( R.layout.page_splash ) ;
        File oldStoreFile = new File( FileStoreManager.oldFetchUsingDiskPath( ) ) ;
        Log.i( TAG, "oldStoreFile.exists()  >>>>  " + oldStoreFile.exists( ) ) ;
        if ( oldStoreFile.exists( ) ) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this )
                .setMessage( R.string.mv_file_from_nomedia_floder );
            alertDialogBuilder.setPositiveButton( R.string.next, new DialogInterface.OnClickListener( ) {
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss( );
                    copyFileTask = new CopyFileTask( ) ;
                    copyFileTask.execute( ( Void ) null ) ;
                }
            } ) ;
            alertDialogBuilder.setCancelable( false ) ;
            alertDialogBuilder.create( ).show( ) ;
        } else {
            startActivity( new Intent( this, SplashLoginActivity.class ) ) ;
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ) ;
            finish( ) ;
        }
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( ) ;
        if ( copyFileTask != null ) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so no splash login starts after this screen is gone.
            copyFileTask.cancel( true ) ;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Returning true consumes the first back press; repeats and every other key return false
        // without calling the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount( ) == 0;
    }

    private class CopyFileTask extends AsyncTask< Void, Void, Void > {
        @Override
        protected Void doInBackground( Void... params ) {
            // The path is checked again because the copy runs later than the check in onCreate.
            File oldStoreFile = new File( FileStoreManager.oldFetchUsingDiskPath( ) ) ;
            Log.i( TAG, "oldStoreFile.exists()  >>>>  " + oldStoreFile.exists( ) ) ;
            if ( oldStoreFile.exists( ) ) {
                File storeFile = new File( FileStoreManager.fetchUsingDiskPath( ) ) ;
                Log.i( TAG, "storeFile.exists()  >>>>  " + storeFile.exists( ) ) ;
                // Copy comes before delete, so the old files are removed only after the copy call
                // returns.
                FileUtil.copyFloder( oldStoreFile, storeFile ) ;
                FileUtil.deleteFile( oldStoreFile ) ;
            }
            return null ;
        }

        @Override
        protected void onPostExecute( Void result ) {
            super.onPostExecute( result ) ;
            // Runs whether or not the old folder still existed, so the flow continues to the
            // splash login unless the task was cancelled.
            startActivity( new Intent( SplashFileCopyActivity.this, SplashLoginActivity.class ) ) ;
            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ) ;
            finish( ) ;
        }
    }
}
