/*
 * Holds SQL statement text for the app's SQLite tables as string constants with positional ?
 * placeholders, and the calling code binds and runs them. The constants are grouped by table:
 * downloaded songs, the list of playlists and each playlist's content, three usage logs, the user
 * profile, and album and artist info linked through a relationship table. Placeholders are bound
 * by position, so arguments must follow the order in which columns appear in each statement. The
 * playlist tables also keep last_action and last_action_time columns, which update statements set
 * and some queries filter against the value 'delete'.
 */
package com.gt.musicholic.db;

/**
 * SQL statements for SQLiteDatabase.
 */
public class SQLConstants {

    

    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   DOWNLOADED_SONGS
    /*
    /* ****************************************************************************** */

    /**
     * 
     * @param song_id
     * @param song_name
     * @param song_name_ml_en
     * @param song_name_ml_b5
     * @param letter
     * @param song_download_url
     * @param song_download_file_size_in_byte
     * @param song_duration_in_second
     * @param song_rating
     * @param has_preview
     * @param has_lrc
     * @param lyrics
     * @param expiry_time
     * @param album_id
     */
    public static final String addDownloadedSong = "insert into downloaded_songs " +
    		"(song_id,song_name,song_name_ml_en,song_name_ml_b5,letter,song_download_url,song_download_file_size_in_byte," +
    		"song_duration_in_second,song_rating,has_preview,has_lrc,lyrics,expiry_time,album_id) " +
    		"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Deletes by song_id rather than by the ID row key, so every row carrying that song id is
     * removed.
     */
    public static final String deleteDownloadedSong      = "delete from downloaded_songs where song_id=?";

    /** 
     * Ordered by ID desc. 
     */
    public static final String findDownloadedSongs       = "select * from downloaded_songs order by ID desc";

    /** 
     * Paged with limit ?,?, no ordering. 
     */
    public static final String findDownloadedSongsLimit  = "select * from downloaded_songs limit ?,?";

    /**
     * There is no order by clause, so rows come back in whatever order SQLite returns them.
     */
    public static final String findDownloadedSongsByAlbum = "select * from downloaded_songs where album_id=?";

    /**
     * count(*) always yields a single row with a single column, which is 0 for an empty table.
     */
    public static final String getDownloadedSongsCount   = "select count(*) from downloaded_songs";
    public static final String getDownloadedSong         = "select * from downloaded_songs where song_id=?";
    /**
     * Matches on song_id, so every downloaded row with that id gets the new rating; the
     * rating_usage log is separate and is written only through addRatingRecord.
     */
    public static final String updateDownloadedSongRating= "update downloaded_songs set song_rating=? where song_id=?";
    /**
     * Bind the lyrics text first and the song id second, following the placeholder order.
     */
    public static final String updateDownloadedSongLyrics= "update downloaded_songs set lyrics=? where song_id=?";

    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   LIST_OF_PLAYLIST
    /*
    /* ****************************************************************************** */

    public static final String addPlaylist         = "insert into list_of_playlist "+ 
                                                      "(playlist_id,playlist_name,playlist_name_ml_en,playlist_name_ml_b5,playlist_type,playlist_update_time,shared,playlist_is_subscribed,last_action,last_action_time)" +
                                                      "values(?,?,?,?,?,?,0,0,?,?)";

    /**
     * Removes only the entry in list_of_playlist; the playlist's rows in playlist_content are
     * untouched and need deleteSongsFromPlaylist.
     */
    public static final String deletePlaylistInList       = "delete from list_of_playlist where playlist_id=?";
    /**
     * Has no where clause, so it empties the whole table.
     */
    public static final String clearListOfPlaylist        = "delete from list_of_playlist";

    /**
     * Returns every playlist of the type, including rows whose last_action is 'delete'.
     */
    public static final String findListOfPlaylistByType  = "select * from list_of_playlist where playlist_type=?";
    /**
     * Rows with a null last_action are excluded as well, because in SQL a comparison of null with
     * 'delete' is not true.
     */
    public static final String findNormalListOfPlaylistByType___DELETE  = "select * from list_of_playlist where playlist_type=? and last_action <> 'delete'";
    /**
     * Returns every row with no filter or ordering.
     */
    public static final String findListOfAllPlaylist  = "select * from list_of_playlist";

