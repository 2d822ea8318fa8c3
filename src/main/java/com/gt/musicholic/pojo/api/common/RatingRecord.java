/*
 * Plain holder of a record id, a song id, a rating and an update time kept as text. It has no
 * XmlMapping fields, so XMLParser fills nothing here and its values come only through the setters.
 */
package com.gt.musicholic.pojo.api.common;

/**
 * Holds a rating given to one song id, waiting to be uploaded. Like UsageLogRecord, it carries no
 * XML mappings.
 */
public class RatingRecord {

	private int ID;
	private int songId;
	private int rating;
	private String updateTime;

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

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
