/*
 * Bean for one playlist element; XMLParser fills its id and name strings through the setters from
 * playlist_id and playlist_name, and a missing child leaves its field null.
 */
package com.gt.musicholic.pojo.api.sharePlaylist;

import com.common.tools.xml.XmlMapping;

/**
 * One shared user playlist.
 */
public class UserPlaylist {

	@XmlMapping(tagPath = "playlist_id")
	private String playlistId;

	@XmlMapping(tagPath = "playlist_name")
	private String playlistName;

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}
}
