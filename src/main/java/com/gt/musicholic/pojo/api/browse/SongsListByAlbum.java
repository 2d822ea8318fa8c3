/*
 * Carries one page of songs for an album, with the album's id, names, language, picture URL and
 * paging numbers, and four flags for the buttons shown with the list. setSongs stamps every song
 * with the album id and picture URL held at that moment, so the album fields must be set before
 * the songs for the songs to carry them. addSong appends a song without stamping it. The string
 * forms of the flag setters turn text into booleans through isShow, and all four flags default to
 * true.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.List;
import java.util.Vector;

public class SongsListByAlbum extends MusicholicError {

	@XmlMapping(tagPath="album_id")
	private String albumID;

	@XmlMapping(tagPath="album_name")
	private String albumName;

	@XmlMapping(tagPath="album_name_ml_en")
	private String albumNameMlEn;

	@XmlMapping(tagPath="album_name_ml_b5")
	private String albumNameMlB5;

	@XmlMapping(tagPath="language")
	private String language;

	@XmlMapping(tagPath="offset")
	private int offset;

	@XmlMapping(tagPath="size")
	private int size;

	@XmlMapping(tagPath="total_size")
	private int totalSize;

	@XmlMapping(tagPath="album_picture_url")
	private String albumPictureUrl;


	/**
	 * Null until a list is set or a song is added. When songs are added one by one, fetchSongs
	 * creates it as a Vector.
	 */
	@XmlMapping(genericType="com.gt.musicholic.pojo.api.common.Song",tagPath="song", type=2)
	private List<Song> songs = null;

	/**
	 * All four flags start true, so if no setter is called every button stays shown and
	 * subscription stays allowed.
	 */
	private boolean hasButtonDownloadAll = true;

	private boolean hasButtonRandomPlay = true;

	private boolean hasButtonSequentialPlay = true;

	private boolean canBeSubscribe = true;

	private List<Song> fetchSongs(){
		if(this.songs == null){
			this.songs = new Vector<Song>();
		}
		return this.songs;
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public void setAlbumName(String albumName){
		this.albumName = albumName;
	}
	public String getAlbumName(){
		return this.albumName;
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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<Song> getSongs() {
		return songs;
	}

	public void setSongs(List<Song> songs) {
		// If albumID is still null here, every song gets a null album id. Setting albumID later
		// does not revisit the songs.
		this.songs = songs;
		if(songs != null){
			for(Song s:songs){
				s.setAlbumId(albumID);
				s.setAlbumPictureUrl(albumPictureUrl);
			}
		}
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}


	/**
	 * Unlike setSongs, this leaves the song's album id and picture URL untouched.
	 */
	public void addSong(Song song){
		fetchSongs().add(song);
	}

	public String getAlbumPictureUrl() {
		return albumPictureUrl;
	}


	public void setAlbumPictureUrl(String albumPictureUrl) {
		this.albumPictureUrl = albumPictureUrl;
	}

	public boolean isHasButtonDownloadAll() {
		return hasButtonDownloadAll;
	}

	public void setHasButtonDownloadAll(boolean hasButtonDownloadAll) {
		this.hasButtonDownloadAll = hasButtonDownloadAll;
	}

	public void setHasButtonDownloadAll(String hasButtonDownloadAll) {
		this.setHasButtonDownloadAll(isShow(hasButtonDownloadAll));
	}

	public boolean isHasButtonRandomPlay() {
		return hasButtonRandomPlay;
	}

	public void setHasButtonRandomPlay(boolean hasButtonRandomPlay) {
		this.hasButtonRandomPlay = hasButtonRandomPlay;
	}

	public void setHasButtonRandomPlay(String hasButtonRandomPlay) {
		this.setHasButtonRandomPlay(isShow(hasButtonRandomPlay));
	}

	public boolean isHasButtonSequentialPlay() {
		return hasButtonSequentialPlay;
	}

	public void setHasButtonSequentialPlay(boolean hasButtonSequentialPlay) {
		this.hasButtonSequentialPlay = hasButtonSequentialPlay;
	}

	public void setHasButtonSequentialPlay(String hasButtonSequentialPlay) {
		this.setHasButtonSequentialPlay(isShow(hasButtonSequentialPlay));
	}

	public void setCanBeSubscribe(boolean canBeSubscribe) {
		this.canBeSubscribe = canBeSubscribe;
	}

	public void setCanBeSubscribe(String canBeSubscribe) {
		this.setCanBeSubscribe(isShow(canBeSubscribe));
	}

	public boolean isCanBeSubscribe(){
		return this.canBeSubscribe;
	}

	/** Anything other than the literal "false" (including null) counts as shown. */
	private boolean isShow(String show){
		// "false" gives false. "FALSE", "0" or null give true, because the comparison is exact and
		// case-sensitive.
		return (show == null || !show.equals("false"))?true: false;
	}

	/**
	 * Alias that stores the display name as albumName.
	 */
	public void setDisplayName(String displayName){
		setAlbumName(displayName);
	}
	
	public void setDisplayPictureUrl(String url){
		setAlbumPictureUrl(url);
	}
}
