package com.gt.musicholic.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.common.tools.log.Log;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.player.DecryptionPlayerListener;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.List;

/**
 * Keeps one full-song player and one separate preview MediaPlayer, and makes sure that starting
 * either one pauses the other. It also pauses both when audio focus is lost.
 */
public class PlayerManager implements AudioManager.OnAudioFocusChangeListener {

	private static final String TAG = "PlayerManager";
	private static PlayerManager instance = null;

	public final static String ACTION_PLAYER_STATUS_UPDATED = "com.gt.musicholic.ACTION_PLAYER_STATUS_UPDATED";
	public final static String ACTION_PLAYER_SHUTDOWN = "com.gt.musicholic.ACTION_PLAYER_SHUTDOWN";
	public final static String ACTION_PLAYER_PLAYMODE_CHANGED = "com.gt.musicholic.ACTION_PLAYER_PLAYMODE_CHANGED";
	public final static String ACTION_PLAYER_BUFFERING_STATUS_UPDATED = "com.gt.musicholic.ACTION_PLAYER_BUFFERING_STATUS_UPDATED";
	public final static String ACTION_PLAYER_TRACK_CHANGED = "com.gt.musicholic.ACTION_PLAYER_TRACK_CHANGED";

	private MusicholicApplication musicholicApplication = null;

	private static AudioManager audioManager = null;

	/**
	 * For controlling full song play.
	 */
	private DecryptionPlayer fullSongPlayer = null;

	/**
	 * Controlling preview play.
	 */
	private MediaPlayer previewPlayer = null;
	private Song currentPreview = null;

	private boolean isStartControledByOutter = false;
	private boolean isPausedByAudioFocusLost = false;

	/**
	 * DecryptionPlayer.init() must run before DecryptionPlayer.getInstance() is taken below. The
	 * AudioManager is stored in a static field and shared by every instance.
	 */
	private PlayerManager(MusicholicApplication ma) {
		this.musicholicApplication = ma;
		DecryptionPlayer.init();
		audioManager = (AudioManager) (ma.getSystemService(Context.AUDIO_SERVICE));

		fullSongPlayer = DecryptionPlayer.getInstance();
		previewPlayer = new MediaPlayer();
	}

	/**
	 * Only the first call creates the instance. getInstance() returns null before this runs and
	 * again after shutdown().
	 */
	public static void init(final MusicholicApplication ma) {
		if (instance == null) {
			instance = new PlayerManager(ma);
		}
	}

	public static PlayerManager getInstance() {
		return instance;
	}

	/**
	 * Play the given song with the full song player.
	 * 
	 * @param song
	 */
	public synchronized void playFullSong(final Song song) {
		requestAudioFocus();

		// stop the preview first.
		this.pausePreviewPlayer();

		fullSongPlayer.playSong(song);
		isStartControledByOutter = true;
		currentPreview = null;
	}

