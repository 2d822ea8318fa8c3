/*
 * Wraps a growing list of user shared playlists that callers append to and read by index.
 */
package com.gt.musicholic.pojo.api.common;

import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.Vector;

public class ListOfUserSharedPlaylist extends MusicholicError {
	private Vector<UserSharedPlaylist>	userSharedPlaylists;
	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	public ListOfUserSharedPlaylist() {
		super();
		// Built in the constructor, so the list is never null and getPlaylistSize starts at 0.
		userSharedPlaylists = new Vector<UserSharedPlaylist>();
	}
	
	// ------------------------------------------------------------------------
	// Operations
	// ------------------------------------------------------------------------
	public void addUserSharedPlaylist(UserSharedPlaylist userSharedPlaylist) {
		userSharedPlaylists.addElement( userSharedPlaylist );
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index below 0 or at least
	 * getPlaylistSize().
	 */
	public UserSharedPlaylist getUserSharedPlaylist(int index) {
		return userSharedPlaylists.elementAt(index);
	}

	public int getPlaylistSize() {
		return userSharedPlaylists.size();
	}
}
