/*
 * Runs one background thread that wakes every ten seconds and uses a separate counter per job to
 * decide which periodic jobs are due. While offline it takes one minute from the application's
 * offline allowance every minute, and once the allowance is exceeded it stops all further work.
 * While online it checks roaming, sends the first played song, play logs and ratings, syncs
 * playlists and downloads the banner text list. Results the activity must act on are posted
 * through a Handler. init must run before getInstance or startThread, and shutdown ends the loop
 * and clears the singleton.
 */
package com.gt.musicholic.manager;

import android.os.Handler;
import android.os.Message;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.login.Login;

/**
 * for back end job
 * which will run continuously and asynchronously
 */
public class BackendManager implements Runnable {

    private static final String TAG = "BackendManager";

    private static final boolean isTesting = false;

    private static final long TIMECOUNT_INTERVAL = 10 * 1000;    //sleep between executions
    /**
     * With isTesting false, the second value of each ternary applies: one hour for playlists, ten
     * minutes for banners, and five minutes for play logs and ratings.
     */
    private static final long PERIOD_SYNC_PLAYLIST = (isTesting) ? 1 * 60 * 1000 : 60 * 60 * 1000;
    private static final long PERIOD_SYNC_BANNER_LIST = (isTesting) ? 2 * 60 * 1000 : 10 * 60 * 1000;    //running line contents
    private static final long PERIOD_SEND_PLAY_LOG = (isTesting) ? 4 * 60 * 1000 : 5 * 60 * 1000;
    private static final long PERIOD_UPLOAD_RATING = (isTesting) ? 4 * 60 * 1000 : 5 * 60 * 1000;
    private static final long PERIOD_REDUCE_OFFLINE_TIME = 60 * 1000;
    private static final long PERIOD_SEND_FIRST_PLAYED_SONG = 1 * 60 * 1000;
    private static final long PERIOD_CHECK_ROAMING = 20 * 1000;
    private static final int ONE_MINUTE = 60 * 1000;

    private static final int WHAT_NOTIFY_OFFLINE_TIME_EXCEED = 100;
    private static final int WHAT_NOTIFY_ROAMING = 200;

    private MusicholicTabActivity context = null;
    private static BackendManager instance = null;

    private PlaylistAndBannerManager playlistBannerManager;
    private Thread thread = null;

    /**
     * Volatile because shutdown writes it from another thread while the loop reads it.
     */
    private volatile boolean isRunning = false;
    /**
     * Starting these two counters at their periods makes the first online pass sync at once. For
     * example, the banner count goes 600000 + 10000 = 610000, which is greater than 600000.
     */
    private long timeCountSyncPlaylist = PERIOD_SYNC_PLAYLIST;
    private long timeCountSyncBannerList = PERIOD_SYNC_BANNER_LIST;

    /**
     * These counters start at zero, so each job first runs only after its whole period has built
     * up in 10-second steps.
     */
    private long timeCountReduceOfflineTime = 0;
    private long timeCountCheckRoaming = 0;
    private long timeCountSendFps = 0;        //FirstPlayedSong
    private long timeCountSendPlayLog = 0;
    private long timeCountUploadRating = 0;

    /**
     * This is assigned only inside the loop while it is still false, so once it is true it stays
     * true and every later pass only sleeps.
     */
    private boolean isOfflineTimeExceed = false;

    /**
     * PlaylistAndBannerManager.init must come before getInstance so that the instance exists. The
     * activity is registered to receive its playlist callbacks.
     */
    private BackendManager(MusicholicTabActivity context) {
        this.context = context;
        PlaylistAndBannerManager.init(context);
        playlistBannerManager = PlaylistAndBannerManager.getInstance();
        playlistBannerManager.setPlaylistManagerListener(context);
        SongLogManager.init(context.getMusicholicApplication());
    }

    /**
     * Keeps the first instance. A later call with another activity is ignored until shutdown
     * clears the instance.
     */
    public static void init(MusicholicTabActivity context) {
        if (instance == null) {
            instance = new BackendManager(context);
        }
    }

    public static BackendManager getInstance() {
        return instance;
    }

