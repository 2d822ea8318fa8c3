/*
 * Holds one playlist read from the service's XML through the @XmlMapping fields, plus client-side
 * state that callers set, such as last actions, sharing, subscription, the read flag and the
 * button flags. Songs live in a Vector that is created lazily, and the lookup and remove methods
 * scan it by the text form of each song id. The display name is rebuilt from the owner and the
 * name whenever either of those setters runs. Two serializers write the object back as XML text:
 * one as a bare playlist element, one as a full document that includes the songs.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.browse.SearchBox;

import java.util.List;
import java.util.Vector;

public class Playlist extends MusicholicError{
	
	/**
	 * Type codes are kept as strings; setPlaylistType(int) turns an int into the same decimal
	 * text, so 4 becomes "4".
	 */
	public static final String VALUE_PLAYLIST_TYPE_LOCAL = "4";
	
	private static final String TAG = "Playlist";
	
    public static final String SYNC_PLAYLIST_TYPE_MANDATORY = "1";
    public static final String SYNC_PLAYLIST_TYPE_SYSTEM_SUBSCRIBED = "2";
    public static final String SYNC_PLAYLIST_TYPE_USER = "3";
    public static final String SYNC_PLAYLIST_TYPE_USER_SUBSCRIBED = "5";
    
    /**
     * Song last-action values; canAddSongById treats a song whose last action equals
     * LAST_ACTION_DELETE as absent.
     */
    public static final String LAST_ACTION_ADD = "add";
    public static final String LAST_ACTION_DELETE = "delete";
    public static final String LAST_ACTION_UPDATE = "update";
	
	@XmlMapping(tagPath = "language")
	private String language = null;
	
	@XmlMapping(tagPath = "offset")
	private int offset = 0;
	
	@XmlMapping(tagPath = "size")
	private int size = 0;
	
	@XmlMapping(tagPath = "total_size")
	private int totalSize = 0;
    
    @XmlMapping(tagPath = "playlist_id")
    private String playlistId;
    
    @XmlMapping(tagPath = "user_playlist_id")
    private String userPlaylistId; 
	
	@XmlMapping(tagPath = "playlist_name")
	private String playlistName;
	
	/**
	 * Not mapped from XML. Each run of the name or owner setter recomputes it through
	 * updatePlaylistShowName, which overwrites any value given to setPlaylistShowName.
	 */
	private String playlistShowName;
	
	@XmlMapping(tagPath = "playlist_type")
    private String playlistType;
	
	private String playlistOwner;
	
	@XmlMapping(tagPath = "playlist_update_time")
	private String playlistUpdateTime;
	
	/**
	 * type and genericType make the mapper collect every song element into a List of Song; the
	 * field stays null until it is mapped, set, or filled by the first addSong.
	 */
	@XmlMapping(tagPath = "song", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Song")
	private List<Song> songs;
	
	@XmlMapping(tagPath = "status")
	private String status;
	
	private String lastAction;
	
	private String lastActionTime;
	
	private String lastSharingAction;
	
    private String lastSharingActionTime;
	
	private String lastSubscribeAction;
	
	private String lastSubscribeActionTime;
	
	private String shared;
	
	private String isSubscribed;
	
	private SearchBox searchBox;
	
	private String isRead;
	
	/**
	 * Numeric copy of lastActionTime. It stays 0 until a parseable value is set, and it keeps its
	 * earlier value when a later value is blank or not a number.
	 */
	private long lastActionTimeInLong = 0;
	
	@XmlMapping(tagPath = "playlist_name_ml_en")
	private String playlistNameMlEn;
	
	@XmlMapping(tagPath = "playlist_name_ml_b5")
	private String playlistNameMlB5;
	
	/**
	 * The button and subscribe flags default to true; the String setters below turn one off only
	 * for the exact text "false".
	 */
	private boolean hasButtonDownloadAll = true;
	
	private boolean hasButtonRandomPlay = true;
	
	private boolean hasButtonSequentialPlay = true;
	
	private boolean canBeSubscribe = true;
	
	private String playlistPictureUrl;
	
	private String isRecommendPlaylist = null;
	
	/**
	 * Kept apart from songs: the lookup methods don't search it and neither serializer writes it.
	 */
	private List<Song> unshowSongs; 
	
	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getUserPlaylistId() {
		return userPlaylistId;
	}

	public void setUserPlaylistId(String userPlaylistId) {
		this.userPlaylistId = userPlaylistId;
	}
	
	/**
	 * Example: name "Hits" with owner "DJ" gives "DJ - Hits"; a null, empty or all-space owner
	 * leaves just the name.
	 */
	private void updatePlaylistShowName() {
		playlistShowName = playlistName;
		
		if (playlistOwner != null && !playlistOwner.trim().equals("")) {
			playlistShowName = playlistOwner + " - " + playlistShowName;
		}
	}
	
	public String getPlaylistShowName() {
		return playlistShowName;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
		
		updatePlaylistShowName();
	}

	public String getPlaylistType() {
		return playlistType;
	}

	public void setPlaylistType(String playlistType) {
		this.playlistType = playlistType;
	}
	
	public void setPlaylistType(int playlistType) {
		this.playlistType = String.valueOf(playlistType);
	}

	public String getPlaylistOwner() {
		return playlistOwner;
	}

	public void setPlaylistOwner(String playlistOwner) {
		this.playlistOwner = playlistOwner;
		
		updatePlaylistShowName();
	}

	public String getPlaylistUpdateTime() {
		return playlistUpdateTime;
	}

	public void setPlaylistUpdateTime(String playlistUpdateTime) {
		this.playlistUpdateTime = playlistUpdateTime;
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

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	
	/**
	 * Creates the Vector on first use so addSong works on a fresh object; getSongs still returns
	 * null until this or setSongs has run.
	 */
	private List<Song> fetchSongs() {
		if (songs == null) {
			songs = new Vector<Song>();
		}
		return songs;
	}
	
	public void addSong(Song song) {
		fetchSongs().add(song);
	}
	
	public List<Song> getUnshowSongs() {
		return unshowSongs;
	}
	
	/**
	 * Same lazy creation as fetchSongs, for the list that getUnshowSongs returns; that getter
	 * gives null until the first addUnshowSong.
	 */
	private List<Song> fetchUnshowSongs() {
		if (unshowSongs == null) {
			unshowSongs = new Vector<Song>();
		}
		return unshowSongs;
	}
	
	public void addUnshowSong(Song song) {
		fetchUnshowSongs().add(song);
	}

	public void setLastAction(String lastAction) {
		this.lastAction = lastAction;
	}

	public String getLastActionTime() {
		return lastActionTime;
	}

	/**
	 * Keeps the raw text and a long copy for getLastActionTimeInMs; "1500" gives 1500. " 1500 "
	 * passes the blank check, but Long.parseLong rejects the spaces and throws. The exception is
	 * caught and printed, and the long keeps its earlier value.
	 */
	public void setLastActionTime(String lastActionTime) {
		this.lastActionTime = lastActionTime;
		// Try to set in long value
		try {
			if (lastActionTime != null &&
					!lastActionTime.trim().equals("")) {
				lastActionTimeInLong = Long.parseLong(lastActionTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getLastActionTimeInMs() {
		return lastActionTimeInLong;
	}

	public String getLastAction() {
		return lastAction;
	}

	public String getLastSharingAction() {
		return lastSharingAction;
	}

	public void setLastSharingAction(String lastSharingAction) {
		this.lastSharingAction = lastSharingAction;
	}

	public String getLastSharingActionTime() {
		return lastSharingActionTime;
	}

	public void setLastSharingActionTime(String lastSharingActionTime) {
		this.lastSharingActionTime = lastSharingActionTime;
	}

	public String getLastSubscribeAction() {
		return lastSubscribeAction;
	}

	public void setLastSubscribeAction(String lastSubscribeAction) {
		this.lastSubscribeAction = lastSubscribeAction;
	}

	public String getLastSubscribeActionTime() {
		return lastSubscribeActionTime;
	}

	public void setLastSubscribeActionTime(String lastSubscribeActionTime) {
		this.lastSubscribeActionTime = lastSubscribeActionTime;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}
	
	public String getSubscribed() {
		return isSubscribed;
	}
	
	public void setSubscribed(String subscribed) {
		isSubscribed = subscribed;
	}
	
	/**
	 * Compares against the decimal text of each song id, so "42" finds a song with id 42 but "042"
	 * does not. Songs with id -1 are skipped and the first match wins; a null id or a null list
	 * gives null.
	 */
	public Song getSongById(String songId) {
		Song song = null;
		if (songId == null) {
			return null;
		}
		
		if (songs != null) {
			for (int i = 0; i < songs.size(); i++) {
				song = songs.get(i);
				if (song.getSongID() != -1 &&
						String.valueOf(song.getSongID()).equals(songId)) {
					return song;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false as soon as a matching song has a last action that is unset or anything other
	 * than LAST_ACTION_DELETE. Returns true when no song matches or every match is marked deleted.
	 * A null id gives false.
	 */
	public boolean canAddSongById(String songId) {
		Song song = null;
		if (songId == null) {
			return false;
		}
		
		if (songs != null) {
			for (int i = 0; i < songs.size(); i++) {
				song = songs.get(i);
				if (song.getSongID() != -1 &&
						String.valueOf(song.getSongID()).equals(songId)) {
					if (	(song.getLastAction() == null ||
							!song.getLastAction().equals(LAST_ACTION_DELETE))) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Removes only the first song whose id text matches; returning right after remove(i) stops the
	 * loop from going on over indexes that the removal has shifted.
	 */
	public void removeSongById(String songId) {
		Song song = null;
		if (songId == null) {
			return;
		}
		
		if (songs != null) {
			for (int i = 0; songs.size() > 0 && i < songs.size(); i++) {
				song = songs.get(i);
				if (song.getSongID() != -1 &&
						String.valueOf(song.getSongID()).equals(songId)) {
					songs.remove(i);
					return;
				}
			}
		}
	}

	public SearchBox getSearchBox() {
		return searchBox;
	}

	public void setSearchBox(SearchBox searchBox) {
		this.searchBox = searchBox;
	}
	
	/**
	 * Returns the stored text, not a boolean: "true" or "false" from setRead(boolean), whatever
	 * was passed to setRead(String), or null by default.
	 */
	public String isRead() {
		return isRead;
	}

	public void setRead(String read) {
		isRead = read;
	}
	
	public void setRead(boolean read) {
		if (read) {
			isRead = "true";
		} else {
			isRead = "false";
		}
	}

	public boolean isHasButtonDownloadAll() {
		return hasButtonDownloadAll;
	}

	public void setHasButtonDownloadAll(boolean hasButtonDownloadAll) {
		this.hasButtonDownloadAll = hasButtonDownloadAll;
	}
	
	public void setHasButtonDownloadAll(String hasButtonDownloadAll) {
		setHasButtonDownloadAll(isShow(hasButtonDownloadAll));
	}

	public boolean isHasButtonRandomPlay() {
		return hasButtonRandomPlay;
	}

	public void setHasButtonRandomPlay(boolean hasButtonRandomPlay) {
		this.hasButtonRandomPlay = hasButtonRandomPlay;
	}
	
	public void setHasButtonRandomPlay(String hasButtonRandomPlay) {
		setHasButtonRandomPlay(isShow(hasButtonRandomPlay));
	}

	public boolean isHasButtonSequentialPlay() {
		return hasButtonSequentialPlay;
	}

	public void setHasButtonSequentialPlay(boolean hasButtonSequentialPlay) {
		this.hasButtonSequentialPlay = hasButtonSequentialPlay;
	}
	
	public void setHasButtonSequentialPlay(String hasButtonSequentialPlay) {
		setHasButtonSequentialPlay(isShow(hasButtonSequentialPlay));
	}
	
	public void setCanBeSubscribe(boolean canBeSubscribe) {
		this.canBeSubscribe = canBeSubscribe;
	}
	
	public void setCanBeSubscribe(String canBeSubscribe) {
		setCanBeSubscribe(isShow(canBeSubscribe));
	}
	
	public boolean isCanBeSubscribe() {
		return canBeSubscribe;
	}
	
	/**
	 * Defaults to showing: null, "" and "False" all give true, and only the exact lowercase
	 * "false" gives false.
	 */
	private boolean isShow(String show) {
		if (show == null ||
				!show.equals("false")) {
			return true;
		}
		return false;
	}
	
	public String getPlaylistPictureUrl() {
		return playlistPictureUrl;
	}

	public void setPlaylistPictureUrl(String playlistPictureUrl) {
		this.playlistPictureUrl = playlistPictureUrl;
	}
	
	public String getIsRecommendPlaylist() {
		return isRecommendPlaylist;
	}

	public void setIsRecommendPlaylist(String isRecommendPlaylist) {
		this.isRecommendPlaylist = isRecommendPlaylist;
	}
	
	/**
	 * Opposite default to isShow: only the exact text "true" gives true, so null, "TRUE" or "yes"
	 * all give false.
	 */
	public boolean isRecommendPlaylistByJudge() {
		return isRecommend(isRecommendPlaylist);
	}
	
	private boolean isRecommend(String show) {
		if (show != null &&
				show.equals("true")) {
			return true;
		}
		return false;
	}
	
	/**
	 * These accessors read and write this class's own status field, mapped from the status tag.
	 */
	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlaylistNameMlEn() {
		return playlistNameMlEn;
	}

	public void setPlaylistNameMlEn(String playlistNameMlEn) {
		this.playlistNameMlEn = playlistNameMlEn;
	}

	public String getPlaylistNameMlB5() {
		return playlistNameMlB5;
	}

	public void setPlaylistNameMlB5(String playlistNameMlB5) {
		this.playlistNameMlB5 = playlistNameMlB5;
	}
	
	public List<Song> getSongs() {
		return songs;
	}

	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}

	public void setPlaylistShowName(String playlistShowName) {
		this.playlistShowName = playlistShowName;
	}
	
	/**
	 * For each song, asks the API manager for an album image URL by the song's id text and
	 * replaces the song's picture URL only when a URL comes back. Does nothing when songs is null;
	 * otherwise application must be non-null.
	 */
	public void adjust(MusicholicApplication application) {
		if (songs == null) {
			return;
		}
		
		for (Song song:songs) {
			String albumUrl = application.getMusicholicApiManager().getAlbumImageUrlBySongId(String.valueOf(song.getSongID()));
			if (albumUrl != null) {
				song.setAlbumPictureUrl(albumUrl);
			}
		}
	}
	
	/**
	 * Writes a bare playlist element. Names go in CDATA sections so characters such as < or & in
	 * them are not parsed as markup. The last_action and last_action_time pair is added only when
	 * a last action is set. A null field is appended as the text null.
	 */
	public String toWritableStringForPlaylist() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<playlist>");
		buffer.append("<playlist_id>").append(getPlaylistId()).append("</playlist_id>");
		buffer.append("<playlist_name><![CDATA[").append(getPlaylistName()).append("]]></playlist_name>");
		buffer.append("<playlist_name_ml_en><![CDATA[").append(getPlaylistNameMlEn()).append("]]></playlist_name_ml_en>");
		buffer.append("<playlist_name_ml_b5><![CDATA[").append(getPlaylistNameMlB5()).append("]]></playlist_name_ml_b5>");
		buffer.append("<playlist_type>").append(getPlaylistType()).append("</playlist_type>");
		buffer.append("<playlist_update_time>").append(getPlaylistUpdateTime()).append("</playlist_update_time>");
		if (getLastAction() != null) {
			buffer.append("<last_action>").append(getLastAction()).append("</last_action>");
			buffer.append("<last_action_time>").append(getLastActionTime()).append("</last_action_time>");
		}
		buffer.append("</playlist>");
		
		return buffer.toString();
	}
	
	public String toWritableStringForPlaylistWithSongs() {
		StringBuffer buffer = new StringBuffer();
		
		// Builds a full document with a fixed success status; the status, playlist_id, name, type
		// and song tag names match the paths in this class's XmlMapping annotations.
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<mrs_api>");
		
		buffer.append("<status>").append("success").append("</status>");
		buffer.append("<playlist_id>").append(getPlaylistId()).append("</playlist_id>");
		buffer.append("<playlist_name><![CDATA[").append(getPlaylistName()).append("]]></playlist_name>");
		buffer.append("<playlist_name_ml_en><![CDATA[").append(getPlaylistNameMlEn()).append("]]></playlist_name_ml_en>");
		buffer.append("<playlist_name_ml_b5><![CDATA[").append(getPlaylistNameMlB5()).append("]]></playlist_name_ml_b5>");
		buffer.append("<playlist_type>").append(getPlaylistType()).append("</playlist_type>");
		
		if (songs != null) {
			// Each song gets the same CDATA wrapping for its names and artist texts, and gets its
			// last_action pair only when the song has a last action.
			for (Song song:songs) {
				buffer.append("<song>");
				buffer.append("<song_id>").append(song.getSongID()).append("</song_id>");
				buffer.append("<song_name><![CDATA[").append(song.getSongName()).append("]]></song_name>");
				buffer.append("<song_name_ml_en><![CDATA[").append(song.getSongNameMlEn()).append("]]></song_name_ml_en>");
				buffer.append("<song_name_ml_b5><![CDATA[").append(song.getSongNameMlB5()).append("]]></song_name_ml_b5>");
				buffer.append("<artist_name_text><![CDATA[").append(song.getArtistNameText()).append("]]></artist_name_text>");
				buffer.append("<artist_name_text_en><![CDATA[").append(song.getArtistNameTextEn()).append("]]></artist_name_text_en>");
				buffer.append("<artist_name_text_b5><![CDATA[").append(song.getArtistNameTextB5()).append("]]></artist_name_text_b5>");
				buffer.append("<song_letter>").append(song.getLetter()).append("</song_letter>");
				buffer.append("<has_preview>").append(song.isHasPreview()).append("</has_preview>");
				buffer.append("<has_lrc>").append(song.isHasLyrics()).append("</has_lrc>");
				if (song.getLastAction() != null) {
					buffer.append("<last_action>").append(song.getLastAction()).append("</last_action>");
					buffer.append("<last_action_time>").append(song.getLastActionTime()).append("</last_action_time>");
				}
				buffer.append("</song>");
			}
		}
		
		buffer.append("</mrs_api>");
		
		return buffer.toString();
	}
	
	/**
	 * Copies only the id, the three names and the type; songs, owner and other state stay as they
	 * were. setPlaylistName rebuilds the show name with this object's own owner, not the source's.
	 */
	public void copyDataFromPlaylist(Playlist playlist) {
		setPlaylistId(playlist.getPlaylistId());
		setPlaylistName(playlist.getPlaylistName());
		setPlaylistNameMlB5(playlist.getPlaylistNameMlB5());
		setPlaylistNameMlEn(playlist.getPlaylistNameMlEn());
		setPlaylistType(playlist.getPlaylistType());
	}
	
}
