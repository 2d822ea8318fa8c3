/*
 * Drives the home-screen music player widget, redrawing every instance of it from the shared
 * PlayerManager singleton. It handles its own click broadcasts and the player's status, track,
 * play-mode and shutdown broadcasts. Each redraw builds fresh RemoteViews with all click bindings
 * in fetchRemoteViews, then sets track text, album art and button visibility, and pushes one
 * update to all widget ids. When PlayerManager.getInstance() returns null, a player broadcast
 * clears the widget, while a tap starts SplashLoginActivity instead. With the player running, a
 * tap on the album image, or any tap while the playlist is empty, brings the top activity forward.
 */
package com.gt.musicholic;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.login.SplashLoginActivity;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.CommonUtil;

public class MyWidgetProvider extends AppWidgetProvider{
	/**
	 * Tag for every log line of this provider, so its output can be filtered in logcat.
	 */
	private static final String TAG = "MyWidgetProvider";
	
	// Middle play Button
	public static final String ACTION_WIDGET_PLAY = "com.gt.musicholic.ACTION_WIDGET_PLAY";
	/**
	 * Each action constant is both the action of a click intent bound in fetchRemoteViews and a
	 * value onReceive compares against, so a renamed constant changes both sides at once.
	 */
	public static final String ACTION_WIDGET_PAUSE = "com.gt.musicholic.ACTION_WIDGET_PAUSE";
	
	// Left, Right Button
	public static final String ACTION_WIDGET_PREVIOUS = "com.gt.musicholic.ACTION_WIDGET_PREVIOUS";
	public static final String ACTION_WIDGET_NEXT = "com.gt.musicholic.ACTION_WIDGET_NEXT";
	
	// Shuffle Button
	public static final String ACTION_WIDGET_SHUFFLE_ON = "com.gt.musicholic.ACTION_WIDGET_SHUFFLE_ON";
	/**
	 * These name the state a tap asks for, not the current one: the visible shuffle-off button
	 * sends SHUFFLE_ON, and the shuffle-on button sends SHUFFLE_OFF.
	 */
	public static final String ACTION_WIDGET_SHUFFLE_OFF = "com.gt.musicholic.ACTION_WIDGET_SHUFFLE_OFF";
	
	// Repeat Button
	public static final String ACTION_WIDGET_REPEAT_SONG = "com.gt.musicholic.ACTION_WIDGET_REPEAT_SONG";
	public static final String ACTION_WIDGET_REPEAT_LIST = "com.gt.musicholic.ACTION_WIDGET_REPEAT_LIST";
	/**
	 * The repeat buttons form a cycle through their bindings: the off button sends REPEAT_SONG,
	 * the song button sends REPEAT_LIST, and the list button sends REPEAT_OFF.
	 */
	public static final String ACTION_WIDGET_REPEAT_OFF = "com.gt.musicholic.ACTION_WIDGET_REPEAT_OFF";
	
	// click Image Button
	public static final String ACTION_WIDGET_IMAGE = "com.gt.musicholic.ACTION_WIDGET_IMAGE";
  
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(TAG, "onUpdate>>>appWidgetIds.length="+appWidgetIds.length+";context.getPackageName()="+context.getPackageName());
		// Every id first gets a layout carrying only the click bindings.
		for (int id : appWidgetIds) {
			Log.i(TAG, "onUpdate>>>id="+id);
			initAppWidget(context, appWidgetManager, id);
		}
		
		// One update then fills track and buttons for all ids. Without a running player, the
		// widgets keep the layout defaults.
		PlayerManager playerManager = PlayerManager.getInstance();
		if(playerManager!=null){
			handlePlayerStatusOrModeUpdated(context, playerManager);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.i(TAG, "onUpdate>>>END");
	}
	
