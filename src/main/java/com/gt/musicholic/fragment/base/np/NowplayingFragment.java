/*
 * Drives the now-playing screen: it shows the current song's title, artists, rating, times,
 * progress and lyrics, and turns button taps into PlayerManager calls. Taps do not act at once;
 * they post delayed messages to playerHandler, whose what is the view id, so quick repeat taps
 * merge into one action. A broadcast receiver and a self-rescheduling once-per-second message keep
 * the play button, progress bar and clock in step with the player. The shuffle and repeat button
 * states are static, so they outlive the fragment and are shared by every instance.
 */
package com.gt.musicholic.fragment.base.np;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.fragment.base.library.FindAlbumsByArtistFragment;
import com.gt.musicholic.fragment.base.library.FindSongsByAlbumFragment;
import com.gt.musicholic.item.ItemLyricsView;
import com.gt.musicholic.item.ItemPlaylistDialog;
import com.gt.musicholic.item.ItemSharePanel;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.manager.SongLogManager;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.common.SongLyric;
import com.gt.musicholic.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import lib.gt.view.OhImageButton;

public class NowplayingFragment extends TabContentFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,ItemPlaylistDialog.OnSavedSongsToPlaylistListener,RatingBar.OnRatingBarChangeListener {
	
	private static final String TAG = "NowplayingFragment";
	
	/**
	 * Wait in ms before a debounced tap or notification runs; a new tap inside this window cancels
	 * the pending one and restarts the wait.
	 */
	private static final int DELAY_MSG = 300;
	private static final int DELAY_MSG_PLAY_TIME_UPDATED = 1000;
	/**
	 * Window in ms in which a second tap on previous turns "restart song" into "previous song".
	 */
	private static final int DELAY_MSG_PREVIOUS = 1000;
	
	private static final int MSG_SONG_CHANGED = 1000;
	private static final int MSG_PLAYMODE_CHANGED = 1001;
	private static final int MSG_PLAY_STATUS_UPDATED = 3000;
	private static final int MSG_BUFFERING_STATUS_UPDATED = 4000;
	
	/**
	 * Message that refreshes the clock and progress bar, then posts itself again, until onDestroy
	 * removes it.
	 */
	private static final int MSG_PLAY_TIME_UPDATED_LOOP = 2000;
	
	/**
	 * Separate what code for "previous song", so it can be told apart from the previous-button id
	 * that means "restart".
	 */
	private static final int MSG_PREVIOUS_SONG = 500;
	
	
	private View btnMore = null;
	private View panelMore = null;
	private View btnPlay = null;
	private View btnPause = null;
	private View btnPrevious = null;
	private View btnNext = null;
	
	
	private TextView tvTimeCurrent = null;
	private TextView tvTimeDuration = null;
	private SeekBar sbProgress = null;
	/**
	 * True while the user holds the seek thumb; the refresh loop skips updates then so the thumb
	 * does not jump back under the finger.
	 */
	private boolean isDraggingSeekBar = false;
	
	private ItemLyricsView mLyricsView;
	private ItemSharePanel panelShare = null;
	
	
	private OhImageButton btnShuffle = null;
	private OhImageButton btnRepeat = null;
	
	private OhImageButton btnAlbum = null;
	private OhImageButton btnArtist = null;
	
	private OhImageButton btnAdd2Playlist = null;
	private OhImageButton btnLyrics = null;
	private OhImageButton btnShare = null;
	
	private boolean isLanguageEnglish = true;
	
