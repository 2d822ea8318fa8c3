/*
 * Holds one album as a data object: several fields carry XmlMapping tag paths, setters accept
 * either typed values or strings to convert, and the song and comment lists are created on first
 * add. Songs, comments and picture data reach the album only through its setters and add methods,
 * and nothing here is computed from them. The display name and display picture setters write into
 * the album name and album picture fields instead of their own.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;

import java.util.List;
import java.util.Vector;

import lib.gt.util.TextUtil;

public class Album extends Result {
    @XmlMapping(tagPath = "album_id")
    private int albumID;
    @XmlMapping(tagPath = "album_name")
    private String albumName;

    @XmlMapping(tagPath = "album_picture_url")
    private String albumPictureUrl;

    @XmlMapping(tagPath = "artist_name")
    private String artistName;

    /**
     * Stored as given and not derived from the song list, so this count and songs.size() can
     * differ.
     */
    private int numberOfSongsInAlbum;

    /**
     * Kept as a String, while valueArtistId is a separate int that starts at -1; nothing here
     * keeps the two in step.
     */
    private String artistID;

    private List<Song> songs;
    private String letter;

    private boolean isNoExistAlbum = false;

    @XmlMapping(tagPath = "album_name_ml_en")
    private String albumNameMlEn;
    @XmlMapping(tagPath = "album_name_ml_b5")
    private String albumNameMlB5;

    @XmlMapping(tagPath = "display_name")
    private String displayName = null;

    @XmlMapping(tagPath = "display_picture_url")
    private String displayPictureUrl = null;

    /**
     * Stays null until setComments or addComment runs.
     */
    private List<Comment> comments = null;

    private long updateTime = 0L;

    /**
     * offset, size and totalSize are stored as given; nothing here checks them against each other
     * or against the song list.
     */
    private int offset;
    private int size;
    private int totalSize;

    private List<Song> ownDownloadedSongList = null;

    private int valueArtistId = -1;

    /**
     * albumID has no initializer, so this is where it becomes -1, the value reported when no id
     * has been set; the other assignments repeat the field initializers.
     */
    public Album() {
        super();
        albumID = -1;
        isNoExistAlbum = false;
        displayName = null;
        displayPictureUrl = null;
        comments = null;
        updateTime = 0L;
        ownDownloadedSongList = null;
        valueArtistId = -1;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }

    public int getAlbumID() {
        return albumID;
    }

    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }

    /**
     * Converts the text with TextUtil and hands it to the int setter, so both setters store into
     * the same field.
     */
    public void setAlbumID(String albumID) {
        setAlbumID(TextUtil.convertStringToInt(albumID));
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumPictureUrl() {
        return albumPictureUrl;
    }

    /**
     * Trims surrounding whitespace, e.g. " cover.png " becomes "cover.png"; null is kept as null
     * because calling trim on it would throw NullPointerException.
     */
    public void setAlbumPictureUrl(String albumPictureUrl) {
        this.albumPictureUrl = ( ( albumPictureUrl == null ) ? albumPictureUrl : albumPictureUrl.trim() );
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getNumberOfSongsInAlbum() {
        return numberOfSongsInAlbum;
    }

    public void setNumberOfSongsInAlbum(int numberOfSongsInAlbum) {
        this.numberOfSongsInAlbum = numberOfSongsInAlbum;
    }

    public void setNumberOfSongsInAlbum(String numberOfSongsInAlbum) {
        setNumberOfSongsInAlbum(TextUtil.convertStringToInt(numberOfSongsInAlbum));
    }

    public String getArtistID() {
        return artistID;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }

    /**
     * Creates a Vector on the first call, so songs can be null before any addSong or setSongs;
     * after setSongs, the song is appended to the list object the caller passed in.
     */
    public void addSong(Song song) {
        if ( this.songs == null ) {
            this.songs = new Vector<Song>();
        }
        this.songs.add(song);
    }

    public boolean isNoExistAlbum() {
        return isNoExistAlbum;
    }

    public void setNoExistAlbum(boolean isNoExistAlbum) {
        this.isNoExistAlbum = isNoExistAlbum;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayPictureUrl() {
        return displayPictureUrl;
    }

    /**
     * Routes the value through setAlbumName, so getAlbumName returns it; this setter does not
     * assign the displayName field, and getDisplayName returns whatever that field already holds.
     */
    public void setDisplayName(String displayName) {
        setAlbumName(displayName);
    }

    /**
     * Goes through setAlbumPictureUrl, so the url is trimmed and stored as the album picture;
     * displayPictureUrl itself is not assigned here.
     */
    public void setDisplayPictureUrl(String url) {
        setAlbumPictureUrl(url);
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Builds the list lazily, as addSong does; entries are appended as given, duplicates included.
     */
    public void addComment(Comment aComment) {
        if ( this.comments == null ) {
            this.comments = new Vector<Comment>();
        }

        this.comments.add(aComment);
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

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Converts with TextUtil, passing 0L as the second argument, the same value the field starts
     * with.
     */
    public void setUpdateTime(String updateTime) {
        setUpdateTime(TextUtil.convertStringToLong(updateTime, 0L));
    }

    public List<Song> getOwnDownloadedSongList() {
        return ownDownloadedSongList;
    }

    public void setOwnDownloadedSongList(List<Song> ownDownloadedSongList) {
        this.ownDownloadedSongList = ownDownloadedSongList;
    }

    public int getValueArtistId() {
        return valueArtistId;
    }

    public void setValueArtistId(int valueArtistId) {
        this.valueArtistId = valueArtistId;
    }
}
