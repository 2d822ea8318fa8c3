/*
 * Keeps the app's local SQLite data behind one shared DBHelper: downloaded songs with their
 * albums, artists and artist–album–song relationship rows, a one-row user profile of settings,
 * cached play and rating logs, and playlists with their contents. saveDownloadedSong and
 * removeDonwloadedSong each run several inserts or deletes in one transaction, so album and artist
 * rows exist only while relationship rows still point at them. Profile setters first make sure the
 * single profile row exists, because their updates have no where clause. Playlists and playlist
 * songs marked with last action "delete" stay in the tables but are filtered out by the "Normal"
 * finders, and refreshPlaylistDataToDB replaces both playlist tables wholesale. Callers run init
 * once, then use getInstance until shutdown.
 */
package com.gt.musicholic.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.pojo.api.common.PlayLogRecord;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.RatingRecord;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.common.UsageLogRecord;

import java.util.ArrayList;
import java.util.List;

import lib.gt.util.DirectDBHandler;
import lib.gt.util.TextUtil;

/**
 * Every query and update goes through the db handle cached at construction. Only the two
 * multi-table download methods are synchronized; the other methods take no lock of their own.
 */
public class DBHelper extends DirectDBHandler {
    
   private static final String TAG = "DBHelper";
   /**
    * Shared instance, null until init runs and null again after shutdown.
    */
   private static DBHelper instance = null;
   private static final int DB_VERSION = 4;
   /**
    * Handle taken from the base class once, right after setup, and reused by every method below.
    */
   private SQLiteDatabase db;
   
   /**
    * The name, version and raw resource id are all handed to the base class before setupDatabase,
    * and db is read only after it, so the cached handle belongs to the database just set up.
    */
   private DBHelper(Context c, String dbName) {
      super(c);
      super.setDbName(dbName);
      super.setDbVersion(DB_VERSION);
      super.setDbRawResourceId(R.raw.musicholic);
      super.setupDatabase();
      db = super.getDatabase();
   }
   
   public static void init(Context c, String dbName) {
      // Only the first call builds the instance; later calls, even with a different dbName, leave
      // the existing one in place.
      if(instance == null) {
         instance = new DBHelper(c, dbName);
      }
   }
   
   public static DBHelper createInstance(Context c, String dbName){
	      // Builds a separate helper that is not stored in the shared field, so getInstance never
	      // returns it and shutdown never closes it; the caller owns it.
	      DBHelper instance = new DBHelper(c, dbName);
	      return instance;
   }
   
