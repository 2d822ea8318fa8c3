/*
 * Holds one usage-log row: a record ID, the song id it concerns, a play count and a play time
 * already formatted as text, with plain accessors and no checks.
 */
package com.gt.musicholic.pojo.api.common;

public class UsageLogRecord {

	private int ID;
	private int songId;
	private int count; // play count
	private String playTimeFormated;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPlayTimeFormated() {
		return playTimeFormated;
	}

	public void setPlayTimeFormated(String playTimeFormated) {
		this.playTimeFormated = playTimeFormated;
	}

}
