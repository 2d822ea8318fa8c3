/*
 * Carries one song's data. Fields tagged with XmlMapping name the XML tag each one is filled from.
 * The unmapped fields hold client-side state such as lyrics, file paths, the decryption key, album
 * names and selection. Setters that take a String convert the text with TextUtil and pass the
 * number or boolean to the typed setter, so each derived value is computed in one place. Two
 * setters keep derived fields in step: setMediaDuration rebuilds the minutes:seconds text, and
 * setArtists rebuilds the three display artist names. Equality and hashing use only the song id.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.util.Utility;

import java.util.List;

import lib.gt.util.TextUtil;

public class Song extends Result {
	private static final String TAG = "Song";

	@XmlMapping(tagPath = "album_id")
	private int albumId;

	@XmlMapping(tagPath = "album_picture_url")
	private String albumPictureUrl;

	/**
	 * genericType names Artist as the element class of this list.
	 */
	@XmlMapping(tagPath = "artist", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Artist")
	private List<Artist> artists;

	@XmlMapping(tagPath = "song_download_url")
	private String downloadUrl = null;

	@XmlMapping(tagPath = "song_download_file_size_in_byte")
	private int fileSize = 0;
	@XmlMapping(tagPath = "artist_name_text_b5")
	private String artistNameTextB5 = null; // Big 5 version of artistNameText
	@XmlMapping(tagPath = "artist_name_text_en")
	private String artistNameTextEn = null; // English version of artistNameText
	@XmlMapping(tagPath = "artist_name_text")
	private String artistNameText = null;
	@XmlMapping(tagPath = "letter")
	private String letter = null;

	@XmlMapping(tagPath = "song_rating")
	private int rating;

	/**
	 * Starts at -1. Because equals and hashCode use only this id, any two songs whose id was never
	 * set compare equal.
	 */
	@XmlMapping(tagPath = "song_id")
	private int songID = -1;
	@XmlMapping(tagPath = "song_name")
	private String songName = null;

	@XmlMapping(tagPath = "song_name_ml_en")
	private String songNameMlEn = null;

	@XmlMapping(tagPath = "song_name_ml_b5")
	private String songNameMlB5 = null;

	@XmlMapping(tagPath = "has_preview")
	private boolean hasPreview = false;
	@XmlMapping(tagPath = "has_lrc")
	private boolean hasLyrics = false;

	/**
	 * The fields from here to displayArtistNameTextMlB5 have no XML mapping and change only
	 * through setters of this class.
	 */
	private String lyrics = null;
	private String lastAction;
	private String lastActionTime;
	/**
	 * Filled, together with the MlEn and MlB5 variants, by setArtists or setDisplayAristNames;
	 * whichever of the two ran last decides the value.
	 */
	private String displayArtistNameText = null; // calculated by client

	private String displayArtistNameTextMlEn = null;

	private String displayArtistNameTextMlB5 = null;

	@XmlMapping(tagPath = "song_duration_in_second")
	private int mediaDuration = 0;
	/**
	 * Text form of mediaDuration, rewritten on each setMediaDuration call; it stays empty until
	 * the first call even though mediaDuration starts at 0.
	 */
	private String textMediaDuration = "";

	private String artistText = null;
	/**
	 * Kept as raw text; nothing here parses or checks it.
	 */
	@XmlMapping(tagPath = "expiry_time")
	private String expiryTime = null;
	private boolean isAlreadyDownloaded = false;
	private String albumName = null;
	private String albumNameMlEn = null;
	private String albumNameMlB5 = null;
	private String albumPictureFilePath = null;
	/**
	 * isEcryptedFile reports true until setEcryptedFile(false) is called.
	 */
	private boolean isEcryptedFile = true;
	private String decryptionKey = null;
	private String mediaFilePath = null;
	private boolean isSongStatusValid = true;
	private boolean isSelected;
	private String previewFileUrl = null;

	/**
	 * Widens the stored int to long and returns it unchanged, negative values included.
	 */
	public long getMediaDuration() {
		return mediaDuration;
	}

	/**
	 * Stores the seconds as given and rebuilds the text as minutes:seconds with no zero padding:
	 * 125 gives "2:5", 59 gives "0:59" and 0 gives "0:0". A negative value is still stored, but
	 * the text is left empty.
	 */
	public void setMediaDuration(int value) {
		this.mediaDuration = value;
		if (value < 0)
			this.textMediaDuration = "";
		else {
			// Integer division and remainder split the total, and minutes are not capped, so 3725
			// gives 62 and 5, that is "62:5".
			long min = value / 60;
			long sec = value % 60;
			StringBuilder builder = new StringBuilder(Long.toString(min));
			builder.append(":");
			builder.append(sec);
			this.textMediaDuration = builder.toString();
		}
	}

	/**
	 * Goes through the int overload, so the text duration is updated as well; whatever
	 * convertStringToInt yields for unparseable text is stored as is.
	 */
	public void setMediaDuration(String value) {
		setMediaDuration(TextUtil.convertStringToInt(value));
	}

	public String getTextMediaDuration() {
		return textMediaDuration;
	}

	public void setLetter(String value) {
		letter = value;
	}

	public String getLetter() {
		return letter;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int value) {
		this.albumId = value;
	}

	public void setAlbumId(String value) {
		setAlbumId(TextUtil.convertStringToInt(value));
	}

	/**
	 * Stores the list and derives three display names from it, with indexes 0, 1 and 2 writing the
	 * default, MlEn and MlB5 strings; this overwrites any names set earlier by
	 * setDisplayAristNames.
	 */
	public void setArtists(List<Artist> value) {
		artists = value;
		displayArtistNameText = Utility.buildDisplayArtistName(value, 0);
		displayArtistNameTextMlEn = Utility.buildDisplayArtistName(value, 1);
		displayArtistNameTextMlB5 = Utility.buildDisplayArtistName(value, 2);
	}

	public List<Artist> getArtists() {
		return artists;
	}

	public String getArtistText() {
		return artistText;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String value) {
		downloadUrl = Utility.trim(value);
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int value) {
		fileSize = value;
	}

	public void setFileSize(String value) {
		setFileSize(TextUtil.convertStringToInt(value));
	}

	/**
	 * Converts through TextUtil like the other String setters; the int overload then stores the
	 * result unchanged.
	 */
	public void setSongID(String value) {
		setSongID(TextUtil.convertStringToInt(value));
	}

	public int getSongID() {
		return songID;
	}

	public void setSongID(int value) {
		songID = value;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String value) {
		songName = value;
	}

	public String getSongNameMlEn() {
		return songNameMlEn;
	}

	public void setSongNameMlEn(String value) {
		songNameMlEn = value;
	}

	public String getSongNameMlB5() {
		return songNameMlB5;
	}

	public void setSongNameMlB5(String value) {
		songNameMlB5 = value;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int value) {
		rating = value;
	}

	public void setRating(String value) {
		setRating(TextUtil.convertStringToInt(value));
	}

	public boolean isHasLyrics() {
		return hasLyrics;
	}

	public void setHasLyrics(boolean hasLyrics) {
		this.hasLyrics = hasLyrics;
	}

	/**
	 * The text becomes a boolean through TextUtil.convertStringToBoolean before it is stored.
	 */
	public void setHasLyrics(String value) {
		setHasLyrics(TextUtil.convertStringToBoolean(value));
	}

	public boolean isHasPreview() {
		return hasPreview;
	}

	public void setHasPreview(boolean hasPreview) {
		this.hasPreview = hasPreview;
	}

	public void setHasPreview(String value) {
		setHasPreview(TextUtil.convertStringToBoolean(value));
	}

	@Override
	public boolean equals(Object obj) {
		// Two songs are equal when both are Song instances with the same id, whatever their names,
		// artists or files; this matches hashCode.
		return obj != null && obj instanceof Song && getSongID() == ((Song) obj).getSongID();
	}

	@Override
	public int hashCode() {
		// Uses the id itself as the hash, so equal songs hash alike. Changing the id of a song
		// already held in a hash set or map makes it unfindable there.
		return getSongID();
	}

	public String getLastAction() {
		return lastAction;
	}

	public void setLastAction(String lastAction) {
		this.lastAction = lastAction;
	}

	public String getLastActionTime() {
		return lastActionTime;
	}

	public void setLastActionTime(String lastActionTime) {
		this.lastActionTime = lastActionTime;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getArtistNameText() {
		return artistNameText;
	}

	public void setArtistNameText(String artistNameText) {
		this.artistNameText = artistNameText;
	}

	public String getArtistNameTextEn() {
		return artistNameTextEn;
	}

	public void setArtistNameTextEn(String artistNameTextEn) {
		this.artistNameTextEn = artistNameTextEn;
	}

	public String getArtistNameTextB5() {
		return artistNameTextB5;
	}

	public void setArtistNameTextB5(String artistNameTextB5) {
		this.artistNameTextB5 = artistNameTextB5;
	}

	public String getAlbumPictureUrl() {
		return albumPictureUrl;
	}

	public void setAlbumPictureUrl(String albumPictureUrl) {
		this.albumPictureUrl = albumPictureUrl;
	}

	public boolean isAlreadyDownloaded() {
		return isAlreadyDownloaded;
	}

	public void setAlreadyDownloaded(boolean isAlreadyDownloaded) {
		this.isAlreadyDownloaded = isAlreadyDownloaded;
	}

	public String getDisplayArtistNameText() {
		return displayArtistNameText;
	}

	public String getDisplayArtistNameTextMlEn() {
		return displayArtistNameTextMlEn;
	}

	public String getDisplayArtistNameTextMlB5() {
		return displayArtistNameTextMlB5;
	}

	/**
	 * Overwrites the three display names directly and leaves artists untouched, so the names may
	 * no longer match the artist list; a later setArtists call replaces them again.
	 */
	public void setDisplayAristNames(String normal, String en, String zh) {
		this.displayArtistNameText = normal;
		this.displayArtistNameTextMlEn = en;
		this.displayArtistNameTextMlB5 = zh;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isEcryptedFile() {
		return isEcryptedFile;
	}

	public void setEcryptedFile(boolean isEcryptedFile) {
		this.isEcryptedFile = isEcryptedFile;
	}

	// the parameter is not used; the stored key is returned as is
	public String getDecryptionKey(int version) {
		return decryptionKey;
	}

	public void setDecryptionKey(String decryptionKey) {
		this.decryptionKey = decryptionKey;
	}

	public String getMediaFilePath() {
		return mediaFilePath;
	}

	public void setMediaFilePath(String mediaFilePath) {
		this.mediaFilePath = mediaFilePath;
	}

	public String getPreviewFileUrl() {
		return previewFileUrl;
	}

	public void setPreviewFileUrl(String previewFileUrl) {
		this.previewFileUrl = previewFileUrl;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumNameMlEn() {
		return albumNameMlEn;
	}

	public void setAlbumNameMlEn(String albumNameMlEn) {
		this.albumNameMlEn = albumNameMlEn;
	}

	public String getAlbumNameMlB5() {
		return albumNameMlB5;
	}

	public void setAlbumNameMlB5(String albumNameMlB5) {
		this.albumNameMlB5 = albumNameMlB5;
	}


	public String getAlbumPictureFilePath() {
		return albumPictureFilePath;
	}

	public void setAlbumPictureFilePath(String albumPictureFilePath) {
		this.albumPictureFilePath = albumPictureFilePath;
	}

	/**
	 * Reports true until setSongStatusValid(false) is called.
	 */
	public boolean isSongStatusValid() {
		return isSongStatusValid;
	}

	public void setSongStatusValid(boolean isSongStatusValid) {
		this.isSongStatusValid = isSongStatusValid;
	}

}
