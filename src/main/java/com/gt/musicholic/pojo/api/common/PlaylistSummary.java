/*
 * Holds a page of playlists read from XML, with language, offset, size and total size mapped next
 * to the list, plus two unmapped display values that callers set. The list is created lazily on
 * the first add. The lookup and remove methods scan it in order and return or remove the first
 * entry whose id, name or type match as asked.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.List;
import java.util.Vector;

public class PlaylistSummary extends MusicholicError{
	
	@XmlMapping(tagPath = "language")
	private String language = null;
	
	@XmlMapping(tagPath = "offset")
	private int offset = 0;
	
	@XmlMapping(tagPath = "size")
	private int size = 0;
	
	@XmlMapping(tagPath = "total_size")
	private int totalSize = 0;
	
	/**
	 * Stays null until the mapper, setPlaylists or the first addPlaylist fills it, so getPlaylists
	 * can return null.
	 */
	@XmlMapping(tagPath = "playlist", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Playlist")
    private List<Playlist> playlists = null;
	
	/**
	 * showNumber and showUpdate are not mapped from XML; only their setters change them.
	 */
	private int showNumber = 0;
	
	private boolean showUpdate = false;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<Playlist> getPlaylists() {
		return playlists;
	}

	public void setPlaylists(List<Playlist> playlists) {
		this.playlists = playlists;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
	private List<Playlist> fetchPlaylists() {
		if (playlists == null) {
			playlists = new Vector<Playlist>();
		}
		return playlists;
	}
	
	public void addPlaylist(Playlist playlist) {
		fetchPlaylists().add(playlist);
	}
	
	/**
	 * The first entry with an equal id wins, and entries with a null id are skipped. A null id or
	 * a null list gives null.
	 */
	public Playlist getPlaylistById(String id) {
		Playlist playlist = null;
		if (id == null) {
			return null;
		}
		
		if (playlists != null) {
			for (int i = 0; i < playlists.size(); i++) {
				playlist = playlists.get(i);
				if (playlist.getPlaylistId() != null &&
						playlist.getPlaylistId().equals(id)) {
					return playlist;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only the id is null-checked, but a null type still matches nothing because equals(null) is
	 * false, so the result is null, the same as getPlaylistByIdAndType.
	 */
	public Playlist getPlaylistByIdType(String id, String type) {
		Playlist playlist = null;
		if (id == null) {
			return null;
		}
		
		if (playlists != null) {
			for (int i = 0; i < playlists.size(); i++) {
				playlist = playlists.get(i);
				if (playlist.getPlaylistId() != null &&
						playlist.getPlaylistId().equals(id) &&
						playlist.getPlaylistType() != null &&
						playlist.getPlaylistType().equals(type)) {
					return playlist;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Compares the raw playlist name, not the show name built from owner and name.
	 */
	public Playlist getPlaylistByNameAndType(String name, String type) {
		Playlist playlist = null;
		if (name == null ||
				type == null) {
			return null;
		}
		
		if (playlists != null) {
			for (int i = 0; i < playlists.size(); i++) {
				playlist = playlists.get(i);
				if (playlist.getPlaylistName() != null &&
						playlist.getPlaylistName().equals(name) &&
						playlist.getPlaylistType() != null &&
						playlist.getPlaylistType().equals(type)) {
					return playlist;
				}
			}
		}
		
		return null;
	}
	
	public Playlist getPlaylistByIdAndType(String id, String type) {
		Playlist playlist = null;
		if (id == null ||
				type == null) {
			return null;
		}
		
		if (playlists != null) {
			for (int i = 0; i < playlists.size(); i++) {
				playlist = playlists.get(i);
				if (playlist.getPlaylistId() != null &&
						playlist.getPlaylistId().equals(id) &&
						playlist.getPlaylistType() != null &&
						playlist.getPlaylistType().equals(type)) {
					return playlist;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Removes only the first entry that matches both id and type and returns at once, so a
	 * duplicate stays in the list; a null type removes nothing.
	 */
	public void removePlaylistByIdType(String id, String type) {
		Playlist playlist = null;
		if (id == null) {
			return;
		}
		
		if (playlists != null) {
			for (int i = 0; playlists.size() > 0 && i < playlists.size(); i++) {
				playlist = playlists.get(i);
				if (playlist.getPlaylistId() != null &&
						playlist.getPlaylistId().equals(id) &&
						playlist.getPlaylistType() != null &&
						playlist.getPlaylistType().equals(type)) {
					playlists.remove(i);
					return;
				}
			}
		}
	}

	public int getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
	}

	public boolean isShowUpdate() {
		return showUpdate;
	}

	public void setShowUpdate(boolean showUpdate) {
		this.showUpdate = showUpdate;
	}
	
}