   public static void shutdown() {
	   
      // A failure while closing is printed and swallowed, and the shared field is still cleared
      // below, so a later init always builds a fresh helper.
      try {
         if(instance != null) {
            instance.closeDatabase();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      instance = null;
   }
   
   public static DBHelper getInstance() {
      // Returns null before init and after shutdown, so callers must have called init first.
      return instance;
   }
   
   @Override
   protected boolean handleVersionNotMatch(int oldVersion, int newVersion) {
	  // Returns false for every pair of old and new versions; no upgrade steps are run from here.
	  return false;
   }
   
   private void addColumnSafely(String sql) {
	   // Any exception from the statement is printed and dropped, so a statement that fails, such
	   // as adding a column that already exists, does not stop the caller.
	   try {
		   super.getDatabase().execSQL(sql);
	   } catch(Exception e) {
		   e.printStackTrace();
	   }
   }

   public static String getStringFromCursor(Cursor cursor, String columnName) {
	   // getColumnIndex gives -1 for a name the result set lacks, so callers must pass column
	   // names that exist in the queried table.
	   return cursor.getString(cursor.getColumnIndex(columnName));
   }
   
   public static int getIntFromCursor(Cursor cursor, String columnName) {
	   // Same lookup as getStringFromCursor, reading the column as an int.
	   return cursor.getInt(cursor.getColumnIndex(columnName));
   }
   
   
    /*
     * ========= methods for sync downloaded songs and downloaded albums =========
     */
   
   public synchronized boolean saveDownloadedSong(Song song, Album album) {
	      // save song
	   	  boolean result = false;
	      // All writes below share one transaction: if any insert throws, setTransactionSuccessful
	      // is skipped, endTransaction rolls everything back and the method returns false, so no
	      // half-saved song is left behind.
	      try {
		      db.beginTransaction();
		      // The song row is inserted on every call, with no existence check.
		      addDownloadedSong(song);
		      
		      // save album
		      int albumCount = getAlbumInfoCountById(album.getAlbumID());
		      // The album row and its listed tracks are written only when no album_info row has
		      // this ID yet; a second song from the same album reuses them.
		      if(albumCount == 0) {
		    	  addAlbumInfo(album);
		    	  List<Song> albumListedSongs = album.getSongs();
		    	  if(albumListedSongs != null) {
		    		  for(Song listedSong : albumListedSongs) {
		    			  addAlbumListedSong(album.getAlbumID(), listedSong);
		    		  }
		    	  }
		      }
		      // Runs for new and existing albums alike, stamping the current time on both the row
		      // and the passed Album; findDownloadedAlbums sorts by this value, so the album that
		      // most recently got a song is listed first.
		      updateTimeOfAlbumInfo(album);
		 
		      // save artist
		      List<Artist> artists = song.getArtists();
		      if(artists != null) {
			      // Each artist of the song produces one relationship row carrying this song and
			      // album, so a song with two artists adds two rows.
			      for(Artist artist : artists) {
			    	  // as with the album, the artist row is written only the first time its ID is seen
			    	  if(getArtistInfoCountById(artist.getArtistID()) == 0) {
			    		  addArtist(artist);
			    	  }
			    	  // save artist_album_song relationship
			    	  addArtistMediaRelationShip(artist.getArtistID(), album.getAlbumID(), song.getSongID());
			      }
		      }
		      // Marks the work for commit; it runs only when every statement above returned
		      // without throwing.
		      db.setTransactionSuccessful();
		      result = true;
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      } finally {
	         // Always ends the transaction, which commits if it was marked successful and rolls
	         // back otherwise.
	         db.endTransaction();
	      }
	      return result;
   }
   
   public synchronized boolean removeDonwloadedSong(Song song) {
		  // delete song
	   	  boolean result = false;
	      // Same transaction rule as saveDownloadedSong: any exception rolls back every delete and
	      // the method returns false.
	      try {
	    	  db.beginTransaction();
		      // Both IDs come from the passed Song object, not from the stored row, so the
		      // caller's song must carry the right album ID.
		      int songID = song.getSongID();
		      int albumID = song.getAlbumId();
		      // The song's relationship rows are deleted before the counts below; otherwise the
		      // counts would still include this song and its album and artists would never be
		      // removed.
		      deleteDownloadedSong(songID);
		      
		      // delete "art_med_rel" relationship
		      deleteSongFromRelationShip(songID);
		      
		      // if album not owned by a song, delete the album
		      int albumCountInRelationship = getAlbumCountInRelationShipById(albumID);
		      // Example: album 12 holds downloaded songs 1 and 2. Removing song 1 leaves song 2's
		      // relationship rows, the count is above 0 and the album stays; removing song 2
		      // afterwards drops the count to 0, and the album row plus its listed tracks are
		      // deleted.
		      if(albumCountInRelationship == 0) {
		    	  deleteAlbum(albumID);
		    	  // Listed tracks are removed together with the album, since they are written only
		    	  // together with a new album in saveDownloadedSong.
		    	  deleteAlbumListedSongs(albumID);
		      }
		      
		      // if the artist not owned by a song, delete the artist
		      List<Artist> artists = song.getArtists();
		      // Artists are taken from the passed Song; an artist linked in the relationship table
		      // but missing from this list is not checked here.
		      if(artists != null) {
			      for(Artist artist : artists) {
			    	  int artistId = artist.getArtistID();
				      int artistCountInRelationship = getArtistCountInRelationShipById(artistId);
				      if(artistCountInRelationship == 0) {
				    	  deleteArtist(artist.getArtistID());
				      }
			      }
		      }
		      
		      // Reached only when every delete and count above succeeded.
		      db.setTransactionSuccessful();
		      result = true;
	      } catch (Exception e) {
	    	  e.printStackTrace();
	      } finally {
	         db.endTransaction();
	      }
	      return result;
	}
   
   /* ================== methods for sync downloaded songs ================== */
   
   /*
    * 1 add song 2 set rating 3 set lyrics 4 delete 5 find 6 get count 7 build
    */
   private void addDownloadedSong(Song song) {
      // Values in the array follow the column list one for one; adding a column means adding its
      // value at the same position. update_time is not part of this table.
      db
            .execSQL(
                  "insert into downloaded_songs (song_id,song_name,song_name_ml_en,song_name_ml_b5,letter,song_download_url,song_download_file_size_in_byte,song_duration_in_second," +
                  "song_rating,has_preview,has_lrc,lyrics,expiry_time,album_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                  new Object[]{song.getSongID(), song.getSongName(), song.getSongNameMlEn(),song.getSongNameMlB5() ,song.getLetter(),
                        song.getDownloadUrl(),song.getFileSize(), song.getMediaDuration(),
                        song.getRating(), song.isHasPreview(), song.isHasLyrics(),
                        song.getLyrics(), song.getExpiryTime(), song.getAlbumId()
                        });
   }

   /**
    * Changes only the stored row; the caller's Song objects keep their old rating.
    */
   public void updateDownloadedSongRating(int songId, int rating) {
      db.execSQL("update downloaded_songs set song_rating=? where song_id=?",
            new Object[]{rating, songId});
   }

   public void updateDownloadedSongLyrics(int songId, int lyrics) {
      db.execSQL("update downloaded_songs set lyrics=? where song_id=?",
            new Object[]{lyrics, songId});
   }

   private void deleteDownloadedSong(int songId) {
      db.execSQL("delete from downloaded_songs where song_id=?",
            new Object[]{songId});
   }

   public int getDownloadedSongsCount() {
      // count(*) always yields exactly one row, so moveToFirst needs no check here.
      Cursor cursor = db.rawQuery("select count(*) from downloaded_songs",
            null);
      cursor.moveToFirst();
      int count = cursor.getInt(0);
      cursor.close();
      return count;
   }

   public Song getDownloadedSong(int songId) {
      // Returns null when no row has this song ID.
      Cursor cursor = db.rawQuery(
            "select * from downloaded_songs where song_id=?",
            new String[]{String.valueOf(songId)});
      Song song = null;
      if(cursor.moveToFirst()) {
    	 song = buildSongFromCursor(cursor);
      }
      cursor.close();
      return song;
   }

   private Song buildSongFromCursor(Cursor cursor) {
	   // Rebuilds a Song from a downloaded_songs row by column name; artists are not filled in,
	   // since they live in other tables.
	   Song song = new Song();
       song.setSongID(getIntFromCursor(cursor, "song_id"));
       song.setSongName(getStringFromCursor(cursor, "song_name"));
       song.setSongNameMlEn(getStringFromCursor(cursor, "song_name_ml_en"));
       song.setSongNameMlB5(getStringFromCursor(cursor, "song_name_ml_b5"));
       song.setLetter(getStringFromCursor(cursor, "letter"));
       song.setDownloadUrl(getStringFromCursor(cursor, "song_download_url"));
       song.setFileSize(getIntFromCursor(cursor, "song_download_file_size_in_byte"));
       song.setMediaDuration(getIntFromCursor(cursor, "song_duration_in_second"));
       song.setRating(getIntFromCursor(cursor, "song_rating"));
       // Flags are read back as strings and turned into booleans by TextUtil.
       song.setHasPreview(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_preview")));
       song.setHasLyrics(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_lrc")));
       song.setLyrics(getStringFromCursor(cursor, "lyrics"));
       song.setExpiryTime(getStringFromCursor(cursor, "expiry_time"));
       song.setAlbumId(getIntFromCursor(cursor, "album_id"));
       return song;
   }
   
   public List<Song> findDownloadedSongs() {
	   List<Song> songList = new ArrayList<Song>();
	   // Rows come out highest ID first.
	   Cursor cursor = db.rawQuery("select * from downloaded_songs order by ID desc", null);
	   while (cursor.moveToNext()) {
		   Song song = buildSongFromCursor(cursor);
		   songList.add(song);
	   }
	   cursor.close();
	   return songList;
   }
   
   public List<Song> findDownloadedSongsByAlbum(int albumId) {
	   List<Song> songList = new ArrayList<Song>();
	   // Returns an empty list when no downloaded song carries this album ID.
	   Cursor cursor = db.rawQuery("select * from downloaded_songs where album_id=?", new String[]{String.valueOf(albumId)});
	   while (cursor.moveToNext()) {
		   Song song = buildSongFromCursor(cursor);
		   songList.add(song);
	   }
	   cursor.close();
	   return songList;
   }
   
   public List<Song> findDownloadedSongsLimit(int offset, int maxSize){
	   List<Song> songList = new ArrayList<Song>();
	   // SQLite reads "limit a,b" as offset a, count b: offset 20 with maxSize 10 returns at most
	   // 10 rows starting with the 21st.
	   Cursor cursor = db.rawQuery("select * from downloaded_songs limit ?,?", new String[]{String.valueOf(offset), String.valueOf(maxSize)});
	   while (cursor.moveToNext()) {
		   Song song = buildSongFromCursor(cursor);
		   songList.add(song);
	   }
	   cursor.close();
	   return songList;
   }
   /*=============end of methods for sync downloaded songs================ */
   
   
   /* ================== methods for sync downloaded albums===================== */
   /*  1 add album 2 update album time 3 delete album 4 find album and albums 5 get count of albums 6 build */
   private void addAlbumInfo(Album album) {
      // update_time is left out here; saveDownloadedSong sets it right after through
      // updateTimeOfAlbumInfo.
      db
            .execSQL(
                  "insert into album_info (album_id,album_name,album_name_ml_en,album_name_ml_b5,letter,artist_name,album_picture_url,number_of_songs_in_album)values(?,?,?,?,?,?,?,?)",
                  new Object[]{album.getAlbumID(), album.getAlbumName(), album.getAlbumNameMlEn(),album.getAlbumNameMlB5(), album.getLetter(),
                        album.getArtistName(), album.getAlbumPictureUrl(),
                        album.getNumberOfSongsInAlbum()});
   }
   private void updateTimeOfAlbumInfo(Album album) {
	   // Milliseconds since the epoch, so a larger value means a later save.
	   long updateTime = System.currentTimeMillis();
	   album.setUpdateTime(updateTime);
	   db.execSQL("update album_info set update_time=? where album_id=?",new Object[]{updateTime, album.getAlbumID()});
   }
   
   private void deleteAlbum(int album_id) {
	   db.execSQL("delete from album_info where album_id=?", new Object[]{album_id});
   }
   
   public int getAlbumCount() {
	   Cursor cursor = db.rawQuery("select count(*) from album_info", null);
	   cursor.moveToFirst();
	   int ret = cursor.getInt(0);
	   cursor.close();
	   return ret;
   }
   
   public int getAlbumInfoCountById(int album_id) {
	   // Gives 0 or more; saveDownloadedSong treats 0 as "album not stored yet".
	   Cursor cursor = db.rawQuery("select count(*) from album_info where album_id=?", new String[]{String.valueOf(album_id)});
	   cursor.moveToFirst();
	   int ret = cursor.getInt(0);
	   cursor.close();
	   return ret;
   }
   
   public Album getAlbum(int albumId) {
	   // Returns null when the album is not stored.
	   Cursor cursor = db.rawQuery("select * from album_info where album_id=?", new String[]{String.valueOf(albumId)});
	   Album album = null;
	   if(cursor.moveToFirst()) {
		   album = buildAlbumFromCursor(cursor);
	   }
	   cursor.close();
	   return album;
   }
   
   private Album buildAlbumFromCursor(Cursor cursor) {
	   Album album = new Album();
	   album.setAlbumID(getIntFromCursor(cursor, "album_id"));
	   album.setAlbumName(getStringFromCursor(cursor, "album_name"));
	   album.setAlbumNameMlEn(getStringFromCursor(cursor, "album_name_ml_en"));
	   album.setAlbumNameMlB5(getStringFromCursor(cursor, "album_name_ml_b5"));
	   album.setLetter(getStringFromCursor(cursor, "letter"));
	   album.setArtistName(getStringFromCursor(cursor, "artist_name"));
	   album.setAlbumPictureUrl(getStringFromCursor(cursor, "album_picture_url"));
	   // The stored track count is placed in the album's total size.
	   album.setTotalSize(getIntFromCursor(cursor, "number_of_songs_in_album"));
	   // The time was written as a number and is read back here as a string.
	   album.setUpdateTime(getStringFromCursor(cursor,"update_time"));
	   return album;
   }
   
   public List<Album> findDownloadedAlbums() {
	   List<Album> albumList = new ArrayList<Album>();
	   // Newest update_time first, matching the stamp set by updateTimeOfAlbumInfo.
	   Cursor cursor = db.rawQuery("select * from album_info order by update_time desc", null);
	   while(cursor.moveToNext()) {
		   Album album = buildAlbumFromCursor(cursor);
		   albumList.add(album);
	   }
	   cursor.close();
	   return albumList;
   }
   /* ============== end of methods for sync downloaded albums ================== */
   
   
   /*
    * ============== methods for sync downloaded artists ===================
    */

	/*
	 * 1 add artist 2 delete artist 3 find artist 4 get count of artist 5 build
	 */

	private void addArtist(Artist artist) {
		// Called only after getArtistInfoCountById returned 0, so each artist ID is inserted once.
		db
				.execSQL(
						"insert into artist_info (artist_id,artist_name,artist_name_ml_en,artist_name_ml_b5,artist_letter)values(?,?,?,?,?)",
						new Object[] { artist.getArtistID(), artist.getArtistName(), artist.getArtistNameMlEn(),artist.getArtistNameMlB5(),
								artist.getLetter() });
	}
	private void deleteArtist(int artistId) {
		db.execSQL("delete from artist_info where artist_id=?", new Object[] { artistId });
	}
	
	 
	public int getArtistCount() {
		Cursor cursor = db.rawQuery("select count(*) from artist_info", null);
		cursor.moveToFirst();
		int ret = cursor.getInt(0);
		cursor.close();
		return ret;
	}
	public int getArtistInfoCountById(int artistId) {
		// Gives 0 when the artist is not stored; saveDownloadedSong uses that to decide on insert.
		Cursor cursor = db.rawQuery("select count(*) from artist_info where artist_id=?", new String[] { String.valueOf(artistId)});
		cursor.moveToFirst();
		int ret = cursor.getInt(0);
		cursor.close();
		return ret;
	}
	public Artist getArtist(int artistId) {
		Cursor cursor = db.rawQuery("select * from artist_info where artist_id=?",
				new String[] { String.valueOf(artistId) });
		Artist artist = null;
		if (cursor.moveToFirst()) {
			artist = buildArtistFromCursor(cursor);
		}
		cursor.close();
		return artist;
	}

	private Artist buildArtistFromCursor(Cursor cursor) {
		Artist artist = new Artist();
		artist.setArtistID(getIntFromCursor(cursor, "artist_id"));
		artist.setArtistName(getStringFromCursor(cursor, "artist_name"));
		artist.setArtistNameMlEn(getStringFromCursor(cursor, "artist_name_ml_en"));
		artist.setArtistNameMlB5(getStringFromCursor(cursor, "artist_name_ml_b5"));
		artist.setLetter(getStringFromCursor(cursor, "artist_letter"));
		return artist;
	}

	public List<Artist> findDownloadedArtists() {
		List<Artist> artistList = new ArrayList<Artist>();
		// Sorted by the artist_name_ml_en column.
		Cursor cursor = db.rawQuery("select * from artist_info order by artist_name_ml_en", null);
		while (cursor.moveToNext()) {
			Artist artist = buildArtistFromCursor(cursor);
			artistList.add(artist);
		}
		cursor.close();
		return artistList;
	}
	// ============== end of methods for sync downloaded artists
 
	

	/* ================ methods for relationship among artist, album and song ================= */
 
	public List<Song> findAlbumListedSongs(int album_id){
		List<Song> songList = new ArrayList<Song>();
		// Reads the album's listed tracks rather than its downloaded songs, so songs that were
		// never downloaded are included as well.
		Cursor cursor = db.rawQuery("select * from album_listed_songs where album_id=?", new String[]{String.valueOf(album_id)});
		while(cursor.moveToNext()) {
			Song song = buildListedSongFromCursor(cursor);
			songList.add(song);
		}
		cursor.close();
		return songList;
	}
	private void addAlbumListedSong(int albumId, Song song) {
		// One row per track in the album's listing, built only from name, letter and flag fields;
		// download URL, size and lyrics are not kept here.
		db.execSQL("insert into album_listed_songs (album_id,song_id,song_name,song_name_ml_en,song_name_ml_b5,song_letter,has_preview,has_lrc)values(?,?,?,?,?,?,?,?)",
				new Object[]{albumId, song.getSongID(), song.getSongName(),song.getSongNameMlEn(),song.getSongNameMlB5(),
							 song.getLetter(), song.isHasPreview(), song.isHasLyrics()});
	}
	private void deleteAlbumListedSongs(int albumId) {
		db.execSQL("delete from album_listed_songs where album_id=?", new Object[]{albumId});
	}
	
	private Song buildListedSongFromCursor(Cursor cursor) {
		Song song = new Song();
		song.setAlbumId(getIntFromCursor(cursor, "album_id"));
		song.setSongID(getIntFromCursor(cursor, "song_id"));
		song.setSongName(getStringFromCursor(cursor, "song_name"));
		song.setSongNameMlEn(getStringFromCursor(cursor, "song_name_ml_en"));
		song.setSongNameMlB5(getStringFromCursor(cursor, "song_name_ml_b5"));
		song.setLetter(getStringFromCursor(cursor, "song_letter"));
		song.setHasPreview(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_preview")));
		song.setHasLyrics(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_lrc")));
		return song;
	}
	
	public List<Integer> findArtistOwnAlbumIDsFromRelationShip(int artistID){
		List<Integer> albumIDs = new ArrayList<Integer>();
		// DISTINCT folds rows for the same album: an artist with three songs on one album yields
		// that album ID once.
		Cursor cursor = db.rawQuery("select DISTINCT album_id from artist_media_relationship where artist_id=?", new String[]{String.valueOf(artistID)});
		while(cursor.moveToNext()) {
			albumIDs.add(getIntFromCursor(cursor, "album_id"));
		}
		cursor.close();
		return albumIDs;
	}
	public List<Integer> findSongBelongArtistIDsFromRelationShip(int songID) {
		List<Integer> artistIDs = new ArrayList<Integer>();
		Cursor cursor = db.rawQuery("select DISTINCT artist_id from artist_media_relationship where song_id=?", new String[]{String.valueOf(songID)});
		while(cursor.moveToNext()) {
			artistIDs.add(getIntFromCursor(cursor, "artist_id"));
		}
		cursor.close();
		return artistIDs;
	}
	public List<Integer> findAlbumOwnSongIDsFromRelationShip(int albumID) {
		List<Integer> songIDs = new ArrayList<Integer>();
		Cursor cursor = db.rawQuery("select DISTINCT song_id from artist_media_relationship where album_id=?", new String[]{String.valueOf(albumID)});
		while(cursor.moveToNext()) {
			// Each ID is put at index 0, so the list ends in reverse cursor order: a cursor giving
			// 5, 7, 9 produces [9, 7, 5].
			songIDs.add(0,getIntFromCursor(cursor, "song_id"));
		}
		cursor.close();
		return songIDs;
	}
	public void addArtistMediaRelationShip(int artistId, int albumId, int songId) {
		// No duplicate check; removeDonwloadedSong clears these rows by song ID.
		db.execSQL("insert into artist_media_relationship (artist_id,album_id,song_id)values(?,?,?)", new Object[]{artistId, albumId, songId});
	}
	public void deleteSongFromRelationShip(int songID) {
		db.execSQL("delete from artist_media_relationship where song_id=?", new Object[]{songID});
	}
	public int getArtistCountInRelationShipById(int artistId) {
		// Counts relationship rows, not distinct songs; removeDonwloadedSong only tests whether
		// the result is 0.
		Cursor cursor = db.rawQuery("select count(*) from artist_media_relationship where artist_id=?", new String[]{String.valueOf(artistId) });
		cursor.moveToFirst();
		int ret = cursor.getInt(0);
		cursor.close();
		return ret;
	}
	public int getAlbumCountInRelationShipById(int albumId) {
		Cursor cursor = db.rawQuery("select count(*) from artist_media_relationship where album_id=?", new String[]{String.valueOf(albumId) });
		cursor.moveToFirst();
		int ret = cursor.getInt(0);
		cursor.close();
		return ret;
	}
	private void addEmptyRecordToUserProfile() {
		// Inserts one row of default values so the profile updates below, which have no where
		// clause, have a row to change.
		db.execSQL(
			"insert into user_profile (user_id,user_nickname,user_type,user_status,offline_mode_time_in_hour,encrypted_key_parity,is_facebook_share,language,mode,is_cd_spinning,memory,font_size,encrypted_key,offline_remaining_minutes,offline_begin_time) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            new Object[]{0, "", 0, "", 0, "", 0, 0, 0, 0, 0, 0, "", 0, ""});
	}
	private int getRecordCountInUserProfile() {
		 Cursor cursor = db.rawQuery("select count(*) from user_profile", null);
         cursor.moveToFirst();
         int count = cursor.getInt(0);
         cursor.close();
         return count;
	}
	private void judgeAddRecordToUserProfile() {
		int count = getRecordCountInUserProfile();
		// A row is added only when the table is empty, so repeated setter calls never add a second
		// profile row.
		if(count==0) {
			addEmptyRecordToUserProfile();
		}
	}
	
	public String getEncryptedKey() {
		String ret = null;
		// Returns null when no profile row exists yet; reads the first row only.
		Cursor cursor = db.rawQuery("select encrypted_key from user_profile", null);
		if(cursor.moveToFirst()) {
			ret = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return ret;
	}
	
	public void saveEncryptedKey(String encrypedKey) {
		judgeAddRecordToUserProfile();
		// The update has no where clause and changes every profile row, which is why the row is
		// ensured just above.
		db.execSQL("update user_profile set encrypted_key=?", new Object[]{encrypedKey});
	}
	
	public String getEncryptedKeyParity() {
		String ret = null;
		Cursor cursor = db.rawQuery("select encrypted_key_parity from user_profile", null);
		if(cursor.moveToFirst()) {
			ret = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return ret;
	}
	
	public void saveEncryptedKeyParity(String encrypedKeyParity) {
		judgeAddRecordToUserProfile();
		db.execSQL("update user_profile set encrypted_key_parity=?", new Object[]{encrypedKeyParity});
	}
	
	public void setOfflineRemainingMinutes(int offlineMinutes) {
		judgeAddRecordToUserProfile();
		db.execSQL("update user_profile set offline_remaining_minutes=?", new Object[] {offlineMinutes});
	}
	
	public int getOfflineRemainingMinutes() {
		int remainingOfflineTimeInMinutes = 0;
		// Defaults to 0 when no profile row exists.
		Cursor cursor = db.rawQuery("select offline_remaining_minutes from user_profile",null);
		 if(cursor.moveToFirst()) {
			 remainingOfflineTimeInMinutes = cursor.getInt(0);
		 }
		cursor.close();
		return remainingOfflineTimeInMinutes;
	}
	
	public void setOfflineMaxAllowHours(int offlineHours) {
		judgeAddRecordToUserProfile();
		db.execSQL("update user_profile set offline_mode_time_in_hour=?", new Object[] {offlineHours});
	}
	
	public int getOfflineMaxAllowHours() {
		int offlineMaxAllowHours = 0;
		Cursor cursor = db.rawQuery("select offline_mode_time_in_hour from user_profile",null);
		 if(cursor.moveToFirst()) {
			 offlineMaxAllowHours = cursor.getInt(0);
		 }
		cursor.close();
		return offlineMaxAllowHours;
	}
	
	public void setOfflineBeginTime(long beginTime) {
		judgeAddRecordToUserProfile();
		// Stored as a decimal string, so getOfflineBeginTime has to parse it back.
		db.execSQL("update user_profile set offline_begin_time=?", new Object[] {String.valueOf(beginTime)});
	}
	
	public long getOfflineBeginTime() {
		long offlineBeginTimeInMillis = 0;
		Cursor cursor = db.rawQuery("select offline_begin_time from user_profile",null);
		 if(cursor.moveToFirst()) {
			 // A value that is null or not a number throws in parseLong; the error is printed and
			 // 0 is returned instead.
			 String st = cursor.getString(0);
			 try {
				 offlineBeginTimeInMillis = Long.parseLong(st);
			 } catch(Exception e) {
				 e.printStackTrace();
			 }
		 }
		cursor.close();
		return offlineBeginTimeInMillis;
	}
	
	/*=============================================================================
	 * =================== methods for sync playback information (cache) ===================
	 * ================== playlogrecord, songusage, ratingusage =========================
	 */
	public void addPlayLogRecord(String song_id, int played_duration, String update_time) {
		// song_id is taken and stored here as a string, unlike the int song IDs of the rating log.
		db.execSQL("insert into playback_usage (song_id,played_duration,update_time) values(?,?,?)",new Object[]{song_id,played_duration,update_time});
	}

	public List<PlayLogRecord> getPlayLogRecords() {
		List<PlayLogRecord> list = new ArrayList<PlayLogRecord>();
		// Returns every cached play entry; each one is removed by its own ID through
		// deletePlayLogRecord.
		Cursor cursor = db.rawQuery("select * from playback_usage", null);
		while(cursor.moveToNext()) {
			PlayLogRecord data = buildPlayLogRecordFromCursor(cursor);
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public void deletePlayLogRecord(int ID) {
		// Deletes by the row's own ID column, not by song.
		db.execSQL("delete from playback_usage where ID=?", new Object[]{ID});
	}
	public List<UsageLogRecord> getSongUsageRecords() {
		List<UsageLogRecord> list = new ArrayList<UsageLogRecord>();
		// Rows come back in table order with their ID, so each one can later be removed with
		// deleteSongUsageRecord.
		Cursor cursor = db.rawQuery("select * from song_usage", null);
		while(cursor.moveToNext()) {
			UsageLogRecord data = buildUsageLogRecordFromCursor(cursor);
			list.add(data);
		}
		cursor.close();
		return list;
	}
	public void deleteSongUsageRecord(int ID) {
		db.execSQL("delete from song_usage where ID=?", new Object[]{ID});
	}
	
	public void addRatingRecord(int song_id, int song_rating, String update_time) {
		// Appends a row on every call; earlier ratings for the same song are kept until deleted.
		db.execSQL("insert into rating_usage (song_id,song_rating,update_time) values(?,?,?)",new Object[]{song_id,song_rating,update_time});
	}

	public List<RatingRecord> getRatingRecords() {
		List<RatingRecord> list = new ArrayList<RatingRecord>();
		Cursor cursor = db.rawQuery("select * from rating_usage", null);
		while(cursor.moveToNext()) {
			RatingRecord data = buildRatingRecordFromCursor(cursor);
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public void deleteRatingRecord(int ID) {
		db.execSQL("delete from rating_usage where ID=?", new Object[]{ID});
	}
	public void deleteRatingRecordBySongId(int song_id) {
		// Removes every cached rating for the song, however many rows it has.
		db.execSQL("delete from rating_usage where song_id=?", new Object[]{song_id});
	}
	/*=============================================================================
	 * ======================================================================
	 */
	
	private PlayLogRecord buildPlayLogRecordFromCursor(Cursor cursor) {
		PlayLogRecord data = new PlayLogRecord();
		// song_id is read as a string here, matching how addPlayLogRecord stores it.
		data.setID(getIntFromCursor(cursor,"ID"));
		data.setSongId(getStringFromCursor(cursor,"song_id"));
		data.setPlaybackDuration(getIntFromCursor(cursor,"played_duration"));
		data.setTime(getStringFromCursor(cursor, "update_time"));
		return data;
	}
	private UsageLogRecord buildUsageLogRecordFromCursor(Cursor cursor) {
		UsageLogRecord data = new UsageLogRecord();
		data.setID(getIntFromCursor(cursor,"ID"));
		data.setSongId(getIntFromCursor(cursor,"song_id"));
		// count holds the per-song usage number and update_time becomes the formatted play time.
		data.setCount(getIntFromCursor(cursor,"count"));
		data.setPlayTimeFormated(getStringFromCursor(cursor, "update_time"));
		return data;
	}
	private RatingRecord buildRatingRecordFromCursor(Cursor cursor) {
		RatingRecord data = new RatingRecord();
		data.setID(getIntFromCursor(cursor,"ID"));
		data.setSongId(getIntFromCursor(cursor,"song_id"));
		data.setRating(getIntFromCursor(cursor,"song_rating"));
		data.setUpdateTime(getStringFromCursor(cursor, "update_time"));
		return data;
	}
	
	/*=================================================================================
	 * ================= methods for playlist =========================================
	 * ================== mainly use in list_of_play_list and playlist_content =======
	 * ================================================================================
	 */
	public List<Playlist> findListOfAllPlaylist() {
		List<Playlist> list = new ArrayList<Playlist>();
		// Returns every playlist, including those whose last action is "delete".
		Cursor cursor = db.rawQuery("select * from list_of_playlist", null);
		while(cursor.moveToNext()){
			 Playlist playlist = buildPlaylistFromCursor(cursor);
             list.add(playlist);
		}
		cursor.close();
		return list;
	}
	public List<Playlist> findNormalListOfPlaylistByType(String type) {
		List<Playlist> list = null;
		try {
			// A type that is not a number is printed and gives null rather than an empty list:
			// "abc" returns null, "2" returns the same as the int overload with 2.
			int parsedType = Integer.parseInt(type);
			list = findNormalListOfPlaylistByType(parsedType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<Playlist> findNormalListOfPlaylistByType(int type) {
		List<Playlist> list = new ArrayList<Playlist>();
		Cursor cursor = db.rawQuery("select * from list_of_playlist where playlist_type=?", new String[]{String.valueOf(type)});
		while(cursor.moveToNext()){
			 Playlist playlist = buildPlaylistFromCursor(cursor);
			 String lastAction = playlist.getLastAction();
			 // Rows marked "delete" are kept in the table but hidden here; a null last action
			 // counts as not deleted.
			 if(!"delete".equals(lastAction)) {
				 list.add(playlist);
			 }
		}
		cursor.close();
		return list;
	}
	
	public Playlist findPlaylistById(String playlistId) {
		Playlist playlist = null;
		// Returns only the first matching row, or null when none matches.
		Cursor cursor = db.rawQuery("select * from list_of_playlist where playlist_id=?", new String[]{playlistId});
		if(cursor.moveToFirst()) {
			playlist = buildPlaylistFromCursor(cursor);
		}
		cursor.close();
		return playlist;
	}
	
	public Playlist findPlaylistByNameType(String playlistName, String type) {
		Playlist playlist = null;
		// A null name or type skips the query and returns null.
		if(playlistName != null && type != null) {
			Cursor cursor = db.rawQuery("select * from list_of_playlist where playlist_name=? and playlist_type=?", new String[]{playlistName, type});
			if(cursor.moveToFirst()) {
				playlist = buildPlaylistFromCursor(cursor);
			}
			cursor.close();
		}
		return playlist;
	}
	
	public void addLocalPlaylist(String playlistName, String playlistNameMlB5) {
		// The ID is "local" followed by the current time in milliseconds, and the same time serves
		// as both update time and last-action time.
		String playTime = String.valueOf(System.currentTimeMillis());
		String playlistId = "local"+playTime;
		// When no b5 name is given, the plain name is stored in its place; the ml_en column always
		// gets the plain name.
		String mlB5 = playlistNameMlB5==null ?playlistName:playlistNameMlB5;
		db.execSQL("insert into list_of_playlist (playlist_id,playlist_name,playlist_name_ml_en,playlist_name_ml_b5,playlist_type,playlist_update_time,shared,playlist_is_subscribed,last_action,last_action_time)values(?,?,?,?,?,?,0,0,?,?)", 
				new Object[]{playlistId,playlistName,playlistName,mlB5, Playlist.VALUE_PLAYLIST_TYPE_LOCAL,playTime,"add",playTime});
	}
	
	public void putPlaylist(Playlist playlist) {
		// shared and playlist_is_subscribed are always written as 0, whatever the passed Playlist
		// holds.
		db.execSQL("insert into list_of_playlist (playlist_id,playlist_name,playlist_name_ml_en,playlist_name_ml_b5,playlist_type,playlist_update_time,shared,playlist_is_subscribed,last_action,last_action_time)values(?,?,?,?,?,?,0,0,?,?)", 
				new Object[]{playlist.getPlaylistId(), playlist.getPlaylistName(),playlist.getPlaylistNameMlEn() ,playlist.getPlaylistNameMlB5(), 
				playlist.getPlaylistType(), playlist.getPlaylistUpdateTime(), playlist.getLastAction(), playlist.getLastActionTime()});
	}
	
	public int getPlaylistCountByName(String playlistName) {
		// Matches on name alone, so playlists of different types with the same name are all
		// counted.
		Cursor cursor = db.rawQuery("select count(*) from list_of_playlist where playlist_name=?", new String[]{playlistName});
		 cursor.moveToFirst();
         int ret = cursor.getInt(0);
         cursor.close();
         return ret;
	}
	
	public int getPlaylistCountByNameAndType(String playlistName, String type) {
		Cursor cursor = db.rawQuery("select count(*) from list_of_playlist where playlist_name=? and playlist_type=?", new String[]{playlistName, type});
		 cursor.moveToFirst();
        int ret = cursor.getInt(0);
        cursor.close();
        return ret;
	}
	
	public String getPlaylistIdByName(String playlistName) {
		String playlistId = null;
		// Returns the ID of the first playlist with this name, or null when there is none.
		Cursor cursor = db.rawQuery("select playlist_id from list_of_playlist where playlist_name=?", new String[]{playlistName});
		if(cursor.moveToFirst()) {
			playlistId = getStringFromCursor(cursor, "playlist_id");
		}
		cursor.close();
		return playlistId;
	}
	
	public void updatePlaylistLastActionInList(String playlistId, String playlistLastAction){
		if(playlistId!=null) {
			String now = String.valueOf(System.currentTimeMillis());
			// Stamps the current time along with the action; a null ID changes nothing.
			db.execSQL("update list_of_playlist set last_action=?,last_action_time=? where playlist_id=?", new Object[]{playlistLastAction, now, playlistId});
		}
	}
	
	public void updatePlaylistLastActionInListByName(String playlistName, String playlistLastAction){
		if(playlistName!=null) {
			String now = String.valueOf(System.currentTimeMillis());
			// Updates every playlist that has this name, regardless of type.
			db.execSQL("update list_of_playlist set last_action=?,last_action_time=? where playlist_name=?", new Object[]{playlistLastAction, now, playlistName});
		}
	}
	public void updatePlaylistLastActionNNamesInListByName(String playlistName, String playlistLastAction, String playlistNameMlB5){
		if(playlistName!=null) {
			String now = String.valueOf(System.currentTimeMillis());
			// The ml_en column is set to the same name used in the where clause, while the b5
			// column takes the value passed in, which may be null.
			db.execSQL("update list_of_playlist set last_action=?,last_action_time=?,playlist_name_ml_en=?,playlist_name_ml_b5=? where playlist_name=?", new Object[]{playlistLastAction, now, playlistName, playlistNameMlB5, playlistName});
		}
	}
	
	
	public void deletePlaylistInList(String playlistId) {
		if(playlistId!=null) {
			// Removes only the list_of_playlist row; the playlist's songs stay until
			// deleteSongsFromPlaylist runs.
			db.execSQL("delete from list_of_playlist where playlist_id=?", new Object[]{playlistId});
		}
	}
	
	public void deleteSongsFromPlaylist(String playlistId) {
		if(playlistId != null) {
			db.execSQL("delete from playlist_content where playlist_id=?", new Object[]{playlistId});
		}
	}
	
	public void deleteSongFromPlaylist(String playlistId, String songId) {
		if(playlistId != null) {
			// A null playlist ID skips the delete; a null song ID is still bound as given.
			db.execSQL("delete from playlist_content where playlist_id=? and song_id=?", new Object[]{playlistId, songId});
		}
	}
	
	public void addSongToPlaylist(String playlistId, Song song) {
		String now = String.valueOf(System.currentTimeMillis());
		// song_letter, has_preview and has_lrc are stored as empty strings, and the row is marked
		// "add" with the current time.
		db.execSQL("insert into playlist_content (playlist_id,song_id,song_name,song_name_ml_en,song_name_ml_b5,song_letter,artist_name_text,artist_name_text_en,artist_name_text_b5,has_preview,has_lrc,last_action,last_action_time)values(?,?,?,?,?,'',?,?,?,'','',?,?)", 
				new Object[]{playlistId, song.getSongID(), song.getSongName(), song.getSongNameMlEn(), song.getSongNameMlB5(),
						     song.getArtistNameText(), song.getArtistNameTextEn(), song.getArtistNameTextB5(), "add", now});
	}
	
	public void putSongToPlaylist(String playlistId, Song song){
		// Same columns as addSongToPlaylist, but the last action and its time are copied from the
		// Song instead of being set to "add" and now.
		db.execSQL("insert into playlist_content (playlist_id,song_id,song_name,song_name_ml_en,song_name_ml_b5,song_letter,artist_name_text,artist_name_text_en,artist_name_text_b5,has_preview,has_lrc,last_action,last_action_time)values(?,?,?,?,?,'',?,?,?,'','',?,?)", 
				new Object[]{playlistId, song.getSongID(), song.getSongName(), song.getSongNameMlEn(), song.getSongNameMlB5(), 
				song.getArtistNameText(),song.getArtistNameTextEn(),song.getArtistNameTextB5(), song.getLastAction(), song.getLastActionTime()});
	}
	
	public void updateSongLastActionFromPlaylist(String playlistId, Song song, String songLastAction) {
		int songId = song.getSongID();
		String now = String.valueOf(System.currentTimeMillis());
		// Targets one song in one playlist; rows in other playlists with the same song are
		// untouched.
		db.execSQL("update playlist_content set last_action=?,last_action_time=? where playlist_id=? and song_id=?", 
				    new Object[]{songLastAction, now, playlistId, songId});
	}
	
	public void updateLastActionAndIDOfAllSongsForPlaylist(String oldId, String lastAction, String id){
		String now = String.valueOf(System.currentTimeMillis());
		// Moves every song row from oldId to id and stamps the action; for example, rows under an
		// ID made by addLocalPlaylist can be moved under another ID.
		db.execSQL("update playlist_content set last_action=?,last_action_time=?, playlist_id=? where playlist_id=?", 
				    new Object[]{lastAction, now, id, oldId});
	}
	
	public void updateLastActionToAllSongsOfPlaylistById(String playlistId, String lastAction) {
		String now = String.valueOf(System.currentTimeMillis());
		// Applies the same action and time to every song of the playlist.
		db.execSQL("update playlist_content set last_action=?,last_action_time=? where playlist_id=?",
				 new Object[]{lastAction, now, playlistId});
	}
	
	public Song getSongFromPlaylist(String playlistId, int songId) {
		Song song = null;
		
		// Returns the first matching row as a Song, or null when the song is not in the playlist.
		Cursor cursor = db.rawQuery("select * from playlist_content where playlist_id=? and song_id=?", new String[]{playlistId, String.valueOf(songId)});
		if(cursor.moveToFirst()) {
			song = buildSongInPlaylistFromCursor(cursor);
		}
		cursor.close();
		
		return song;
	}
	
	public List<Song> getSongsOfPlaylist(String playlistId) {
		List<Song> list = new ArrayList<Song>();
		
		Cursor cursor = db.rawQuery("select * from playlist_content where playlist_id=?", new String[]{playlistId});
		while(cursor.moveToNext()){
			Song song = buildSongInPlaylistFromCursor(cursor);
	        list.add(song);
		}
		cursor.close();
		
		return list;
	}
	
	public List<Song> getNormalSongsOfPlaylist(String playlistId) {
        List<Song> list = new ArrayList<Song>();
		
		// Same query as getSongsOfPlaylist, but songs marked "delete" are skipped, matching
		// findNormalListOfPlaylistByType.
		Cursor cursor = db.rawQuery("select * from playlist_content where playlist_id=?", new String[]{playlistId});
		while(cursor.moveToNext()){
			Song song = buildSongInPlaylistFromCursor(cursor);
			String lastAction = song.getLastAction();
			if(!"delete".equals(lastAction)) {
				list.add(song);
			}
		}
		cursor.close();
		
		return list;
		
	}
	
	public void clearListOfPlaylistAndContents() {
		// Empties both playlist tables, including local playlists and rows marked "delete".
		db.execSQL("delete from list_of_playlist");
		db.execSQL("delete from playlist_content");
	}
	
	private Playlist buildPlaylistFromCursor(Cursor cursor) {
		Playlist playlist = new Playlist();
		// Maps a list_of_playlist row back to a Playlist; shared and subscribed columns are not
		// read.
		playlist.setPlaylistId(getStringFromCursor(cursor, "playlist_id"));
		playlist.setPlaylistName(getStringFromCursor(cursor, "playlist_name"));
		
		playlist.setPlaylistNameMlEn(getStringFromCursor(cursor, "playlist_name_ml_en"));
		playlist.setPlaylistNameMlB5(getStringFromCursor(cursor, "playlist_name_ml_b5"));
		
		// The type is read as an int, while the lookups by name and type bind it as a string.
		playlist.setPlaylistType(getIntFromCursor(cursor, "playlist_type"));
		playlist.setPlaylistUpdateTime(getStringFromCursor(cursor, "playlist_update_time"));
		
		////////// handle playlist last action;
		playlist.setLastAction(getStringFromCursor(cursor, "last_action"));
		playlist.setLastActionTime(getStringFromCursor(cursor, "last_action_time"));
		
		return playlist;
	}
	
	private Song buildSongInPlaylistFromCursor(Cursor cursor) {
		Song song = new Song();
        // Maps a playlist_content row to a Song; download fields and album ID are not part of this
        // table.
        song.setSongID(getIntFromCursor(cursor, "song_id"));
        song.setSongName(getStringFromCursor(cursor, "song_name"));
        song.setSongNameMlEn((getStringFromCursor(cursor, "song_name_ml_en")));
        song.setSongNameMlB5((getStringFromCursor(cursor, "song_name_ml_b5")));
        song.setLetter(getStringFromCursor(cursor, "song_letter"));
        song.setArtistNameText(getStringFromCursor(cursor, "artist_name_text"));
        song.setArtistNameTextEn(getStringFromCursor(cursor, "artist_name_text_en"));
        song.setArtistNameTextB5(getStringFromCursor(cursor, "artist_name_text_b5"));
        song.setHasPreview(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_preview")));
        song.setHasLyrics(TextUtil.convertStringToBoolean(getStringFromCursor(cursor, "has_lrc")));
        ///////// handle song last action
        song.setLastAction(getStringFromCursor(cursor, "last_action"));
        song.setLastActionTime(getStringFromCursor(cursor, "last_action_time"));
        return song;
	}
	
	public void refreshPlaylistDataToDB(List<Playlist> playlists) {
		 // Everything is cleared first, so afterwards the tables hold exactly the passed
		 // playlists; a null list leaves them empty. The statements are not grouped in a
		 // transaction, so an exception partway through leaves only the rows written before it.
		 clearListOfPlaylistAndContents();
		 if(playlists != null) {
			 for(Playlist playlist : playlists) {
				 // Each playlist row is written before its songs, and every song is stored under
				 // that playlist's own ID.
				 putPlaylist(playlist);
				 List<Song> songs = playlist.getSongs();
				 if(songs != null) {
					 for(Song song : songs) {
						 putSongToPlaylist(playlist.getPlaylistId(), song);
					 }
				 }
			 }
		 }
	}
}