	/**
	 * User clicked a song to play its preview
	 * 1. Check whether this preview is being played. If yes, stop it;
	 * If not, start playing it instead.
	 * 2. Full song player should be paused
	 * 
	 * 
	 * @param song
	 */
	public synchronized void playPreviewSong(final Song song) {
		requestAudioFocus();
		// stop the full song first
		fullSongPlayer.pausePlayer();
		try {
			// Same song ID while playing pauses the preview. Same song ID while paused restarts it
			// from the start, because startPreviewSong resets the player.
			if (isSamePreviewToCurrentOne(song) && previewPlayer.isPlaying()) {
				pausePreviewPlayer();
			} else {
				currentPreview = song;
				startPreviewSong();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Songs are matched by ID, not by object. A null currentPreview never matches.
	 */
	private boolean isSamePreviewToCurrentOne(final Song song) {
		return currentPreview != null && currentPreview.getSongID() == song.getSongID();
	}

	public synchronized void pausePreviewPlayer() {
		// pause the preview
		try {
			previewPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * reset() puts the player back to idle from any state so setDataSource is accepted. A reset
	 * failure is logged and the load is still tried. A null path leaves the player reset and
	 * silent.
	 */
	private void startPreviewSong() {
		if (null != currentPreview) {
			try {
				previewPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// get the path of the song
				final String dataUrl = currentPreview.getMediaFilePath();
				Log.i(TAG, "startPreviewSong>>>dataUrl=" + dataUrl);
				if (dataUrl != null) {
					final Uri uri = Uri.parse(dataUrl);

					previewPlayer.setDataSource(musicholicApplication, uri);
					previewPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepare() is synchronous and blocks the calling thread until the source is
					// ready.
					previewPlayer.prepare();
					previewPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "startPreviewSong>>>e=" + e.toString());
			}
		}
	}
	
	private void startPreviewSong__DELETE() {
		if (null != currentPreview) {
			try {
				// get the path of the song
				final String dataUrl = currentPreview.getPreviewFileUrl();
				Log.i(TAG, "startPreviewSong>>>dataUrl=" + dataUrl);
				if (dataUrl != null) {
					final Uri uri = Uri.parse(dataUrl);

					previewPlayer.reset();
					previewPlayer.setDataSource(musicholicApplication, uri);
					previewPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					previewPlayer.prepare();
					previewPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "startPreviewSong>>>e=" + e.toString());
			}
		}
	}

	/**
	 * Nulls both players and the singleton. After this, the methods that delegate to the players
	 * fail on this object, and init() must run again to get a working manager.
	 */
	public void shutdown() {
		Log.w(TAG, "shutdown>>>");
		isStartControledByOutter = false;
		try {
			fullSongPlayer.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fullSongPlayer = null;

		try {
			previewPlayer.stop();
			previewPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		previewPlayer = null;

		releaseAudioFocus();

		instance = null;

	}

	/**
	 * before you start play song with full player, you should
	 * add a DecryptionPlayerListener to be able to retrieve feedbacks
	 * from player.
	 * 
	 * @param listener
	 */
	public void setDecryptionPlayerListener(final DecryptionPlayerListener listener) {
		fullSongPlayer.setListener(listener);
	}

	public boolean isPlaylistEmpty() {
		return fullSongPlayer.isPlaylistEmpty();
	}

	/**
	 * Get the play list
	 * 
	 * @return
	 */
	public List<Song> getPlaylist() {
		return fullSongPlayer.getPlaylist();
	}

	/**
	 * set play list to player.
	 * 
	 * @param songList
	 */
	public void setPlaylist(final List<Song> songList) {
		fullSongPlayer.setPlaylist(songList);
	}

	/**
	 * Pauses the preview and resumes the full song player.
	 */
	public void resumePlayer() {
		requestAudioFocus();
		pausePreviewPlayer();
		fullSongPlayer.resumePlayer();
		isStartControledByOutter = true;
	}

	public void pausePlayer() {
		// Also clears the outer-control flag. The audio-focus handler uses this path too.
		fullSongPlayer.pausePlayer();
		isStartControledByOutter = false;
	}

	public void playFromBeginning() {
		fullSongPlayer.playFromBeginning();
	}

	/**
	 * Unlike play and resume, track skipping does not request audio focus.
	 */
	public void playPreviousSong() {
		pausePreviewPlayer();
		fullSongPlayer.playPreviousSong();
	}

	public void playNextSong() {
		pausePreviewPlayer();
		fullSongPlayer.playNextSong();
	}

	public boolean isFullSongPlaying() {
		return fullSongPlayer.isPlaying();
	}

	/**
	 * Get current full song.
	 * 
	 * @return
	 */
	public Song getCurrentFullSong() {
		return fullSongPlayer.getCurrentSong();
	}

	/**
	 * Get current full song; NULL is returned if there is none or the player
	 * status is STATUS_PLAY_COMPLETE or STATUS_CLOSED.
	 * 
	 * @return
	 */
	public Song getCurrentFullSongIfNotEnd() {
		Song curSong = fullSongPlayer.getCurrentSong();
		if (curSong != null && (fullSongPlayer.getStatus() == DecryptionPlayer.STATUS_PLAY_COMPLETE || fullSongPlayer.getStatus() == DecryptionPlayer.STATUS_CLOSED)) {
			curSong = null;
		}
		return curSong;
	}

	/**
	 * Get the preview currently playing. NULL will be returned if no previews
	 * currently active.
	 * 
	 * @return
	 */
	public Song getCurrentPlayingPreview() {
		try {
			// Returns a song only while the preview is actually sounding. When paused it returns
			// null, whereas getActivePreviewSongId still returns the ID.
			if (previewPlayer.isPlaying()) {
				return currentPreview;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the SongID of the current preview song. If there is no current
	 * preview, "-1" will be returned.
	 * 
	 * @return
	 */
	public int getActivePreviewSongId() {
		// -1 is the sentinel for no preview song set.
		return currentPreview != null ? currentPreview.getSongID() : -1;
	}

	public int getCurrentPlayTime() {
		return fullSongPlayer.getCurrentPlayTime();
	}

	public int getSongDuration() {
		return fullSongPlayer.getSongDuration();
	}

	public void setPlayMode(final int playMode) {
		fullSongPlayer.setPlayMode(playMode);
	}

	public void setShuffleMode(final boolean isShuffle) {
		fullSongPlayer.setShuffleMode(isShuffle);
	}

	public int getPlayMode() {
		return fullSongPlayer.getPlayMode();
	}

	public boolean isShuffleMode() {
		return fullSongPlayer.isShuffleMode();
	}

	public void seekTo(final int milliseconds) {
		fullSongPlayer.seekTo(milliseconds);
	}

	private void requestAudioFocus() {
		if (audioManager != null) {
			Log.i(TAG, "callAudioFocus>>>begin->requestAudioFocus");
			// The request result is not checked, so playback goes ahead even if focus is denied.
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			Log.i(TAG, "callAudioFocus>>>end->requestAudioFocus");
		}
	}

	private void releaseAudioFocus() {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
		}
	}

	/**
	 * Only full and transient loss pause playback. Ducking loss and every gain only log, so
	 * regaining focus never resumes anything here.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.i(TAG, "onAudioFocusChange>>>focusChange=" + focusChange);
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_GAIN");
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_GAIN_TRANSIENT");
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_LOSS");
			// falls through
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_LOSS_TRANSIENT");

			// stop full song
			try {
				// Each pause has its own try block, so a failure in the full player still lets the
				// preview be paused.
				pausePlayer();
				isPausedByAudioFocusLost = true;
			} catch (Exception e) {
				Log.e(TAG, "onAudioFocusChange>>>stop full song,exception=" + e.toString());
			}

			// stop preview
			try {
				pausePreviewPlayer();
				isPausedByAudioFocusLost = true;
			} catch (Exception e) {
				Log.e(TAG, "onAudioFocusChange>>>stop preview,exception=" + e.toString());
			}

			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.i(TAG, "onAudioFocusChange>>>AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			break;
		default:
			break;
		}
	}
}
