/*
 * Reply bean whose playlist children XMLParser turns into UserPlaylist objects; these replace the
 * initial empty list through setUserPlaylists when at least one is present.
 */
package com.gt.musicholic.pojo.api.sharePlaylist;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.ArrayList;
import java.util.List;

/**
 * The user playlists shared the most. The list starts empty, so a fresh object shows no rows.
 */
public class SharedUserPlaylist extends MusicholicError {

	/**
	 * genericType must name UserPlaylist with its full package, because XMLParser loads it with
	 * Class.forName.
	 */
	@XmlMapping(tagPath = "playlist", type = 2, genericType = "com.gt.musicholic.pojo.api.sharePlaylist.UserPlaylist")
	private List<UserPlaylist> userPlaylists = new ArrayList<UserPlaylist>();

	public List<UserPlaylist> getUserPlaylists() {
		return userPlaylists;
	}

	public void setUserPlaylists(List<UserPlaylist> userPlaylists) {
		this.userPlaylists = userPlaylists;
	}
}
