/*
 * Holds a user record together with a related song. The XmlMapping fields name the XML tags for
 * the id, nickname, status, picture, msisdn, and the song with its localized names and a play
 * time. The song id is kept twice: setSongId stores the string and also tries to parse it into
 * songIdInt. The letter, language, encrypted msisdn, sharing flag and album picture have no
 * mapping and change only through their setters. The remaining methods are plain accessors.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

public class User extends MusicholicError {
	@XmlMapping(tagPath = "user_id")
	private String userId;
	@XmlMapping(tagPath = "user_nickname")
	private String userNickname;
	@XmlMapping(tagPath = "user_status")
	private String userStatus;
	@XmlMapping(tagPath = "user_picture_url")
	private String pictureUrl;
	@XmlMapping(tagPath = "song_id")
	private String songId;
	/**
	 * Holds the parsed song id. It stays 0 until a parseable id is set and is never reset, so
	 * after a null or unparseable id it keeps the last good value.
	 */
	private int songIdInt;
	@XmlMapping(tagPath = "song_name")
	private String songName;
	@XmlMapping(tagPath = "song_name_ml_b5")
	private String songNameMlB5;
	@XmlMapping(tagPath = "song_name_ml_en")
	private String songNameMlEn;
	/**
	 * Kept as text; nothing here parses it into a number.
	 */
	@XmlMapping(tagPath = "play_time_before_in_minute")
	private String playTimeBeforeInMinute;
	private String letter;
	private String language;
	@XmlMapping(tagPath = "user_msisdn")
	private String userMsisdn;
	private String encryptedMsisdn;

	/**
	 * Stored as a String, not a boolean; it starts null and no conversion happens here.
	 */
	private String isSharingMyListening = null;
	private String albumPictureUrl = null;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPlayTimeBeforeInMinute() {
		return playTimeBeforeInMinute;
	}

	public void setPlayTimeBeforeInMinute(String playTimeBeforeInMinute) {
		this.playTimeBeforeInMinute = playTimeBeforeInMinute;
	}

	public String getSongId() {
		return songId;
	}

	/**
	 * The string is always stored first. For "42", songIdInt becomes 42. For null, the parse is
	 * skipped. For "abc", the NumberFormatException is caught and its stack trace printed, and
	 * songIdInt keeps its previous value, so getSongId and getSongIdInt can disagree.
	 */
	public void setSongId(String songId) {
		this.songId = songId;
		if (songId != null) {
			try {
				this.songIdInt = Integer.parseInt(songId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Changes only through setSongId, which explains when it lags behind the string.
	 */
	public int getSongIdInt() {
		return songIdInt;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUserMsisdn() {
		return userMsisdn;
	}

	public void setUserMsisdn(String userMsisdn) {
		this.userMsisdn = userMsisdn;
	}

	public String getEncryptedMsisdn() {
		return encryptedMsisdn;
	}

	public void setEncryptedMsisdn(String encryptedMsisdn) {
		this.encryptedMsisdn = encryptedMsisdn;
	}

	public String getIsSharingMyListening() {
		return isSharingMyListening;
	}

	public void setIsSharingMyListening(String isSharingMyListening) {
		this.isSharingMyListening = isSharingMyListening;
	}

	public String getSongNameMlEn() {
		return songNameMlEn;
	}

	public void setSongNameMlEn(String songNameMlEn) {
		this.songNameMlEn = songNameMlEn;
	}

	public String getSongNameMlB5() {
		return songNameMlB5;
	}

	public void setSongNameMlB5(String songNameMlB5) {
		this.songNameMlB5 = songNameMlB5;
	}

	public String getAlbumPictureUrl() {
		return albumPictureUrl;
	}

	public void setAlbumPictureUrl(String albumPictureUrl) {
		this.albumPictureUrl = albumPictureUrl;
	}

}