    /**
     * A count above 0 shows that the name is already in use by a playlist of any type.
     */
    public static final String getPlaylistCountByName    = "select count(*) from list_of_playlist where playlist_name=?";
    /**
     * Narrows the name check to a single playlist_type; bind the name first and the type second.
     */
    public static final String getPlaylistCountByNameAndType = "select count(*) from list_of_playlist where playlist_name=? and playlist_type=?";
    /**
     * Returns one row per matching playlist, so a name shared by several playlists yields several
     * ids.
     */
    public static final String getPlaylistIdByName       = "select playlist_id from list_of_playlist where playlist_name=?";

    /**
     * Bind order is name, then type.
     */
    public static final String findPlaylistByNameType        = "select * from list_of_playlist where playlist_name=? and playlist_type=?";
    /**
     * Looks up a single playlist by its playlist_id.
     */
    public static final String findPlaylistById          = "select * from list_of_playlist where playlist_id=?";

    /**
     * Bind order is last_action, then last_action_time, then playlist_id.
     */
    public static final String updatePlaylistLastActionInList       = "update list_of_playlist set last_action=?,last_action_time=? where playlist_id=?";
    /**
     * Matches by name, so every playlist with that name receives the new action and time.
     */
    public static final String updatePlaylistLastActionInListByName = "update list_of_playlist set last_action=?,last_action_time=? where playlist_name=?";
    /**
     * Also rewrites both localized names; bind last_action, time, the en name, the b5 name, and
     * then the name that is matched.
     */
    public static final String updatePlaylistLastActionNNamesInListByName = "update list_of_playlist set last_action=?,last_action_time=?,playlist_name_ml_en=?,playlist_name_ml_b5=? where playlist_name=?";

    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   PLAYLIST_CONTENT
    /*
    /* ****************************************************************************** */
    
    public static final String addSongToPlaylist         = "insert into playlist_content " +
                                                            "(playlist_id,song_id,song_name,song_name_ml_en,song_name_ml_b5,song_letter,artist_name_text,artist_name_text_en,artist_name_text_b5,has_preview,has_lrc,last_action,last_action_time)" +
                                                            "values(?,?,?,?,?,'',?,?,?,'','',?,?)";
    
    /**
     * Marks every song row of one playlist with the same action and time.
     */
    public static final String updateLastActionToAllSongsOfPlaylistById = "update playlist_content set last_action=?,last_action_time=? where playlist_id=?";
    /**
     * Also moves the rows to another playlist id: the third placeholder is the new id and the
     * fourth is the current one, so moving from 5 to 9 binds (action, time, 9, 5).
     */
    public static final String updateLastActionAndIDOfAllSongsForPlaylist = "update playlist_content set last_action=?,last_action_time=?, playlist_id=? where playlist_id=?";
    /**
     * Targets a single song within one playlist; bind playlist_id before song_id.
     */
    public static final String updateSongLastActionFromPlaylist = "update playlist_content set last_action=?,last_action_time=? where playlist_id=? and song_id=?";

    /**
     * Physically removes the row, unlike updateSongLastActionFromPlaylist, which only marks it.
     */
    public static final String deleteSongFromPlaylist    = "delete from playlist_content where playlist_id=? and song_id=?";
    /**
     * Removes every song row of the playlist.
     */
    public static final String deleteSongsFromPlaylist   = "delete from playlist_content where playlist_id=?";
    /**
     * Rows with a null last_action are left out too, because a != comparison with null is not true
     * in SQL.
     */
    public static final String getNormalSongsOfPlaylist___DELETE  = "select * from playlist_content where playlist_id=? and last_action!='delete'";
    /**
     * Returns every song row of the playlist whatever its last_action.
     */
    public static final String getSongsOfPlaylist        = "select * from playlist_content where playlist_id=?";
    /**
     * Bind playlist_id first and song_id second.
     */
    public static final String getSongFromPlaylist       = "select * from playlist_content where playlist_id=? and song_id=?";
    /**
     * Has no where clause, so it empties the table for all playlists.
     */
    public static final String clearPlaylistContent       = "delete from playlist_content";
    
    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   SONG_USAGE
    /*
    /* ****************************************************************************** */

