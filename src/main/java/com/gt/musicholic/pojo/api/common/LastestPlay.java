/*
 * Holds the last playback state: the index being played, a play type, playlist and album ids, and
 * a song list that is created on first add. The play type is stored as one of three Constants
 * string values and can also be set or read as the matching int constant. Both setters turn
 * unrecognised input into the normal type.
 */
package com.gt.musicholic.pojo.api.common;

import com.gt.musicholic.Constants;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.Vector;

public class LastestPlay extends MusicholicError{
	private int playIndex;
	private String playType;
	private String playlistId;
	private String albumId;
	private Vector<Song> songs;
	
	
	public Vector<Song> getSongs() {
		return songs;
	}
	public void setSongs(Vector<Song> songs) {
		this.songs = songs;
	}
	private Vector<Song> fetchSongs(){
		if (songs == null)
			songs = new Vector<Song>();
		return songs;
	}
	public void addSong(Song song){
		fetchSongs().addElement(song);
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public int getPlayIndex() {
		return playIndex;
	}
	/**
	 * When Integer.parseInt rejects the text, e.g. "abc" or null, the stack trace is printed and
	 * playIndex keeps its previous value, which is 0 if it was never set.
	 */
	public void setPlayIndex(String playIndex) {
		try {
			this.setPlayIndex(Integer.parseInt(playIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setPlayIndex(int playIndex){
		this.playIndex = playIndex;
	}
	
	
	public String getPlaylistId() {
		return playlistId;
	}
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
	public String getPlayType() {
		return playType;
	}
	/**
	 * Starts from the normal value, so null or any string other than the three constants ends as
	 * normal; a recognised value is stored as the matching constant.
	 */
	public void setPlayType(String playType) {
		this.playType = Constants.VALUE_PLAYTYPE_NORMAL;
		
		if(playType != null) {
			if(playType.equals(Constants.VALUE_PLAYTYPE_NORMAL)) {
				this.playType = Constants.VALUE_PLAYTYPE_NORMAL;
			} else if(playType.equals(Constants.VALUE_PLAYTYPE_ORDER)) {
				this.playType = Constants.VALUE_PLAYTYPE_ORDER;
			} else if(playType.equals(Constants.VALUE_PLAYTYPE_RANDOM)) {
				this.playType = Constants.VALUE_PLAYTYPE_RANDOM;
			}
		}
	}
	
	
	public void setPlayTypeByInt(int playType) {
		
		
		this.playType = Constants.VALUE_PLAYTYPE_NORMAL;
		
		// The case labels require the PLAYTYPE constants to be compile-time constants; an int that
		// matches none of them leaves the normal value set above.
		switch(playType) {
			case Constants.PLAYTYPE_NORMAL: {
				this.playType = Constants.VALUE_PLAYTYPE_NORMAL;
				break;
			}
			case Constants.PLAYTYPE_ORDER: {
				this.playType = Constants.VALUE_PLAYTYPE_ORDER;
				break;
			}
			case Constants.PLAYTYPE_RANDOM: {
				this.playType = Constants.VALUE_PLAYTYPE_RANDOM;
				break;
			}
		}
	}
	
	/**
	 * Inverse of setPlayTypeByInt; a null or unrecognised playType, as before any setter runs,
	 * maps to PLAYTYPE_NORMAL.
	 */
	public int getPlayTypeToInt() {
		int playModVal = Constants.PLAYTYPE_NORMAL;
		if(playType != null) {
			if(playType.equals(Constants.VALUE_PLAYTYPE_NORMAL)) {
				playModVal = Constants.PLAYTYPE_NORMAL;
			} else if(playType.equals(Constants.VALUE_PLAYTYPE_ORDER)) {
				playModVal = Constants.PLAYTYPE_ORDER;
			} else if(playType.equals(Constants.VALUE_PLAYTYPE_RANDOM)) {
				playModVal = Constants.PLAYTYPE_RANDOM;
			}
		}
		
		return playModVal;
	}
}
