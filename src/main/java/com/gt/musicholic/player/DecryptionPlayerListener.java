package com.gt.musicholic.player;

import com.gt.musicholic.pojo.api.common.Song;

/**
 * Events raised by DecryptionPlayer. They arrive from MediaPlayer callbacks as well as from
 * callers of the player's methods.
 */
public interface DecryptionPlayerListener 
{

	/**
	 * 还没有准备开始加载此歌曲
	 * @param decPlayer
	 * @param newSong
	 */
	public void checkStatusOfSong(DecryptionPlayer decPlayer,Song newSong);
	
	
	/**
	 * @param decPlayer
	 * @param isEmpty
	 */
	public void onPlaylistEmptyOrNot(DecryptionPlayer decPlayer,boolean isEmpty);

	/**
	 * @param decPlayer
	 * @param lastSong
	 * @param newSong
	 * @param lastPlayedTimeMilliSeconds
	 */
	public void onMediaTrackChanged(DecryptionPlayer decPlayer,Song lastSong,Song newSong,int lastPlayedTimeMilliSeconds);


	/**
	 * @param decPlayer
	 * @param status
	 */
	public void onPlayerStatusChanged(DecryptionPlayer decPlayer,int status);

	
	/**
	 * @param decPlayer
	 * @param oldPlayMode
	 * @param newPlayMode
	 * @param isShuffleNow
	 */
	public void onPlayerPlayModeChanged(DecryptionPlayer decPlayer,int oldPlayMode,int newPlayMode,boolean isShuffleNow);
	
	
	
	/**
	 * @param decPlayer
	 * @param isCompleted
	 */
	public void onMediaTrackBufferingStatusChanged(DecryptionPlayer decPlayer,boolean isCompleted);
}
