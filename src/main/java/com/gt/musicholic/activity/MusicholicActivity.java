/*
 * Base activity for the app's screens. On creation it locks portrait, applies the application's
 * language and remembers any "song_id" extra from the launching intent. onNewIntent refreshes that
 * id, and the startActivity override copies it onto each intent started through it, so the id is
 * handed from screen to screen.
 */
package com.gt.musicholic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.common.tools.log.Log;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.factory.UIFactory;

public class MusicholicActivity extends FragmentActivity {

    private static final String TAG = "MusicholicActivity";


    protected String mPlaySongIdFromUrl;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and the language update, so the rest of the setup runs
        // with portrait already set.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        getMusicholicApplication().updateLanguage(this);

        Intent intent = this.getIntent();
        setPlaySongIdFromUrl(intent);
    }


    public MusicholicApplication getMusicholicApplication(){
        return (MusicholicApplication)getApplication();
    }

    public void requestDestroy() {
    }
    public void showAlertDialog(int messageId) {
        UIFactory.showSimpleDialog(this, messageId);
    }

    public void showAlertDialog(String error) {
        UIFactory.showSimpleDialog(this, error);
    }

    /**
     * Uses the same "song_id" key the id was read from, so the next screen's onCreate picks it up
     * again; with no stored id the intent is started unchanged.
     */
    public void startActivity(Intent intent){
        if(mPlaySongIdFromUrl != null){
            intent.putExtra("song_id", mPlaySongIdFromUrl);
        }
        super.startActivity(intent);
    }

    /**
     * A missing extra reads as null and clears any id stored earlier; a null intent keeps the old
     * value.
     */
    private void setPlaySongIdFromUrl(Intent intent){
        if(intent!=null){
            mPlaySongIdFromUrl = intent.getStringExtra("song_id");
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent ");
        setPlaySongIdFromUrl(intent);
        super.onNewIntent(intent);
    }
}