    /**
     * A second call while a thread exists does nothing.
     */
    public void startThread() {
        if (thread == null) {
            // set here, not in run, so that a shutdown before the thread runs is not undone
            isRunning = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * The loop reads isRunning only at the top of a pass, so the thread can finish its current
     * sleep and pass after this returns. Clearing instance lets a later init build a fresh
     * manager.
     */
    public void shutdown() {
        Log.w(TAG, "shutdown>>>");
        isRunning = false;
        thread = null;
        instance = null;
        SongLogManager.getInstance().shutdown();
    }

    /**
     * implement Runnable interface
     */
    @Override
    public void run() {
        Log.w(TAG, "run>>>BEGIN!");
        while (isRunning) {
            try {
                // A failed sleep is only printed, so an interrupt shortens one wait but does not
                // end the loop.
                Thread.sleep(TIMECOUNT_INTERVAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!isOfflineTimeExceed) {
                    if (!SettingManager.getInstance().isOnlineMode()) {    //check max offline time
                        //count time counter
                        timeCountReduceOfflineTime += TIMECOUNT_INTERVAL;
                        if (timeCountReduceOfflineTime >= PERIOD_REDUCE_OFFLINE_TIME) {
                            timeCountReduceOfflineTime = 0;
                            context.getMusicholicApplication().reduceOfflineTimeByOneMinute();
                        }
                        //check max offline time
                        isOfflineTimeExceed = context.getMusicholicApplication().isOfflineTimeExceed();
                        if (isOfflineTimeExceed) {
                            Log.w(TAG, "run>>>isOfflineTimeExceed=" + isOfflineTimeExceed);
                            // The notice goes through the handler so the activity is called on the
                            // handler's thread, not on this one.
                            handler.sendEmptyMessage(WHAT_NOTIFY_OFFLINE_TIME_EXCEED);
                        }
                    }
                }

                if (!isOfflineTimeExceed) {
                    if (SettingManager.getInstance().isOnlineMode()) {
                        // While the roaming dialog is showing, none of the online jobs run and
                        // none of their counters advance.
                        if (!UIFactory.isShowingDialogRoaming()) {
                            timeCountCheckRoaming += TIMECOUNT_INTERVAL;
                            // The comparison is strictly greater, so with a 20000 period the check
                            // runs on the third pass, at 30 seconds, and then every 30 seconds.
                            if (timeCountCheckRoaming > PERIOD_CHECK_ROAMING) {
                                timeCountCheckRoaming = 0;
                                if (checkRoaming()) {
                                    handler.sendEmptyMessage(WHAT_NOTIFY_ROAMING);
                                    // This skips every other online job for this pass; their
                                    // counters pick up again on the next pass.
                                    continue;
                                }
                            }

                            timeCountSendFps += TIMECOUNT_INTERVAL;
                            // Strictly more than 60000 means every seventh pass, at 70 seconds.
                            // The counter resets even when auto-share is not allowed.
                            if (timeCountSendFps > PERIOD_SEND_FIRST_PLAYED_SONG) {
                                timeCountSendFps = 0;

                                boolean isAutoShareToFbAllowed = SettingManager.getInstance().isAllowAutoShareToFacebook();
                                Log.i(TAG, "Ready to auto share, is allow? >> " + isAutoShareToFbAllowed);
                                if (isAutoShareToFbAllowed) {
                                    SongLogManager.getInstance().sendFirstPlayedSongToServer();
                                }
                            }

                            timeCountSendPlayLog += TIMECOUNT_INTERVAL;
                            // With a 300000 period and a strict comparison, play logs and ratings
                            // are each sent on every 31st pass, at 310 seconds. A failed upload is
                            // only logged, with no retry before the next period.
                            if (timeCountSendPlayLog > PERIOD_SEND_PLAY_LOG) {
                                timeCountSendPlayLog = 0;
                                boolean isSuccess = SongLogManager.getInstance().uploadPlayLogToServer();
                                Log.i(TAG, "run>>>Send play log. isSuccess=" + isSuccess);
                            }

                            timeCountUploadRating += TIMECOUNT_INTERVAL;
                            if (timeCountUploadRating > PERIOD_UPLOAD_RATING) {
                                timeCountUploadRating = 0;
                                boolean isSuccess = SongLogManager.getInstance().uploadRatingRecordsToServer();
                                Log.i(TAG, "run>>>Upload rating. isSuccess=" + isSuccess);
                            }

                            timeCountSyncPlaylist += TIMECOUNT_INTERVAL;
                            // This test uses >=, unlike the others, so the exact value set by
                            // markSyncPlaylist counts as due. The counter is reset even when the
                            // setting forbids syncing, so the next attempt waits a full period.
                            if (isTimeCountSyncPlaylistGreaterPeriod()) {
                                //call playlist manager to sync playlist data
                                boolean allowSyncPlaylist = SettingManager.getInstance().getSyncPlaylist();
                                Log.i(TAG, "run>>>allowSyncPlaylist=" + allowSyncPlaylist);
                                if (allowSyncPlaylist) {
                                    playlistBannerManager.syncPlaylist();
                                }
                                timeCountSyncPlaylist = 0;
                            }

                            timeCountSyncBannerList += TIMECOUNT_INTERVAL;
                            if (timeCountSyncBannerList > PERIOD_SYNC_BANNER_LIST) {
                                timeCountSyncBannerList = 0;
                                playlistBannerManager.downloadBannerRunningTextList();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "run>>>e=" + e.toString());
                e.printStackTrace();
            }
        }
        Log.w(TAG, "run>>>END!");
    }

    /**
     * Asks the API only when a login result exists, and returns true only when the reply reports a
     * change from non-roaming to roaming.
     */
    private boolean checkRoaming() {
        boolean result = false;
        Login login = context.getMusicholicApplication().getLoginResult();
        if (login != null) {
            MusicholicError error = context.getMusicholicApplication()
                    .getMusicholicApiManager().checkWhetherRoaming();
            if (error != null && error.isChangeFromNonRoamingToRoaming()) {
                result = true;
            }
        }
        return result;
    }

    private boolean isTimeCountSyncPlaylistGreaterPeriod() {
        if (timeCountSyncPlaylist >= PERIOD_SYNC_PLAYLIST) {
            return true;
        }
        return false;
    }

    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that runs init.
     * That thread must have one, and messages sent from the background thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NOTIFY_OFFLINE_TIME_EXCEED:
                    context.notifyOfflineTimeExceed();
                    break;
                case WHAT_NOTIFY_ROAMING:
                    context.notifyRoaming();
                    break;
            }
        }
    };

    /**
     * whether a playlist sync is running or due
     */
    public boolean isInSyncPlaylistStatus() {
        return playlistBannerManager.isBusySynchronizing()
                || (isTimeCountSyncPlaylistGreaterPeriod()
                && SettingManager.getInstance().isOnlineMode());
    }

    /**
     * Setting the counter to the period makes the next online pass run the sync, after adding 10
     * seconds. Until then, isInSyncPlaylistStatus reports true while online.
     */
    public void markSyncPlaylist() {
        Log.i(TAG, "markSyncPlaylist>>>");
        timeCountSyncPlaylist = PERIOD_SYNC_PLAYLIST;
    }

}