    public static final String addSongUsageRecord        = "insert into song_usage (song_id,count,update_time) values(?,?,?)";
    /**
     * Deletes by the ID row key, which removes exactly one record read through
     * getSongUsageRecords.
     */
    public static final String deleteSongUsageRecord     = "delete from song_usage where ID=?";
    /**
     * Reads the whole log; the selected rows carry the ID column needed for deleteSongUsageRecord.
     */
    public static final String getSongUsageRecords       = "select * from song_usage";
    
    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   RATING_USAGE
    /*
    /* ****************************************************************************** */

    public static final String addRatingRecord           = "insert into rating_usage (song_id,song_rating,update_time) values(?,?,?)";
    /**
     * Removes one record by its ID row key.
     */
    public static final String deleteRatingRecord        = "delete from rating_usage where ID=?";
    /**
     * Removes every rating record for the song at once.
     */
    public static final String deleteRatingRecordBySongId = "delete from rating_usage where song_id=?";
    /**
     * Reads the entire rating log with no filter.
     */
    public static final String getRatingRecords          = "select * from rating_usage";

    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   USER_PROFILE
    /*
    /* ****************************************************************************** */

    public static final String addEmptyRecordToUserProfile = "insert into user_profile (user_id,user_nickname,user_type,user_status,offline_mode_time_in_hour,encrypted_key_parity,is_facebook_share,language,mode,is_cd_spinning,memory,font_size,encrypted_key,offline_remaining_minutes,offline_begin_time) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /**
     * Like the other user_profile selects below, this has no where clause and returns the column
     * from every row in the table.
     */
    public static final String getOfflineBeginTime         = "select offline_begin_time from user_profile";
    public static final String getOfflineMaxAllowHours     = "select offline_mode_time_in_hour from user_profile";
    public static final String getOfflineRemainingMinutes  = "select offline_remaining_minutes from user_profile";
    public static final String getEncryptedKey             = "select encrypted_key from user_profile";
    public static final String getEncryptedKeyParity       = "select encrypted_key_parity from user_profile";

    /**
     * A count of 0 means the table holds no profile row yet, so the updates below would change
     * nothing.
     */
    public static final String getRecordCountInUserProfile = "select count(*) from user_profile";

    /**
     * The user_profile updates have no where clause, so each one rewrites the column in every row.
     */
    public static final String setOfflineBeginTime         = "update user_profile set offline_begin_time=?";
    public static final String setOfflineMaxAllowHours     = "update user_profile set offline_mode_time_in_hour=?";
    public static final String setOfflineRemainingMinutes  = "update user_profile set offline_remaining_minutes=?";
    /**
     * Stores the key text, and saveEncryptedKeyParity stores its parity value in a separate
     * column.
     */
    public static final String saveEncryptedKey            = "update user_profile set encrypted_key=?";
    public static final String saveEncryptedKeyParity      = "update user_profile set encrypted_key_parity=?";

    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   PLAYBACK_USAGE
    /*
    /* ****************************************************************************** */

    public static final String addPlayLogRecord            = "insert into playback_usage (song_id,played_duration,update_time) values(?,?,?)";
    /**
     * Deletes one play log record by its ID row key.
     */
    public static final String deletePlayLogRecord         = "delete from playback_usage where ID=?";
    /**
     * Reads every play log record, including each ID used for deletion.
     */
    public static final String getPlayLogRecords           = "select * from playback_usage";
    
    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   ALBUM_INFO
    /*
    /* ****************************************************************************** */

    /**
     * 
     * @param album_id
     * @param album_name
     * @param album_name_ml_en
     * @param album_name_ml_b5
     * @param letter
     * @param artist_name
     * @param album_picture_url
     * @param number_of_songs_in_album
     */
    public static final String addAlbumInfo                = "insert into album_info " +
    		                                                      "(album_id,album_name,album_name_ml_en,album_name_ml_b5,letter,artist_name,album_picture_url,number_of_songs_in_album)" +
                                                                  "values(?,?,?,?,?,?,?,?)";
    /**
     * Removes only the album_info row; the rows in album_listed_songs and
     * artist_media_relationship are deleted by their own statements.
     */
    public static final String deleteAlbumInfo             = "delete from album_info where album_id=?";
    /**
     * Sorts by update_time, which addAlbumInfo does not set, so a new album keeps the column
     * default until updateTimeOfAlbumInfo writes a time.
     */
    public static final String findDownloadedAlbums        = "select * from album_info order by update_time desc";
    /**
     * Looks up a single album's info by album_id.
     */
    public static final String getAlbumInfo                = "select * from album_info where album_id=?";
    /**
     * Counts every stored album.
     */
    public static final String getAlbumInfoCount           = "select count(*) from album_info";
    /**
     * A count above 0 shows the album is already stored, for example before calling addAlbumInfo.
     */
    public static final String getAlbumInfoCountById       = "select count(*) from album_info where album_id=?";
    /**
     * Bind the time first and the album id second.
     */
    public static final String updateTimeOfAlbumInfo       = "update album_info set update_time=? where album_id=?";
    
    
    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   ALBUM_LISTED_SONGS
    /*
    /* ****************************************************************************** */
    
