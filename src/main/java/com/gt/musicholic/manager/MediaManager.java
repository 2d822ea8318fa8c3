package com.gt.musicholic.manager;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.Utility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import lib.gt.util.IOUtil;
import lib.gt.util.OrderHashtable;
import lib.gt.util.TextUtil;

public class MediaManager implements Runnable {
	private static final String TAG = "MediaManager";
	private static MediaManager instance = null;
	private static final long TIME_SLEEP = 500;

	private OrderHashtable<String, Artist> artistMap = null;
	private OrderHashtable<String, Album> albumMap = null;
	private OrderHashtable<String, Song> songMap = null;
	/**
	 * Volatile because it is read by the deletion thread and the task thread but cleared by stop()
	 * on the caller's thread.
	 */
	private volatile boolean isRunning;// 是否处理task中
	private Thread thread = null;// task线程
	/**
	 * Queue shared between callers and the task thread: callers append at the end, and run() takes
	 * from index 0, so requests run in the order they were made.
	 */
	private Vector<ToDoAction> toDoActionList = new Vector<ToDoAction>();
	private MusicholicTabActivity activity;
	/**
	 * Milliseconds the deletion thread sleeps before each pass; each pass deletes at most one
	 * file.
	 */
	private static final int TIME_SLEEP_DELETE = 2000;
	/**
	 * Songs already removed from the maps and database whose files still have to be deleted; only
	 * addSongToDelete adds and only the deletion thread removes.
	 */
	private List<Song> deleteSongList = new Vector<Song>();

	/**
	 * Only the deletion thread starts here; queued store and remove actions are not processed
	 * until start() is called.
	 */
	private MediaManager(MusicholicTabActivity activity) {
		this.activity = activity;
		artistMap = new OrderHashtable<String, Artist>();
		albumMap = new OrderHashtable<String, Album>();
		songMap = new OrderHashtable<String, Song>();

		DeletionThread deletionThread = new DeletionThread();
		// set before the threads start, not in their run, so that a stop() before they run holds
		isRunning = true;
		deletionThread.start();
	}