	@Override
	public void onEnabled(Context context) {
		Log.i(TAG, "onEnabled>>>");
		super.onEnabled(context);
	}
	 
	 
	/**
	 * Receive broadcast intent, launch task to handle user click 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive>>>");
	    // The base receiver dispatches the system widget actions, such as APPWIDGET_UPDATE, to
	    // onUpdate and onEnabled, so that work runs before the checks below.
	    super.onReceive(context, intent);
	    String action = intent.getAction();
	    Log.i(TAG, "onReceive>>>action="+action);
	    if(action==null){
	    	return;
	    }
	    // For the three player broadcasts, a null PlayerManager means playback is not running. The
	    // widget is cleared and handling stops, so the branches below never see these actions with
	    // a null player.
	    if(action.equals("com.gt.musicholic.ACTION_PLAYER_STATUS_UPDATED") || 
	    		action.equals("com.gt.musicholic.ACTION_PLAYER_TRACK_CHANGED") ||
	    		action.equals("com.gt.musicholic.ACTION_PLAYER_PLAYMODE_CHANGED")){
	    	PlayerManager playerManager = PlayerManager.getInstance();
	    	if(playerManager!=null){
	    		// Playback service is running
	    	}else{
	    		// Playback service is not running, then clear the widget contents.
	    		resetAppWidget(context);
	    		return;
	    	}
	    }
	    
		
	    // Shutdown resets the widget whether or not a PlayerManager still exists.
	    if(action.equals("com.gt.musicholic.ACTION_PLAYER_SHUTDOWN")){
	    	resetAppWidget(context);
	    }else if(action.equals("com.gt.musicholic.ACTION_PLAYER_STATUS_UPDATED") ||
	    		action.equals("com.gt.musicholic.ACTION_PLAYER_PLAYMODE_CHANGED") ||
	    		action.equals("com.gt.musicholic.ACTION_PLAYER_TRACK_CHANGED") ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_PLAY) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_PAUSE) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_PREVIOUS) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_NEXT) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_SHUFFLE_ON) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_SHUFFLE_OFF) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_REPEAT_SONG) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_REPEAT_LIST) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_REPEAT_OFF) ||
	    		action.equals(MyWidgetProvider.ACTION_WIDGET_IMAGE)){
	    	
	    	boolean isClickAlbumImage = false;
	    	if(action.equals(MyWidgetProvider.ACTION_WIDGET_IMAGE)){
	    		isClickAlbumImage = true;
	    	}
	    	
	    	// update the UI
			PlayerManager playerManager = PlayerManager.getInstance();
			// Only widget taps reach this branch with a null player. FLAG_ACTIVITY_NEW_TASK is
			// required because a receiver's context is not an Activity.
			if(playerManager==null){
				Log.i(TAG, "onReceive>>>PlayerManager.getInstance() is null");
				Intent targetIntent = new Intent();
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				targetIntent.setClass(context, SplashLoginActivity.class);
				context.startActivity(targetIntent);
			}else if(playerManager.isPlaylistEmpty()==false && isClickAlbumImage){
				
				// Reopens whatever activity class is on top, adding the goto_playlist extra. If no
				// top class name is found, the tap does nothing.
				final String topClsName = CommonUtil.getTopActivityClassName(context);
				if(topClsName!=null){
					Intent targetIntent = new Intent();
					targetIntent.putExtra("goto_playlist", true); // click album image to go to playlist
					targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					targetIntent.setClassName(context, topClsName);
					context.startActivity(targetIntent);
				}
				
			}else if(playerManager.isPlaylistEmpty()==false && isClickAlbumImage==false){
				try {
					// Only the three player broadcasts refresh the widget here, track and buttons
					// together. Errors are logged so they cannot crash the receiver.
					if(action.equals("com.gt.musicholic.ACTION_PLAYER_STATUS_UPDATED") || action.equals("com.gt.musicholic.ACTION_PLAYER_PLAYMODE_CHANGED")
							|| action.equals("com.gt.musicholic.ACTION_PLAYER_TRACK_CHANGED")){
						handlePlayerStatusOrModeUpdated(context, playerManager);
					}
				} catch (Exception e) {
					Log.e(TAG, "onReceive>>>e="+e.toString());
					e.printStackTrace();
				}
			}else if(action.startsWith("com.gt.musicholic.ACTION_WIDGET_")){
				// The playlist is empty, so any tap, including the album image, just brings the
				// top activity forward; a player broadcast opens nothing.
				final String topClsName = CommonUtil.getTopActivityClassName(context);
				if(topClsName!=null){
					Intent targetIntent = new Intent();
					targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					targetIntent.setClassName(context, topClsName);
					context.startActivity(targetIntent);
				}
			}
	    	
	    	
	    	
	    }
	    
	    
	}
	
	/**
	 * Get remote views with the click broadcasts of their buttons bound: each update replaces the
	 * widget's views whole, so every update carries the bindings.
	 */
	private static RemoteViews fetchRemoteViews(Context context) {
		// A new RemoteViews each time, so the bindings below are always present in whatever update
		// it goes into.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
		// set the intent
		setupIntent(context, remoteViews, R.id.widget_btn_previous, ACTION_WIDGET_PREVIOUS);
		setupIntent(context, remoteViews, R.id.widget_btn_next, ACTION_WIDGET_NEXT);
		setupIntent(context, remoteViews, R.id.widget_btn_play, ACTION_WIDGET_PLAY);
		setupIntent(context, remoteViews, R.id.widget_btn_pause, ACTION_WIDGET_PAUSE);
		
		// Each toggle pair is bound crosswise, so the visible button always sends the opposite
		// state.
		setupIntent(context, remoteViews, R.id.widget_btn_shuffle_off, ACTION_WIDGET_SHUFFLE_ON);
		setupIntent(context, remoteViews, R.id.widget_btn_shuffle_on, ACTION_WIDGET_SHUFFLE_OFF);
		
		setupIntent(context, remoteViews, R.id.widget_btn_repeat_off, ACTION_WIDGET_REPEAT_SONG);
		setupIntent(context, remoteViews, R.id.widget_btn_repeat_song, ACTION_WIDGET_REPEAT_LIST);
		setupIntent(context, remoteViews, R.id.widget_btn_repeat_list, ACTION_WIDGET_REPEAT_OFF);
		
		setupIntent(context, remoteViews, R.id.widget_album_image, ACTION_WIDGET_IMAGE);
		return remoteViews;
	}
	
	
	/**
	 * set the intent
	 */
	private static void setupIntent(Context context, RemoteViews remoteViews, int btnId, String action){
		// Request code 0 still gives each button its own PendingIntent, because matching compares
		// the intent action. Two buttons bound to the same action would share one PendingIntent.
		Intent intentClick = new Intent(action);
        PendingIntent pendingIntent =
            PendingIntent.getBroadcast(context, 0,
            		intentClick, 0);
        remoteViews.setOnClickPendingIntent(btnId, pendingIntent);
        
	}
	