    /**
     * 
     * @param album_id
     * @param song_id
     * @param song_name
     * @param song_name_ml_en
     * @param song_name_ml_b5
     * @param song_letter
     * @param has_preview
     * @param has_lrc
     */
    public static final String addAlbumListedSong          = "insert into album_listed_songs " +
    		                                                 "(album_id,song_id,song_name,song_name_ml_en,song_name_ml_b5,song_letter,has_preview,has_lrc)" +
    		                                                 "values(?,?,?,?,?,?,?,?)";
    /**
     * Returns the album's listed songs with no ordering.
     */
    public static final String findAlbumListedSongs        = "select * from album_listed_songs where album_id=?";
    /**
     * Clears the listing for one album in one statement.
     */
    public static final String deleteAlbumListedSongs      = "delete from album_listed_songs where album_id=?";



    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   ARTIST_INFO
    /*
    /* ****************************************************************************** */

    /**
     * 
     * @param artist_id
     * @param artist_name
     * @param artist_name_ml_en
     * @param artist_name_ml_b5
     * @param artist_letter
     */
    public static final String addArtistInfo               = "insert into artist_info " +
    		                                                     "(artist_id,artist_name,artist_name_ml_en,artist_name_ml_b5,artist_letter)" +
                                                                 "values(?,?,?,?,?)";
    /**
     * Deletes only the artist_info row, not the artist's rows in the relationship table.
     */
    public static final String deleteArtistInfo            = "delete from artist_info where artist_id=?";
    /**
     * Sorted by the en name column rather than by artist_name.
     */
    public static final String findDownloadedArtists       = "select * from artist_info order by artist_name_ml_en";
    /**
     * Looks up a single artist's info by artist_id.
     */
    public static final String getArtistInfo               = "select * from artist_info where artist_id=?";
    /**
     * Counts every stored artist.
     */
    public static final String getArtistInfoCount          = "select count(*) from artist_info";
    /**
     * A count above 0 shows the artist is already stored.
     */
    public static final String getArtistInfoCountById      = "select count(*) from artist_info where artist_id=?";

    
    /* ****************************************************************************** */
    /*
    /*
                                          TABLE:   ARTIST_MEDIA_RELATIONSHIP
    /*
    /* ****************************************************************************** */
    
    /**
     * 
     * @param artist_id
     * @param album_id
     * @param song_id
     */
    public static final String addArtistMediaRelationShip   = "insert into artist_media_relationship " +
    		                                                       "(artist_id,album_id,song_id)" +
                                                                   "values(?,?,?)";
    /**
     * Removes every relationship row for the song, whatever its artist or album.
     */
    public static final String deleteSongFromRelationShip   = "delete from artist_media_relationship where song_id=?";
    /**
     * A count of 0 means no relationship row still refers to the album, for example after
     * deleteSongFromRelationShip has removed its last song.
     */
    public static final String getAlbumCountInRelationShipById = "select count(*) from artist_media_relationship where album_id=?";
    /**
     * A count of 0 means no relationship row still refers to the artist.
     */
    public static final String getArtistCountInRelationShipById = "select count(*) from artist_media_relationship where artist_id=?";
    /**
     * DISTINCT collapses duplicates, so an artist with three songs on one album yields that
     * album_id once.
     */
    public static final String findArtistOwnAlbumIDsFromRelationShip = "select DISTINCT album_id from artist_media_relationship where artist_id=?";
    /**
     * Returns each song id of the album once, even if several artists share the song.
     */
    public static final String findAlbumOwnSongIDsFromRelationShip = "select DISTINCT song_id from artist_media_relationship where album_id=?";
    /**
     * Returns each artist linked to the song once.
     */
    public static final String findSongBelongArtistIDsFromRelationShip = "select DISTINCT artist_id from artist_media_relationship where song_id=?";
}
