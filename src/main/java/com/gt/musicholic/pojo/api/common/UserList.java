/*
 * Reply bean with a size and a list of User entries that XMLParser fills, plus adjust, which
 * callers run afterwards to add album pictures. The size text is trimmed and converted with
 * Integer.valueOf; text that is not a number leaves it at 0.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.List;

/**
 * The users who are listening now, each with the song they play.
 */
public class UserList extends MusicholicError {

	@XmlMapping(tagPath = "size")
	private int size;

	@XmlMapping(tagPath = "user", type = 2, genericType = "com.gt.musicholic.pojo.api.common.User")
	private List<User> users;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	/**
	 * Fills each user's album picture from a lookup by the song id, as Playlist.adjust does for
	 * songs. An existing URL is kept when the lookup returns null.
	 */
	public void adjust(MusicholicApplication application) {
		// Before a parse, or when the reply had no user elements, users is null and nothing is
		// done.
		if (users == null) {
			return;
		}

		for (User user : users) {
			String albumUrl = application.getMusicholicApiManager().getAlbumImageUrlBySongId(user.getSongId());
			if (albumUrl != null) {
				user.setAlbumPictureUrl(albumUrl);
			}
		}
	}
}
