/*
 * Turns home screen widget broadcasts into player commands. The constructor builds an IntentFilter
 * listing the widget action strings, and getIntentFilter hands out that filter so this receiver
 * can be registered for exactly those actions. Each matching broadcast arrives at onReceive, which
 * passes it to onReceiveLogic inside a catch-all. onReceiveLogic gets the PlayerManager singleton
 * and maps the action string to a single player call.
 */
package com.gt.musicholic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.player.DecryptionPlayer;

/**
 * Receives the command broadcasts sent by the home screen widget (play, pause,
 * previous, next, shuffle and repeat) and forwards them to the player.
 */
public class WidgetCommandReceiver extends BroadcastReceiver {

    private static final String TAG = "WidgetCommandReceiver";
    
    /** Intent filter for this Receiver. */
    private IntentFilter intentFilter = null;

    /** Context for this Receiver. */
    private MusicholicTabActivity context;

    /**
     * Constructor of WidgetCommandReceiver.
     * 
     * @param activity
     *            Activity
     */
    public WidgetCommandReceiver(final MusicholicTabActivity activity) {
        context = activity;
        // The filter is built once per instance, and only the actions added here reach onReceive,
        // so a new widget command needs an action here as well as a branch in onReceiveLogic.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_PLAY");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_PAUSE");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_PREVIOUS");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_NEXT");

        // Shuffle and repeat use one action per target state rather than a toggle, so the sender
        // states the wanted mode and a repeated broadcast sets the same mode again.
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_SHUFFLE_OFF");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_SHUFFLE_ON");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_REPEAT_OFF");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_REPEAT_SONG");
        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_REPEAT_LIST");

        intentFilter.addAction("com.gt.musicholic.ACTION_WIDGET_IMAGE");
    }

    /**
     * @return the intentFilter
     */
    public IntentFilter getIntentFilter() {
        // Returns the same filter instance on every call.
        return intentFilter;
    }

    /**
     * This method will be executed when a broadcast message is received.
     * 
     * @param context
     *            Context
     * @param intent
     *            Intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Any exception from the command logic is caught and logged here, so a failing command
            // does not propagate out of the broadcast callback; that broadcast is simply dropped.
            onReceiveLogic(context, intent);
        } catch (Exception e) {
            Log.i(TAG, "onReceive>>>e=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Applies the widget command to the player, unless the playlist is empty.
     * 
     * @param wcontext
     *            Context
     * @param intent
     *            Intent carrying the widget action
     * @throws Exception
     */
    public void onReceiveLogic(final Context wcontext, final Intent intent) throws Exception {
        String widget_action = intent.getAction();

        // A broadcast without an action is ignored.
        if (widget_action != null) {
            PlayerManager playerManager = PlayerManager.getInstance();
            // If no PlayerManager instance is available, the command is dropped without an error.
            if (playerManager != null) {
                // Commands act only when the playlist has songs; with an empty playlist every
                // action is ignored, including the shuffle and repeat mode changes.
                if (!playerManager.isPlaylistEmpty()) {
    
                    // Actions are matched by exact string equality, and an action that matches no
                    // branch falls through without changing the player.
                    if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_PLAY")) {
                        playerManager.resumePlayer();
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_PAUSE")) {
                        playerManager.pausePlayer();
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_PREVIOUS")) {
                        playerManager.playPreviousSong();
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_NEXT")) {
                        playerManager.playNextSong();
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_SHUFFLE_OFF")) {
                        playerManager.setShuffleMode(false);
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_SHUFFLE_ON")) {
                        playerManager.setShuffleMode(true);
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_REPEAT_OFF")) {
                        // The three repeat actions map to DecryptionPlayer play-mode constants,
                        // and REPEAT_OFF selects the normal mode.
                        playerManager.setPlayMode(DecryptionPlayer.PLAY_MODE_NORMAL);
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_REPEAT_SONG")) {
                        playerManager.setPlayMode(DecryptionPlayer.PLAY_MODE_REPEAT_SONG);
                        
                    } else if (widget_action.equals("com.gt.musicholic.ACTION_WIDGET_REPEAT_LIST")) {
                        playerManager.setPlayMode(DecryptionPlayer.PLAY_MODE_REPEAT_LIST);
                    }
                }
            }
        }
    }
}
