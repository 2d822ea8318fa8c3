/*
 * Holds a list of songs together with a language, a total size and a show number; the song list is
 * created on the first addSong.
 */
package com.gt.musicholic.pojo.api.common;

import java.util.Vector;

public class MusicHolic {
	private int totalSize;
	private String language;
	private Vector<Song> songs = null;
	
	private Vector<Song> fetchSongs(){
		if(songs == null)
			songs = new Vector<Song>();
		return songs;	
	}
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * @param language the language to set
	 */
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
	public void addSong(Song song){
		fetchSongs().addElement(song);
	}
	/**
	 * showNumber and totalSize are stored as given and are not tied to the number of songs held.
	 */
	private int showNumber;

	public int getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
	}
}
