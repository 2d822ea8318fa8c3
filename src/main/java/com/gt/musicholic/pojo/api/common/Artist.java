/*
 * Holds one artist: an id, a name with two further name variants, a cross url, a letter, a song
 * list that is built on first add, and an album list that is set from outside. Two getter/setter
 * pairs, getvSongs/setvSongs and getSongs/setSongs, read and write the same vSongs field.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.Vector;

import lib.gt.util.TextUtil;

public class Artist extends MusicholicError {

    /**
     * Starts at -1 through its initializer, so an artist whose id was never set reports -1.
     */
    @XmlMapping(tagPath = "artist_id")
    private int artistID = -1;

    @XmlMapping(tagPath = "artist_name")
    private String artistName;

    @XmlMapping(tagPath = "artist_name_ml_en")
    private String artistNameMlEn;
    @XmlMapping(tagPath = "artist_name_ml_b5")
    private String artistNameMlB5;

    private String letter = null;
    private Vector<Song> vSongs = null;

    @XmlMapping(tagPath = "artist_cross_url")
    private String artistCrossUrl;

    private Vector<Album> ownAlbumList = null;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getArtistID() {
        return artistID;
    }

    /**
     * Converts the text with TextUtil and passes it to the int setter, so both paths store into
     * the same field.
     */
    public void setArtistID(String artistID) {
        setArtistID(TextUtil.convertStringToInt(artistID));
    }

    public void setArtistID(int artistID) {
        this.artistID = artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistNameMlEn() {
        return artistNameMlEn;
    }

    public void setArtistNameMlEn(String artistNameMlEn) {
        this.artistNameMlEn = artistNameMlEn;
    }

    public String getArtistNameMlB5() {
        return artistNameMlB5;
    }

    public void setArtistNameMlB5(String artistNameMlB5) {
        this.artistNameMlB5 = artistNameMlB5;
    }

    public Vector<Song> getvSongs() {
        return vSongs;
    }

    public void setvSongs(Vector<Song> vSongs) {
        this.vSongs = vSongs;
    }

    /**
     * Creates the Vector on the first call, and until then getSongs and getvSongs return null; if
     * a list was passed to setSongs, the song is appended to that same object.
     */
    public void addSong(Song aSong) {
        if ( vSongs == null ) {
            vSongs = new Vector<Song>();
        }
        vSongs.addElement(aSong);
    }

    /**
     * Alias of setvSongs; either one replaces the stored list reference.
     */
    public void setSongs(Vector<Song> vSongs) {
        this.vSongs = vSongs;
    }

    public Vector<Song> getSongs() {
        return vSongs;
    }

    public String getArtistCrossUrl() {
        return artistCrossUrl;
    }

    public void setArtistCrossUrl(String artistCrossUrl) {
        this.artistCrossUrl = artistCrossUrl;
    }

    /**
     * ownAlbumList stays null until this is called; the class has no add method for it.
     */
    public void setOwnAlbumList(Vector<Album> ownAlbumList) {
        this.ownAlbumList = ownAlbumList;
    }

    public Vector<Album> getOwnAlbumList() {
        return ownAlbumList;
    }

}
