/*
 * Reply bean that XMLParser fills with an artist's id and name and with two Album lists, built
 * from the repeated album and has_no_album_songs elements. artistID and albums have no setters and
 * are written directly, while hasNoAlbumSongs goes through its setter, which adjusts every entry.
 * As a MusicholicError subclass, its inherited mapped fields are filled before these.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.common.Album;

import java.util.List;

/**
 * The albums of an artist (or of a search), and the artist's songs that have no album, which come
 * as album entries of their own.
 */
public class AlbumListByArtistInOnlineStore extends MusicholicError {

	@XmlMapping(tagPath = "artist_id")
	private String artistID;

	@XmlMapping(tagPath = "artist_name")
	private String artistName;

	@XmlMapping(tagPath = "album", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Album")
	private List<Album> albums;

	@XmlMapping(tagPath = "has_no_album_songs", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Album")
	private List<Album> hasNoAlbumSongs;

	/**
	 * Not mapped from XML; the page stores here the no-album entries followed by the albums.
	 */
	private List<Album> fullList;

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public List<Album> getAlbums() {
		return albums;
	}

	public List<Album> getHasNoAlbumSongs() {
		return hasNoAlbumSongs;
	}

	/**
	 * Marks each entry as standing for no album, so opening it lists the artist's songs that have
	 * no album; an entry without an artist id takes the one held now (set it first).
	 */
	public void setHasNoAlbumSongs(List<Album> hasNoAlbumSongs) {
		this.hasNoAlbumSongs = hasNoAlbumSongs;
		// A null list is stored as null, and no entry is marked.
		if (hasNoAlbumSongs != null) {
			for (Album album : hasNoAlbumSongs) {
				album.setNoExistAlbum(true);
				if (album.getArtistID() == null) {
					// Only missing ids are filled, so an entry that came with its own artist_id
					// keeps it.
					album.setArtistID(artistID);
				}
			}
		}
	}

	public List<Album> getFullList() {
		return fullList;
	}

	public void setFullList(List<Album> fullList) {
		this.fullList = fullList;
	}
}