	/**
	 * Initialize given AppWidget: bind the click broadcasts of its buttons.
	 */
	private static void initAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	    RemoteViews remoteViews = fetchRemoteViews(context);
	    
	    // Only the click bindings of fetchRemoteViews are set here. The text, image and button
	    // visibility are set by the call in onUpdate.
	    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	  }
	
	/**
	 * Reset the widget components
	 * 
	 * @param context is required to connect to appWidgetManager
	 */
	private static void resetAppWidget(Context context){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Covers every placed instance of this provider, not just the ids of one onUpdate call.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				MyWidgetProvider.class));
		
		
		RemoteViews remoteViews = fetchRemoteViews(context);
		
		// Clear the trackinfo
		String contentText = " \n" + " \n" + " ";
		remoteViews.setTextViewText(R.id.widget_song_info, contentText);
		remoteViews.setImageViewResource(R.id.widget_album_image, R.drawable.widget_icon_album);
		
		// reset the play/pause button
		changePlayPauseButton(remoteViews, false);
		changeShuffleButton(remoteViews, false);
		// -100 matches neither repeat constant, so the else branch of changeRepeatButton shows the
		// repeat-off button.
		changeRepeatButton(remoteViews, -100);
		
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}
	
	
	private static void changePlayPauseButton(RemoteViews remoteViews, boolean isPlay){
		// Exactly one of play and pause is visible. INVISIBLE rather than GONE keeps both buttons'
		// space in the layout, so the row does not shift.
		remoteViews.setInt(R.id.widget_btn_play, "setVisibility", isPlay==true ? View.INVISIBLE : View.VISIBLE);
        remoteViews.setInt(R.id.widget_btn_pause, "setVisibility", isPlay==true ? View.VISIBLE : View.INVISIBLE);
	}
	
	private static void changeShuffleButton(RemoteViews remoteViews, boolean isShuffle){
		// true shows the shuffle-on button, whose tap sends SHUFFLE_OFF, and hides the shuffle-off
		// button.
		remoteViews.setInt(R.id.widget_btn_shuffle_on, "setVisibility", isShuffle==true ? View.VISIBLE : View.INVISIBLE);
        remoteViews.setInt(R.id.widget_btn_shuffle_off, "setVisibility", isShuffle==true ? View.INVISIBLE : View.VISIBLE);
	}
	
	// playMode 10 shows the repeat-song button, 20 the repeat-list button
	private static void changeRepeatButton(RemoteViews remoteViews, int playMode){
		// Each branch shows exactly one of the three repeat buttons and hides the other two.
		if(playMode==DecryptionPlayer.PLAY_MODE_REPEAT_SONG){
			remoteViews.setInt(R.id.widget_btn_repeat_off, "setVisibility", View.INVISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_song, "setVisibility", View.VISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_list, "setVisibility", View.INVISIBLE);
		}else if(playMode==DecryptionPlayer.PLAY_MODE_REPEAT_LIST){
			remoteViews.setInt(R.id.widget_btn_repeat_off, "setVisibility", View.INVISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_song, "setVisibility", View.INVISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_list, "setVisibility", View.VISIBLE);
		}else{ // any other play mode, including the reset value
			remoteViews.setInt(R.id.widget_btn_repeat_off, "setVisibility", View.VISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_song, "setVisibility", View.INVISIBLE);
	        remoteViews.setInt(R.id.widget_btn_repeat_list, "setVisibility", View.INVISIBLE);
		}
	}
	
	
	private static void handlePlayerStatusOrModeUpdated(Context context, PlayerManager playerManager){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				MyWidgetProvider.class));
		RemoteViews remoteViews = fetchRemoteViews(context);
		// Track text and art go into the same views as the buttons, so the single update at the
		// end carries both.
		handlePlayerTrackChanged(playerManager, remoteViews);
		
		// Only full-song playback counts as playing for the play/pause button.
		boolean isPlaying = playerManager.isFullSongPlaying();
		int playMode = playerManager.getPlayMode();
		boolean isShuffleMode = playerManager.isShuffleMode();
		
		changePlayPauseButton(remoteViews, isPlaying);
		changeShuffleButton(remoteViews, isShuffleMode);
		changeRepeatButton(remoteViews, playMode);
		// The same views are pushed to all ids. An empty id array makes this update touch no
		// widget.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}
	
	// Fills in the current track; the caller's update carries it with the buttons, since each
	// update replaces the widget's views whole.
	private static void handlePlayerTrackChanged(PlayerManager playerManager, RemoteViews remoteViews){
		Log.e(TAG, "handlePlayerTrackChanged>>>");
		
		// With no current song, text and image stay unset in these views, and the update shows the
		// layout defaults.
		Song curSong = playerManager.getCurrentFullSong();
		if(curSong!=null){
			StringBuffer sb = new StringBuffer();
			// A null album or artist becomes a single space, so the text always has three lines.
			// For example, song "A", album null and artist "B" give "A\n \nB".
			sb.append(curSong.getSongName()).append("\n")
				.append(curSong.getAlbumName()==null ? " " : curSong.getAlbumName()).append("\n")
								.append(curSong.getArtistNameText() == null ? " " : curSong.getArtistNameText());
			
			String contentText = sb.toString();
			remoteViews.setTextViewText(R.id.widget_song_info, contentText);
			
			Bitmap bmp = null;
			
			// decodeFile returns null when the file is missing or cannot be decoded. The check
			// below then falls back to the bundled album icon, the same one used on reset.
			try {
				String imagePath = curSong.getAlbumPictureFilePath();
				Log.e(TAG, "handlePlayerTrackChanged>>>imagePath="+imagePath);
				if(imagePath!=null){
					bmp = BitmapFactory.decodeFile(imagePath);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "handlePlayerTrackChanged>>>e="+e.toString());
			}
			
			if(bmp==null){
				remoteViews.setImageViewResource(R.id.widget_album_image, R.drawable.widget_icon_album);
			}else{
				// The bitmap travels inside the RemoteViews to the widget host, not as a file
				// path.
				remoteViews.setImageViewBitmap(R.id.widget_album_image, bmp);
			}
		}
	}

	
	

}