	/**
	 * Wakes every 2000 ms and deletes the file of the oldest queued song, so five removed songs
	 * take about ten seconds to clear.
	 */
	private class DeletionThread extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(TIME_SLEEP_DELETE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The size check before remove(0) holds because no other code takes items out of
				// this list.
				if (deleteSongList.size() == 0) {
					continue;
				}
				Song song = deleteSongList.remove(0);
				String songId = String.valueOf(song.getSongID());
				String songDataPath = FileStoreManager.getSongDataPathAac(songId);
				IOUtil.remove(songDataPath);
			}
		}
	}

	/**
	 * Creates the task thread only once; once a thread exists, later calls do nothing, even after
	 * stop().
	 */
	public void start() {
		if (thread == null) {
			isRunning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		isRunning = false;
	}

	/**
	 * The first call fixes the activity; later calls are ignored until shutdown() clears the
	 * instance.
	 */
	public static void init(MusicholicTabActivity activity) {
		if (instance == null) {
			instance = new MediaManager(activity);
		}
	}

	public static MediaManager getInstance() {
		return instance;
	}

	/**
	 * Clears the running flag so both threads leave their loops after their current sleep, then
	 * drops the instance so a new init can build a fresh one.
	 */
	public static void shutdown() {
		if (instance != null) {
			instance.stop();
		}
		instance = null;
	}

	/**
	 * Needs init() first, since it works on the instance. All three maps are filled before any
	 * linking, because refreshArtist looks up albums, arrangeSongsAndArtists looks up artists and
	 * arrangeAlbumAndSongs looks up songs in the maps.
	 */
	public static void initDataFromDB() {
		List<Song> songList = DBHelper.getInstance().findDownloadedSongs();
		List<Album> albumList = DBHelper.getInstance().findDownloadedAlbums();
		List<Artist> artistList = DBHelper.getInstance().findDownloadedArtists();

		if (songList != null) {
			for (Song song : songList) {
				instance.putSongToMap(song);
			}
		}

		if (albumList != null) {
			for (Album album : albumList) {
				instance.putAlbumToMap(album);
			}
		}

		if (artistList != null) {
			for (Artist artist : artistList) {
				instance.putArtistToMap(artist);
				instance.refreshArtist(artist);
			}
		}

		if (songList != null) {
			for (Song song : songList) {
				instance.arrangeSongsAndArtists(song);
			}
		}

		if (albumList != null) {
			for (Album album : albumList) {
				instance.arrangeAlbumAndSongs(album);
			}
		}
	}

	/**
	 * Ids are stored under their decimal text, so id 42 is looked up as key "42"; the same
	 * conversion is used by every put, get and remove here.
	 */
	public Artist getArtistFromMap(int id) {
		String key = String.valueOf(id);
		return artistMap.get(key);
	}

	public boolean isArtistExist(int id) {
		String key = String.valueOf(id);
		return artistMap.containsKey(key);
	}

	public void putArtistToMap(Artist artist) {
		artistMap.put(String.valueOf(artist.getArtistID()), artist);
	}

	public void removeArtistFromMap(int id) {
		String key = String.valueOf(id);
		artistMap.remove(key);
	}

	public Album getAlbumFromMap(int id) {
		String key = String.valueOf(id);
		return albumMap.get(key);
	}

	public boolean isAlbumExist(int id) {
		String key = String.valueOf(id);
		return albumMap.containsKey(key);
	}

	public void putAlbumToMap(Album album) {
		albumMap.put(String.valueOf(album.getAlbumID()), album);
	}

	public void removeAlbumFromMap(int id) {
		String key = String.valueOf(id);
		albumMap.remove(key);
	}

	public Song getSongFromMap(int id) {
		String key = String.valueOf(id);
		return songMap.get(key);
	}

	public boolean isSongExist(int id) {
		String key = String.valueOf(id);
		return songMap.containsKey(key);
	}

	/**
	 * A null key is logged and answered as absent instead of being passed to the map.
	 */
	public boolean isSongExist(String key) {
		if (key == null) {
			Log.e(TAG, "isSongExist>>>key is null");
			return false;
		}
		return songMap.containsKey(key);
	}

	public void putSongToMap(Song song) {
		songMap.put(String.valueOf(song.getSongID()), song);
	}

	/**
	 * Index 0 puts the most recently stored song first in the map's order.
	 */
	public void insertSongToMapHead(Song song) {
		songMap.insert(String.valueOf(song.getSongID()), song, 0);
	}

	public void insertAlbumToMapHead(Album album) {
		albumMap.insert(String.valueOf(album.getAlbumID()), album, 0);
	}

	public void removeSongFromMap(int id) {
		String key = String.valueOf(id);
		songMap.remove(key);
	}

	/**
	 * Returns null when the album is not in the map, unlike findSongsByArtist, which returns an
	 * empty list.
	 */
	public List<Song> findSongsByAlbum(int albumId) {
		Album album = getAlbumFromMap(albumId);
		if (album != null) {
			// store downloaded songs...
			return album.getOwnDownloadedSongList();
		} else {
			return null;
		}
	}

	/**
	 * Joins the songs of each of the artist's albums in the order of the artist's album list,
	 * which refreshArtist sorts newest first; the result is never null.
	 */
	public List<Song> findSongsByArtist(int artistId) {
		List<Song> songList = new ArrayList<Song>();
		Artist artist = getInstance().getArtistFromMap(artistId);
		if (artist != null) {
			List<Album> albumList = artist.getOwnAlbumList();
			if (albumList != null) {
				for (Album album : albumList) {
					List<Song> songsBelongAlbum = findSongsByAlbum(album.getAlbumID());
					if (songsBelongAlbum != null) {
						for (Song song : songsBelongAlbum) {
							songList.add(song);
						}
					}
				}
			}
		}
		return songList;
	}

	/**
	 * These getters hand out the live maps, so changes made by a caller change this manager's
	 * state.
	 */
	public OrderHashtable<String, Song> getSongMap() {
		return songMap;
	}

	public OrderHashtable<String, Album> getAlbumMap() {
		return albumMap;
	}

	public OrderHashtable<String, Artist> getArtistMap() {
		return artistMap;
	}

	/** 保存 */
	public void storeDownloadedSong(String songId) {
		// 0 is the fallback given to the converter, and ids at or below zero are dropped without
		// queueing.
		int intSongId = TextUtil.convertStringToInt(songId, 0);
		if (intSongId <= 0) {
			return;
		}
		storeDownloadedSong(intSongId);
	}

	public void storeDownloadedSong(int songId) {
		ToDoAction toDoAction = new ToDoAction(ToDoAction.Action.StoreSong);
		toDoAction.setSongId(songId);
		toDoActionList.add(toDoAction);
	}

	/**
	 * Runs on the task thread; it reads the song's details from its stored info file before
	 * saving.
	 */
	void storeDownloadedSongNow(int songId) {
		String songInfoPath = FileStoreManager.getSongInfoPath(String.valueOf(songId));
		Song song = (Song) activity.getMusicholicApplication().getMusicholicApiManager().parseXmlFile(songInfoPath, Song.class);
		storeDownloadedSongNow(song);
	}

	/**
	 * Any exception is caught and printed, so one bad song does not stop the task loop.
	 */
	void storeDownloadedSongNow(Song song) {
		// save song info, album info, and artist info into database
		// put song to map
		// put artist to map
		try {
			int albumId = song.getAlbumId();
			Log.i(TAG, "albumId=" + albumId);
			if (!Utility.isIdValid(albumId)) {
				Log.e(TAG, "invalid id, albumId=" + albumId);
				return;
			}
			// The album instance already in the map is reused, so its links to songs and artists
			// stay in one object; only a missing album is read from its file.
			Album album = getAlbumFromMap(albumId);
			if (album == null) {
				String albumPath = FileStoreManager.getAlbumPath(String.valueOf(albumId));
				album = (Album) activity.getMusicholicApplication().getMusicholicApiManager().parseXmlFile(albumPath, Album.class);
			}
			boolean isSuccess = DBHelper.getInstance().saveDownloadedSong(song, album);
			Log.i(TAG, "storeDownloadedSong>>>isSuccess=" + isSuccess);
			// The maps are changed only after the database save succeeds, so a failed save leaves
			// them as they were.
			if (isSuccess) {
				// store song into song map.
				insertSongToMapHead(song);
				// store album into album map.
				insertAlbumToMapHead(album);
				// store artist into artist map.
				List<Artist> artists = song.getArtists();
				if (artists != null) {
					Log.i(TAG, "storeDownloadedSong>>>artists.size()=" + artists.size());
					Vector<Artist> artistsInMap = new Vector<Artist>();
					boolean isAddedNewArtist = false;
					for (Artist artist : artists) {
						int artistId = artist.getArtistID();
						Artist artistInMap = getArtistFromMap(artistId);
						// An artist already in the map replaces the parsed copy in the song's
						// list, so every song shares the one Artist object held in the map.
						if (artistInMap == null) {// not exist, add to map
							artistInMap = artist;
							isAddedNewArtist = true;
						}
						artistsInMap.add(artistInMap);
						refreshArtist(artistInMap);
						putArtistToMap(artistInMap);
					}
					song.setArtists(artistsInMap);
					// Reordering is done only when an artist was added, because it reads the whole
					// artist list from the database.
					if (isAddedNewArtist) {
						sortArtistList(artistMap);
					}
				}
				// set song list into album
				arrangeAlbumAndSongs(album);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除 */
	public void removeDownloadedSong(String songId) {
		int intSongId = TextUtil.convertStringToInt(songId, 0);
		if (intSongId <= 0) {
			return;
		}
		removeDownloadedSong(intSongId);
	}

	public void removeDownloadedSong(int songId) {
		ToDoAction toDoAction = new ToDoAction(ToDoAction.Action.RemoveSong);
		toDoAction.setSongId(songId);
		toDoActionList.add(toDoAction);
	}

	/**
	 * Unlike storeDownloadedSongNow this has no catch of its own; an exception reaches the handler
	 * in run().
	 */
	public void removeDownloadedSongNow(int songId) {
		// get the song info from map
		Song song = getSongFromMap(songId);
		if (song != null) {
			// delete database
			boolean isSuccess = DBHelper.getInstance().removeDonwloadedSong(song);
			Log.i(TAG, "removeDownloadedSongNow>>>isSuccess=" + isSuccess);
			if (isSuccess) {
				int albumId = song.getAlbumId();
				// The count is read after the song's database record is removed, so 0 means the
				// album has no downloaded songs left.
				int albumInfoCount = DBHelper.getInstance().getAlbumInfoCountById(albumId);
				removeSongFromMap(songId);
				// The file is not deleted here; it is queued for the deletion thread, which
				// removes it within a few seconds.
				addSongToDelete(song);
				Log.i(TAG, "removeDownloadedSongNow>>>albumInfoCount=" + albumInfoCount);
				if (albumInfoCount == 0) { // the album has no song(s), so we should remove album from map and
											// so on.
					removeAlbumFromMap(albumId);
					List<Artist> artists = song.getArtists();
					if (artists != null) {
						Log.i(TAG, "removeDownloadedSongNow>>>artists.size()=" + artists.size());
						for (Artist artist : artists) {
							int artistId = artist.getArtistID();
							int artistInfoCount = DBHelper.getInstance().getArtistInfoCountById(artistId);
							// An artist with no records left is dropped; one with records left
							// gets its album list rebuilt without the removed album.
							if (artistInfoCount == 0) {
								removeArtistFromMap(artistId);
							} else {
								Artist artistInMap = getArtistFromMap(artistId);
								if (artistInMap != null) {
									refreshArtist(artistInMap);
								} else {
									Log.w(TAG, "removeDownloadedSong>>>artistInMap(" + artistId + ") should not be null");
								}
							}
						}
					}
				} else { // album has song(s) left.
					// The album still has songs, so its song list is rebuilt from the database
					// relations without the removed song.
					arrangeAlbumAndSongs(getAlbumFromMap(albumId));
				}
			}
		}
	}

	/**
	 * Puts each map artist again in the order the database returns them; artists not in the map
	 * are skipped, not added.
	 */
	private void sortArtistList(OrderHashtable<String, Artist> artistMap) {
		List<Artist> artistListDb = DBHelper.getInstance().findDownloadedArtists();
		if (artistListDb != null) {
			String key;
			Artist artistInMap;
			for (Artist artistDb : artistListDb) {
				key = String.valueOf(artistDb.getArtistID());
				artistInMap = artistMap.get(key);
				if (artistInMap != null) {
					artistMap.put(key, artistInMap);
				}
			}
		}
	}

	// sorts by update time, newest first
	private void sortAlbumList(List<Album> albumList) {
		// Swaps whenever a later album is newer, giving newest first; update times 1, 3, 2 become
		// 3, 1, 2 after i = 0, then 3, 2, 1 after i = 1.
		for (int i = 0; i < albumList.size(); i++) {
			for (int j = i + 1; j <= albumList.size() - 1; j++) {
				if (albumList.get(i).getUpdateTime() < albumList.get(j).getUpdateTime()) {
					Album temp = albumList.get(i);
					albumList.set(i, albumList.get(j));
					albumList.set(j, temp);
				}
			}
		}
	}

	/**
	 * Builds the artist's album list from the database relations, taking each album from the map;
	 * ids that are not valid are left untouched.
	 */
	private void refreshArtist(Artist artist) {
		int artistId = artist.getArtistID();
		if (Utility.isIdValid(artistId)) {
			List<Integer> albumIdList = DBHelper.getInstance().findArtistOwnAlbumIDsFromRelationShip(artistId);
			if (albumIdList != null) {
				Vector<Album> ownAlbumList = new Vector<Album>();
				for (int albumId : albumIdList) {
					Album album = getAlbumFromMap(albumId);
					ownAlbumList.add(album);
				}
				sortAlbumList(ownAlbumList);
				artist.setOwnAlbumList(ownAlbumList);
			}
		}
	}

	/**
	 * Replaces the song's artist list with the artist objects from the map, in the order the
	 * relation lookup returns them.
	 */
	private void arrangeSongsAndArtists(Song song) {
		int songId = song.getSongID();
		List<Integer> artistIdList = DBHelper.getInstance().findSongBelongArtistIDsFromRelationShip(songId);
		if (artistIdList != null) {
			List<Artist> belongArtistList = new Vector<Artist>();
			for (int artistId : artistIdList) {
				Artist artist = getArtistFromMap(artistId);
				belongArtistList.add(artist);
			}
			song.setArtists(belongArtistList);
		}
	}

	/**
	 * Copies the album's names into each of its songs, so a song can show its album without
	 * looking it up, then stores the list on the album.
	 */
	private void arrangeAlbumAndSongs(Album album) {
		int albumId = album.getAlbumID();
		List<Integer> songIdList = DBHelper.getInstance().findAlbumOwnSongIDsFromRelationShip(albumId);
		if (songIdList != null) {
			List<Song> ownSongList = new Vector<Song>();
			for (int songId : songIdList) {
				Song song = getSongFromMap(songId);
				song.setAlbumName(album.getAlbumName());
				song.setAlbumNameMlB5(album.getAlbumNameMlB5());
				song.setAlbumNameMlEn(album.getAlbumNameMlEn());
				ownSongList.add(song);
			}
			album.setOwnDownloadedSongList(ownSongList);
		}
	}

	/**
	 * Each pass sleeps 500 ms, then drains every queued action before sleeping again.
	 */
	@Override
	public void run() {
		Log.i(TAG, "run>>>isRunning=" + isRunning);
		while (isRunning) {
			try {
				Thread.sleep(TIME_SLEEP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception ends this drain; the failing action has already been taken off the
			// queue, and the rest run on the next pass.
			try {
				while (toDoActionList.size() > 0) {
					ToDoAction toDoAction = toDoActionList.remove(0);
					ToDoAction.Action action = toDoAction.getAction();
					if (action.equals(ToDoAction.Action.StoreSong)) {
						storeDownloadedSongNow(toDoAction.getSongId());
					} else if (action.equals(ToDoAction.Action.RemoveSong)) {
						removeDownloadedSongNow(toDoAction.getSongId());
						Log.i(TAG, "run>>>removeDownloadedSongNow>>>>toDoAction.getSongId()=" + toDoAction.getSongId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addSongToDelete(Song song) {
		deleteSongList.add(song);
		Log.i(TAG, "addSongToDelete>>>deleteSongList.size()=" + deleteSongList.size());
	}

	/**
	 * Logs the size of each map and its keys in map order.
	 */
	public void printInfo() {
		Log.i(TAG, "artistMap.size()=" + artistMap.size());
		Enumeration<String> artistMapKeys = artistMap.keys();
		while (artistMapKeys.hasMoreElements()) {
			String key = artistMapKeys.nextElement();
			Log.i(TAG, "artist map key:" + key);
		}

		Log.i(TAG, "albumMap.size()=" + albumMap.size());
		Enumeration<String> albumMapKeys = albumMap.keys();
		while (albumMapKeys.hasMoreElements()) {
			String key = albumMapKeys.nextElement();
			Log.i(TAG, "album map key:" + key);
		}

		Log.i(TAG, "songMap.size()=" + songMap.size());
		Enumeration<String> songMapKeys = songMap.keys();
		while (songMapKeys.hasMoreElements()) {
			String key = songMapKeys.nextElement();
			Log.i(TAG, "song map key:" + key);
		}
	}
}