	private PlayerReceiver playerReceiver = null;
	
	
	/**
	 * Static and shared by all instances: 0 is off and 1 is on for shuffle; for repeat 0 is none,
	 * 1 is one song and 2 is the whole list.
	 */
	private static int shuffleButtonState = 0;
	private static int repeatButtonState = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLanguageEnglish = SettingManager.getInstance().isLangugeEnglish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View pageView = null;
		// With a null container nothing is inflated and null is returned, so no listeners are set
		// and the refresh loop is not started.
		if(container!=null){
			super.getItemHeader().showSwitchMVButton(false);
			super.getItemHeader().showPlaylistButton(true);
			pageView = inflater.inflate(R.layout.page_now_playing, null);
			
			btnMore = pageView.findViewById(R.id.page_now_playing_more_btn);
			panelMore = pageView.findViewById(R.id.page_now_playing_more_panel);
			btnPlay = pageView.findViewById(R.id.page_now_playing_btn_play);
			btnPause = pageView.findViewById(R.id.page_now_playing_btn_pause);
			btnPrevious = pageView.findViewById(R.id.page_now_playing_btn_previous);
			btnNext = pageView.findViewById(R.id.page_now_playing_btn_next);
			panelShare = (ItemSharePanel)pageView.findViewById(R.id.page_now_playing_share_panel);
			ratingBar = (RatingBar) pageView.findViewById(R.id.np_rating_bar);
			
			// Layout tweak for one device model only: the progress info panel gets 26 more pixels
			// of bottom margin.
			if(Build.MODEL.toLowerCase().equals("xt910")){
				View progressInfoPanel = pageView.findViewById(R.id.np_progress_info_panel);
				LinearLayout.LayoutParams originLp = (LinearLayout.LayoutParams)progressInfoPanel.getLayoutParams();
				originLp.bottomMargin += 26;
				progressInfoPanel.setLayoutParams(originLp);
			}
			
			btnMore.setOnClickListener(this);
			btnPlay.setOnClickListener(this);
			btnPause.setOnClickListener(this);
			btnPrevious.setOnClickListener(this);
			btnNext.setOnClickListener(this);
			ratingBar.setOnRatingBarChangeListener(this);
			
			btnMore.setBackgroundResource(SettingManager.getInstance().getCurrentLanguage()== SettingManager.LANGUAGE_TYPE.EN?R.drawable.sl_np_more:R.drawable.sl_np_more_tc);
			
			tvTimeCurrent = (TextView)pageView.findViewById(R.id.np_time_current);
			tvTimeDuration = (TextView)pageView.findViewById(R.id.np_time_total);
			sbProgress = (SeekBar)pageView.findViewById(R.id.np_progress_bar);
			sbProgress.setOnSeekBarChangeListener(this);
			
			mLyricsView = (ItemLyricsView)pageView.findViewById(R.id.page_now_playing_lyrics);
			
			
			btnShuffle = (OhImageButton)pageView.findViewById(R.id.np_btn_shuffle);
			btnRepeat = (OhImageButton)pageView.findViewById(R.id.np_btn_repeat);
			btnShuffle.setOnClickListener(this);
			btnRepeat.setOnClickListener(this);
			// Restores the last known states before updateInfoForNewSong reloads them from
			// PlayerManager.
			btnShuffle.setState(shuffleButtonState);
			btnRepeat.setState(repeatButtonState);
			
			
			btnAlbum = (OhImageButton)pageView.findViewById(R.id.np_btn_album);
			btnArtist = (OhImageButton)pageView.findViewById(R.id.np_btn_artist);
			btnAlbum.setOnClickListener(this);
			btnArtist.setOnClickListener(this);
			
			btnAdd2Playlist = (OhImageButton)pageView.findViewById(R.id.np_btn_add2playlist);
			btnAdd2Playlist.setOnClickListener(this);
			
			btnLyrics = (OhImageButton)pageView.findViewById(R.id.np_btn_lyrics);
			btnLyrics.setOnClickListener(this);
			
			btnShare = (OhImageButton)pageView.findViewById(R.id.np_btn_share);
			btnShare.setOnClickListener(this);
			
			updateInfoForNewSong();
			// Starts the refresh loop at once; from then on it posts itself every
			// DELAY_MSG_PLAY_TIME_UPDATED ms.
			playerHandler.sendEmptyMessage(MSG_PLAY_TIME_UPDATED_LOOP);
			
			
			
			//register
			// Registered on the activity once per fragment, so a re-created view keeps it, and it
			// must be unregistered in onDestroy or the activity keeps holding the receiver.
			if(playerReceiver==null){
				playerReceiver = new PlayerReceiver();
				super.getActivity().registerReceiver(playerReceiver, playerReceiver.getIntentFilter());
			}
		}
		return pageView;
	}
	
	@Override
    public void onDestroy() {
		Log.i(TAG,"onDestroy>>>");
		if(playerReceiver!=null){
			//unregister
			super.getActivity().unregisterReceiver(playerReceiver);
			playerReceiver = null;
		}
		// Ends the refresh loop, which would otherwise keep posting itself after the fragment is
		// gone.
		playerHandler.removeMessages(MSG_PLAY_TIME_UPDATED_LOOP);
		if(panelShare!=null){
			panelShare.release();
		}
		super.getItemHeader().showPlaylistButton(false);
		super.onDestroy();
	}
	
	
	/**
	 * Coalesces bursts of mode changes into one updateButtonStatus call 300 ms after the last one.
	 */
	public void notifyOnPlayModeChanged(){
		playerHandler.removeMessages(MSG_PLAYMODE_CHANGED);
		playerHandler.sendEmptyMessageDelayed(MSG_PLAYMODE_CHANGED, DELAY_MSG);
	}
	
	/**
	 * The song argument is not used; the handler reads the current song again from PlayerManager
	 * when the delayed message runs.
	 */
	public void notifyOnMediaTrackChanged(Song newSong){
		playerHandler.removeMessages(MSG_SONG_CHANGED);
		playerHandler.sendEmptyMessageDelayed(MSG_SONG_CHANGED, DELAY_MSG);
	}
	
	private synchronized void showButtonPlayOrPause(boolean isShowPlay) {
		if (isShowPlay) {
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
		} else {
			btnPlay.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Driven by the player-status broadcast and reads the DecryptionPlayer status directly, while
	 * updateButtonStatus asks PlayerManager whether the full song is playing.
	 */
	private synchronized void updateDisplayButtonPlayOrPause() {
		boolean isShowPlay = false;
		int status = DecryptionPlayer.getInstance().getStatus();
		// these player states offer the play button; every other state offers pause
		if(status == DecryptionPlayer.STATUS_NORMAL || status == DecryptionPlayer.STATUS_PAUSED || status == DecryptionPlayer.STATUS_STOPPED || status == DecryptionPlayer.STATUS_PLAY_COMPLETE || status == DecryptionPlayer.STATUS_CLOSED){
			isShowPlay = true;
		}
		
		if(isShowPlay){
			showButtonPlayOrPause(true);
		}else{
			showButtonPlayOrPause(false);
		}
	}
	
	private synchronized void updateStatusOfProgressBar(){
		// The seek bar is enabled only once DecryptionPlayer reports the buffering percentage as
		// OK, so seeking is blocked while buffering.
		boolean isEnable = DecryptionPlayer.getInstance().isBufferingPercentOK();
		try{
			Log.i(TAG,"updateStatusOfProgressBar>>>isEnable="+isEnable);
			sbProgress.setEnabled(isEnable);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"updateStatusOfProgressBar>>>e="+e.toString());
		}
	}
	
	/**
	 * Resets the whole screen for the song PlayerManager now holds; with no song, the title and
	 * artists are empty strings and the rating is 0.
	 */
	private void updateInfoForNewSong() {
		updateButtonStatus();
		
		Song song = PlayerManager.getInstance().getCurrentFullSong();
		String songNameText = "";
		String artistNamesText = "";
		int rating = 0;
		if (song != null) {
			songNameText = song.getSongName();
			if(isLanguageEnglish){
				artistNamesText = song.getDisplayArtistNameTextMlEn();
			}else{
				artistNamesText = song.getDisplayArtistNameTextMlB5();
			}
			rating = song.getRating();
		}
		
		super.getItemHeader().setupTitleSongInfo(songNameText, artistNamesText);
		// This programmatic setRating reaches onRatingChanged with fromUser false, so it is not
		// recorded as a user rating.
		ratingBar.setRating(rating);

		updateInfoForTime(true);
		loadLyrics();
		updateStatusOfProgressBar();
		// Cleared so that a drag cut short by a song change does not freeze the refresh loop.
		isDraggingSeekBar = false;
	}

	/**
	 * With isSetZero the clock text reads "0:00", but the bar max and progress still come from the
	 * player's current values.
	 */
	private void updateInfoForTime(boolean isSetZero){
		int currentTime = PlayerManager.getInstance().getCurrentPlayTime();
		int duration = PlayerManager.getInstance().getSongDuration();
		
		String currentTimeText = isSetZero?"0:00":CommonUtil.transformTimeFormat(currentTime);
		String durationText = CommonUtil.transformTimeFormat(duration);
		tvTimeCurrent.setText(currentTimeText);
		tvTimeDuration.setText(durationText);
		// Max and progress share the player's time unit, which onStopTrackingTouch passes straight
		// back to seekTo.
		sbProgress.setMax(duration);
		sbProgress.setProgress(currentTime);
	}

	private void updateButtonStatus(){
		boolean isPlaying = PlayerManager.getInstance().isFullSongPlaying();
		showButtonPlayOrPause(!isPlaying);
		
		
		fillStateFromPlayerManager();
		btnShuffle.setState(shuffleButtonState);
		btnRepeat.setState(repeatButtonState);
	}
	
	/**
	 * Maps player modes to button states: NORMAL and SEQUENCE both give repeat 0, REPEAT_SONG
	 * gives 1, REPEAT_LIST gives 2, and any other mode leaves the repeat state unchanged.
	 */
	private void fillStateFromPlayerManager(){
		PlayerManager pm = PlayerManager.getInstance();
		if(pm!=null){
			shuffleButtonState = pm.isShuffleMode()?1:0;
			int playMode = pm.getPlayMode();
			switch (playMode){
			case DecryptionPlayer.PLAY_MODE_NORMAL:
			case DecryptionPlayer.PLAY_MODE_SEQUENCE:
				repeatButtonState = 0;
				break;
			case DecryptionPlayer.PLAY_MODE_REPEAT_SONG:
				repeatButtonState = 1;
				break;
			case DecryptionPlayer.PLAY_MODE_REPEAT_LIST: 
				repeatButtonState = 2;
				break;
			default:
				break;
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.page_now_playing_more_btn) {
			// Removing then re-posting with the view id as what means taps closer together than
			// 300 ms run only once, 300 ms after the last tap.
			playerHandler.removeMessages(viewId);
			playerHandler.sendEmptyMessageDelayed(viewId, DELAY_MSG);
		} else if (viewId == R.id.page_now_playing_btn_play) {
			playerHandler.removeMessages(viewId);
			playerHandler.sendEmptyMessageDelayed(viewId, DELAY_MSG);
		} else if (viewId == R.id.page_now_playing_btn_pause) {
			playerHandler.removeMessages(viewId);
			playerHandler.sendEmptyMessageDelayed(viewId, DELAY_MSG);
		}  else if (viewId == R.id.page_now_playing_btn_previous) {
			// a second press while the first is still pending means "previous song" instead of "restart"
			int msgWhat = viewId;
			// Example: a tap at 0 ms queues a restart for 1000 ms; a second tap at 400 ms finds it
			// pending, removes it and queues MSG_PREVIOUS_SONG for 1400 ms instead.
			if(playerHandler.hasMessages(viewId)){
				msgWhat = MSG_PREVIOUS_SONG;
			}
			playerHandler.removeMessages(viewId);
			playerHandler.removeMessages(msgWhat);
			playerHandler.sendEmptyMessageDelayed(msgWhat, DELAY_MSG_PREVIOUS);
		} else if (viewId == R.id.page_now_playing_btn_next) {
			playerHandler.removeMessages(viewId);
			playerHandler.sendEmptyMessageDelayed(viewId, DELAY_MSG);
		} else if (viewId == R.id.np_btn_shuffle) {
			// The state is read from the button at click time and written to the static field, so
			// the next screen starts from it.
			shuffleButtonState = btnShuffle.getState();
			PlayerManager.getInstance().setShuffleMode(judgeShuffleMode());
		} else if (viewId == R.id.np_btn_repeat) {
			repeatButtonState = btnRepeat.getState();
			// Repeat state 0 becomes PLAY_MODE_NORMAL, so a player that was in PLAY_MODE_SEQUENCE
			// is set to NORMAL after this tap.
			PlayerManager.getInstance().setPlayMode(judgePlayModeExceptShuffle());
		} else if (viewId == R.id.np_btn_album) {
			clickAlbumOrArtist(true);
		} else if (viewId == R.id.np_btn_artist) {
			clickAlbumOrArtist(false);
		} else if (viewId == R.id.np_btn_add2playlist) {
			Song currentSong = PlayerManager.getInstance().getCurrentFullSong();
			if (currentSong != null) {
				List<Song> selectedSongList = new ArrayList<Song>();
				selectedSongList.add(currentSong);

				ItemPlaylistDialog playlistDialog = new ItemPlaylistDialog(getActivity());
				playlistDialog.setSelectedSongList(selectedSongList);
				playlistDialog.setOnSavedSongsToPlaylistListener(this);
				playlistDialog.show();

			}
		} else if (viewId == R.id.np_btn_lyrics) {
			// Opening lyrics closes the more panel and the share panel, so only one overlay is
			// visible at a time.
			btnMore.setSelected(false);
			panelMore.setVisibility(View.GONE);
			panelShare.hide();
			loadLyrics();
			mLyricsView.show();
		}else if (viewId == R.id.np_btn_share) {
			Log.d(TAG, "onClick R.id.np_btn_share");
			// State 1 on the share button shows the share panel; any other state hides it.
			if(btnShare.getState()==1){
				panelShare.show();
			}else{
				panelShare.hide();
			}
			
		}
	}
	
	/**
	 * Lyrics are parsed from the song's lyrics file the first time they are needed and stored on
	 * the Song, so later calls reuse them; with no current song, nothing changes.
	 */
	private void loadLyrics(){
		Song currentSong = PlayerManager.getInstance().getCurrentFullSong();
		if (currentSong != null) {
			if(currentSong.getLyrics()==null){
				//parse lrc now
				try{
					MusicholicApiManager mam = super.getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager();
					String lyricsFilePath = FileStoreManager.getSongLyricsPath(String.valueOf(currentSong.getSongID()));
					SongLyric songLyric = (SongLyric) mam.parseXmlFile(lyricsFilePath, SongLyric.class);
					// Any failure here, such as a missing file or an unparsable one, is caught and
					// printed, and the lyrics stay null, so the branch below disables the lyrics
					// button.
					currentSong.setLyrics(songLyric.getLrc());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Null or whitespace-only lyrics count as none: the view is cleared and hidden and the
			// button disabled.
			if (currentSong.getLyrics() == null || "".equals(currentSong.getLyrics().trim())) {
				mLyricsView.setLyrics("");
				mLyricsView.hide();
				btnLyrics.setEnabled(false);
			} else {
				btnLyrics.setEnabled(true);
				mLyricsView.setLyrics(currentSong.getLyrics());
			}
		}
	}
	
	
	/**
	 * When the current song lacks an album id or artists, the copy in MediaManager's song map is
	 * used and its value is written onto the current song, so the next tap needs no lookup.
	 */
	private void clickAlbumOrArtist(boolean isAlbum){
		Song currentSong = PlayerManager.getInstance().getCurrentFullSong();
		if (currentSong != null) {
			if(isAlbum){
				int albumId = currentSong.getAlbumId();
				// get album info from device data map
				if(albumId<=0){
					Song downloadedSong = MediaManager.getInstance().getSongFromMap(currentSong.getSongID());
					if(downloadedSong!=null){
						currentSong.setAlbumId(downloadedSong.getAlbumId());
						albumId = currentSong.getAlbumId();
					}
				}
				// Navigates even if the album id is still 0 or less after the lookup.
				super.getMusicholicTabActivity().clickAlbumButtonInNp(albumId);
			}else{
				List<Artist> artists = currentSong.getArtists();
				// get artist info from device data map
				if(artists==null||artists.size()==0){
					Song downloadedSong = MediaManager.getInstance().getSongFromMap(currentSong.getSongID());
					if(downloadedSong!=null){
						currentSong.setArtists(downloadedSong.getArtists());
						artists = currentSong.getArtists();
					}
				}
				if(artists==null){
					Log.e(TAG, "clickAlbumOrArtist>>>artists is null" );
				}else if(artists.size()==0){
					Log.e(TAG, "clickAlbumOrArtist>>>artists.size() is zero" );
				}else{
					// Only the first artist of the song is used for navigation.
					Artist artist = artists.get(0);
					int artistId = artist.getArtistID();
					super.getMusicholicTabActivity().clickArtistButtonInNp(artistId);
				}
				
			}
		
		}
	}
	
	private static SelectionInfo selectionInfoAlbum = SelectionInfo.newInstance("PAGENAME_NOW_PLAYING_ALBUM",FindSongsByAlbumFragment.class);
	private static SelectionInfo selectionInfoArtist = SelectionInfo.newInstance("PAGENAME_NOW_PLAYING_ARTIST",FindAlbumsByArtistFragment.class);

	private static boolean judgeShuffleMode(){
		return shuffleButtonState!=0;
	}
	
	
	/**
	 * Inverse of the repeat mapping in fillStateFromPlayerManager; a state outside 0 to 2 falls
	 * back to PLAY_MODE_NORMAL.
	 */
	private static int judgePlayModeExceptShuffle(){
		int playMode = DecryptionPlayer.PLAY_MODE_NORMAL;
		if(repeatButtonState==0){
			playMode = DecryptionPlayer.PLAY_MODE_NORMAL;
		}else if(repeatButtonState==1){
			playMode = DecryptionPlayer.PLAY_MODE_REPEAT_SONG;
		}else if(repeatButtonState==2){
			playMode = DecryptionPlayer.PLAY_MODE_REPEAT_LIST;
		}
		return playMode;
	}
	
	
	
	
	
	/** 原生Handler **/
	private Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.page_now_playing_more_btn) {
				mLyricsView.hide();
				panelShare.hide();
				// Toggles the more button's selected flag and shows the more panel only while it
				// is selected; the lyrics and share overlays are closed and the share button reset
				// to state 0.
				btnMore.setSelected(!btnMore.isSelected());
				panelMore.setVisibility(btnMore.isSelected()?View.VISIBLE:View.GONE);
				btnShare.setState(0);
			} else if (msg.what == R.id.page_now_playing_btn_play) {
				PlayerManager.getInstance().resumePlayer();
				// The buttons are swapped right away instead of waiting for the player-status
				// broadcast, which later confirms or corrects them.
				showButtonPlayOrPause(false);
			} else if (msg.what == R.id.page_now_playing_btn_pause) {
				PlayerManager.getInstance().pausePlayer();
				showButtonPlayOrPause(true);
			} else if (msg.what == R.id.page_now_playing_btn_previous) {
				PlayerManager.getInstance().playFromBeginning();
			} else if (msg.what == MSG_PREVIOUS_SONG) {
				PlayerManager.getInstance().playPreviousSong();
			} else if (msg.what == R.id.page_now_playing_btn_next) {
				PlayerManager.getInstance().playNextSong();
			} else if (msg.what == MSG_SONG_CHANGED) {
				updateInfoForNewSong();
			}else if (msg.what == MSG_PLAYMODE_CHANGED) {
				updateButtonStatus();
			} else if (msg.what == MSG_PLAY_TIME_UPDATED_LOOP) {
				if(!isDraggingSeekBar){
					updateInfoForTime(false);
				}else{
					Log.w(TAG, "MSG_PLAY_TIME_UPDATED_LOOP>>>isDraggingSeekBar="+isDraggingSeekBar);
				}
				// Reposted even while dragging, so the loop keeps running and resumes updates once
				// the drag ends.
				sendEmptyMessageDelayed(MSG_PLAY_TIME_UPDATED_LOOP,DELAY_MSG_PLAY_TIME_UPDATED);
			} else if (msg.what == MSG_PLAY_STATUS_UPDATED) {
				updateDisplayButtonPlayOrPause();
			} else if (msg.what == MSG_BUFFERING_STATUS_UPDATED) {
				updateStatusOfProgressBar();
			} 
		}
	};


	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			long currentOnProgressChangedTime = System.currentTimeMillis();
			// Limits clock text updates during a drag to at most one per second; Math.abs keeps
			// this working if the system clock moves backwards.
			if(Math.abs(currentOnProgressChangedTime - lastOnProgressChangedTime)>1000){
				lastOnProgressChangedTime = currentOnProgressChangedTime;
				String progressText = CommonUtil.transformTimeFormat(progress);
				tvTimeCurrent.setText(progressText);
			}
		}
	}
	
	private long lastOnProgressChangedTime = 0;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isDraggingSeekBar = true;
		Log.i(TAG, "onStartTrackingTouch>>>isDraggingSeekBar="+isDraggingSeekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in the same unit as the max set from getSongDuration.
		int millisseconds = seekBar.getProgress();// MilliSeconds
		PlayerManager.getInstance().seekTo(millisseconds);
		isDraggingSeekBar = false;
		Log.i(TAG, "onStopTrackingTouch>>>isDraggingSeekBar="+isDraggingSeekBar);
	}
	

	@Override
	public void onSavedSongsToPlaylist(String playlistName, List<Song> selectedList) {
		Log.i(TAG,"onSavedSongsToPlaylist>>>playlistName="+playlistName);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Only user changes are saved; (int) truncates, so a rating of 3.5 is stored as 3.
		if (fromUser && SongLogManager.getInstance() != null) {
			Song currentSong = PlayerManager.getInstance().getCurrentFullSong();
			if (currentSong != null) {
				SongLogManager.getInstance().updateRatingRecord(currentSong.getSongID(), (int)rating);
			}
		}
		
	}
	
	private RatingBar ratingBar;
	
	
	
	
	/**
	 * Forwards player broadcasts to playerHandler so the UI work runs there.
	 */
	private class PlayerReceiver extends BroadcastReceiver{
		private IntentFilter intentFilter = new IntentFilter();
		public PlayerReceiver(){
			intentFilter.addAction(PlayerManager.ACTION_PLAYER_STATUS_UPDATED);
			intentFilter.addAction(PlayerManager.ACTION_PLAYER_BUFFERING_STATUS_UPDATED);
		}
		
		public IntentFilter getIntentFilter(){
			return intentFilter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(PlayerManager.ACTION_PLAYER_STATUS_UPDATED)){
				// Status updates are debounced by 300 ms so a burst of status changes refreshes
				// the play button once.
				playerHandler.removeMessages(MSG_PLAY_STATUS_UPDATED);
				playerHandler.sendEmptyMessageDelayed(MSG_PLAY_STATUS_UPDATED, DELAY_MSG);
			}else if(intent.getAction().equals(PlayerManager.ACTION_PLAYER_BUFFERING_STATUS_UPDATED)){
				// Buffering updates are posted at once, without debouncing.
				playerHandler.sendEmptyMessage(MSG_BUFFERING_STATUS_UPDATED);
			}
		}
		
	}
	

}
