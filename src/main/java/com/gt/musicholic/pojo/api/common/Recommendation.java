/*
 * Gathers recommended songs in a lazily created Vector, with language, total size and a display
 * count in plain fields that have no XML mapping.
 */
package com.gt.musicholic.pojo.api.common;

import java.util.Vector;

public class Recommendation {

	private Vector<Song> songs = null;

	private String language;

	private int totalSize;
	
	private int showNumber;

	private Vector<Song> fetchSongs() {
		if (songs == null) {
			songs = new Vector<Song>();
		}
		return songs;
	}
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns null until addSong or setSongs has run.
	 */
	public Vector<Song> getSongs() {
		return songs;
	}

	public void setSongs(Vector<Song> songs) {
		this.songs = songs;
	}
	
	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
	public void addSong(Song song) {
		fetchSongs().addElement(song);
	}

	public int getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
	}
	
}
