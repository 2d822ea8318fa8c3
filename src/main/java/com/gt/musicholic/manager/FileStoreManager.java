/*
 * Builds absolute paths under external storage for the app's song data, song and album metadata,
 * pictures, playlists, settings, logs and records, and sets up the directory tree ahead of use.
 * Nearly every path comes from getSavePath, which joins the root from getMrsSubDir, a directory
 * name and a file name. Song, lyrics, album, artist and music video ids first pass through
 * splitIdToDirPath, which nests them in two-character folders. The one piece of shared mutable
 * state is the static sub-directory name set by init. It enters every getSavePath result, so init
 * should run before any path is stored or used.
 */
package com.gt.musicholic.manager;

import android.os.Environment;

import com.common.tools.log.Log;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.Song;

import lib.gt.util.IOUtil;

/**
 * Every member is static except isExistSongInfoInFileSystem, so the rest is called on the class
 * without creating an instance.
 */
public class FileStoreManager {
	private static final String TAG = "FileStoreManager";

	/**
	 * Appended as a literal forward slash, so built paths use '/' even though the comments write
	 * MRS paths with backslashes.
	 */
	private static final String S_DIR_SEP = "/";

	public static final String FILENAME_MUSICHOLIC = "musicholic.xml";

	public static final String FILENAME_RECOMMENDATION = "recommendation.xml";

	public static final String FILENAME_LIST_OF_LOCAL_PLAYLIST = "listOfLocalPlaylist.xml";
	public static final String FILENAME_LIST_OF_PLAYLIST = "listOfPlaylist.xml";
	public static final String FILENAME_LIST_OF_BANNER_RUNNINGTEXT = "listOfBannerRunningText.xml";

	public static final String EMPTY = "";

	public static final String DIR_MRS = "Musicholic";
	/**
	 * Full song data files go here under split ids with the .dat suffix; id 12345 becomes
	 * songData/12/34/5/12345.dat.
	 */
	private static final String DIR_SONGDATA = "songData"; // MRS\songData

	private static final String SUBFFIX_SONG_LYRICS = ".lyc";
	private static final String DIR_SONG_LYRICS = "songLyrics";

	/**
	 * Update files in this directory are named by the raw song id, not split into nested folders.
	 */
	private static final String DIR_SONG_UPDATE = "songUpdate";
	private static final String DIR_SONG = "song"; // MRS\song
	private static final String SUBFFIX_SONG = ".xml";

	private static final String DIR_ALBUM = "album";
	private static final String DIR_ALBUMPIC = "albumPic";

	private static final String DIR_ARTIST = "artist";
	private static final String SUBFFIX_ARTIST = ".atx";

	// MRS\preview
	private static final String DIR_PREVIEW = "preview";

	public static final boolean supportAccPlus = false;
	public static final String SUFFIX_SONG_AAC = ".aac";
	public static final String SUFFIX_SONG_M4A = ".m4a";
	/**
	 * This same suffix is used for downloaded, preview and prelisten song data alike.
	 */
	public static final String SUBFFIX_SONGDATA = ".dat";
	public static final String SUBFFIX_SONGDATA_AAC = ".data";

	// MRS\preview\info
	private static final String DIR_PREVIEW_INFO = DIR_PREVIEW + S_DIR_SEP + "info";

	private static final String DIR_PLAYLIST = "playlist";
	private static final String DIR_PLAYLIST_SYSTEM = DIR_PLAYLIST + S_DIR_SEP + "system";
	private static final String DIR_PLAYLIST_USER = DIR_PLAYLIST + S_DIR_SEP + "user";
	private static final String DIR_PLAYLIST_LOCAL = DIR_PLAYLIST + S_DIR_SEP + "local";

	// Extra Prefix for Local Playlist ID
	public static final String PREX_LOCAL_PLAYLIST_ID = "local";

	public static final String SUBBFIX_PLAYLIST = ".xml";

	// Common
	private static final String DIR_COMMON = "common";
	private static final String DIR_TEMP = "temp";

	/**
	 * Computed once, when the class is initialised, from the external storage root;
	 * oldFetchUsingDiskPath returns it as is.
	 */
	private static String old_dir_prex = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/";
	/**
	 * Also fixed at class initialisation. getMrsSubDir appends DIR_MRS again, so saved files end
	 * up under <storage>/Musicholic/Musicholic/.
	 */
	private static String dir_prex = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIR_MRS + "/";

	// Banner Running Text
	private static final String DIR_BANNER_RUNNING_TEXT_PICTURES = "brtPic";

	// Music Video
	private static final String DIR_MV = "mv";
	private static final String SUBBFIX_MVLIST = ".xml";
	public static final String SUBFFIX_MV = ".xml";

	private static final String DIR_MVPIC = "mvPic";

	// Settings
	private static final String DIR_SETTING = "setting";
	// MRS\setting\auto.dat
	private static final String FILE_SETTING_AUTODOWNLOAD = "auto.dat";
	// MRS\setting\language.dat
	private static final String FILE_SETTING_LANGUAGE = "language.dat";
	// MRS\setting\memory.dat
	private static final String FILE_SETTING_MEMORY = "memory.dat";
	// Constants for My Share
	private static final String DIR_MYSHARE = "myshare";
	// Playlog
	private static final String DIR_PLAYLOG = "playlog";
	public static final String FILE_PLAYLOG = "playlog.dat";
	public static final String SUBBFIX_PLAYLOG = ".dat";
	private static final String DIR_LOG_USED = "logused";
	private static final String FILE_LOG_USED = "usedlog.dat";
	private static final String DIR_MV_RECORDS = "mvrecords";
	private static final String FILE_RECORDS_MV = "mvrecords.dat";
	// Profile
	private static final String DIR_PROFILE = "profile";
	private static final String FILE_PROFILE_USERICON = "user.png";
	// Database
	private static final String DIR_DB = "db";
	private static final String DIR_OTHERS = "others";
	private static final String FILE_VERSION = "version.dat";
	private static final String FILE_DOWNLOADINGLIST = "dglist.dat";
	private static final String FILE_LASTESTPLAY = "lastestPlay.dat";
	//Key Parity
	private static final String FILE_KEYPARITY = "keyparity.dat";
	private static final String DIR_KEYPARITY = "keyparity";
	//Rating
	private static final String FILE_RATING = "rating.dat";
	private static final String DIR_RATING = "rating";

	private static final String DIR_PRELISTEN = "prelisten";

	/**
	 * Sets the sub-directory before building directories, because prebuildDirs resolves its paths
	 * through getMrsSubDir; the reverse order would create them in the parent folder. A null or
	 * blank key puts all paths straight under the home folder, and a later call with a different
	 * key moves every later path to the new subtree.
	 */
	public static void init(String keyparity){
		dir_mrs_sub = keyparity;
		prebuildDirs();
	}

	/**
	 * Every entry is resolved against the current sub-directory, and paths built with an empty
	 * file name end in '/'. Some directories appear twice, since getPreviewDir equals
	 * getSavePath(DIR_PREVIEW, EMPTY).
	 */
	private static void prebuildDirs() {
		// create all storage directories up front
		String[] paths = new String[] {
			getSavePath (DIR_SONGDATA, EMPTY),	// MRS\songData
			getSavePath (DIR_SONG_UPDATE, EMPTY),
			getSavePath (DIR_SONG, EMPTY),	// MRS\song
			getSavePath (DIR_ALBUMPIC, EMPTY),
			getSavePath (DIR_ALBUM, EMPTY),
			getSavePath (DIR_ARTIST, EMPTY),
			getSavePath (DIR_PREVIEW, EMPTY),
			getPreviewDir (),
	        getPreviewSongInfoDir (),
	        getlistOfPlaylistDir (),
	        getUserPlaylistDir (),
	        getSystemPlaylistDir (),
	        getLocalPlaylistDir (),
	        getMvInfoDir (),
	        getMvPicDir (),
	        getSettingDir (),
	        getMyShareDir (),
	        getBannerRunningTextPicturesDir (),
	        getPlayLogDir (),
	        getUsedLogDir (),
	        getMvRecordsDir (),
	        getProfileDir (),
	        getDbDir (),
	        getKeyParityDir (),
	        getRatingDir (),
	        getCommonDir(),
	        getTempDir(),
	        getSavePath (DIR_PRELISTEN, EMPTY)
		};

		// Each path is handed to IOUtil.createFile in array order; a failure there is not checked
		// or caught here.
		for (int i =0 ;i < paths.length; i++) {
			IOUtil.createFile (paths[i], true, false);
		}
	}

	/**
	 * Returns false for a null id without touching storage; otherwise it checks the split-id path
	 * from getSongInfoPath.
	 */
	private boolean isExistSongInfoInFileSystem (String songId) {
		boolean found = false;
		if (songId != null) {
			String path = getSongInfoPath (songId);

			if (IOUtil.isExistFile (path))
				found = true;
		}
		return found;
	}

	/**
	 * For songId "12345" this yields <root>/song/12/34/5/12345.xml. A null id becomes the literal
	 * text "null" through string concatenation, giving song/null.xml.
	 */
	public static String getSongInfoPath (String songId)
	{
		String idPath = splitIdToDirPath (songId);
		return getSavePath (DIR_SONG, (idPath + SUBFFIX_SONG));
	}

	public static String getSongLyricsPath(String songId) {
		String idPath = splitIdToDirPath(songId);
		return getSavePath(DIR_SONG_LYRICS, (idPath + SUBFFIX_SONG_LYRICS));
	}

	/**
	 * The id is used unsplit, so "12345" maps to songUpdate/12345.xml.
	 */
	public static String getUpdateSongInfoPath (String songId)
	{
		return getSavePath (DIR_SONG_UPDATE, (songId + SUBFFIX_SONG));
	}

	public static String getSongDataPath (String songId)
	{
		String idPath = splitIdToDirPath (songId);
		return getSavePath (DIR_SONGDATA, (idPath + SUBFFIX_SONGDATA));
	}

	/**
	 * Gives exactly the same path as getSongDataPath, .dat suffix included.
	 */
	public static String getSongDataPathAac(String songId) {
		String idPath = splitIdToDirPath(songId);
		return getSavePath(DIR_SONGDATA, (idPath + SUBFFIX_SONGDATA));
	}

	/**
	 * Returns two elements: index 0 is the split-id .dat path and index 1 is the ".m4a" suffix
	 * string, not a path.
	 */
	public static String[] getSongDataPreferPath(String songId) {
		String idPath = splitIdToDirPath(songId);
		String dataPath = getSavePath(DIR_SONGDATA, (idPath + SUBFFIX_SONGDATA));
		String[] output = new String[] {
			dataPath, SUFFIX_SONG_M4A
		};
		return output;
	}

	public static String getSongInfoDir() {
		return getSavePath(DIR_SONG, EMPTY);
	}
	
	public static String getSongLyricsDir() {
		return getSavePath(DIR_SONG_LYRICS, EMPTY);
	}

	public static String getSongDataDir() {
		// The StringBuilder wraps one string, so the result equals getSavePath(DIR_SONGDATA,
		// EMPTY), which ends with '/'.
		return new StringBuilder().append(getSavePath (DIR_SONGDATA, EMPTY)).toString();
	}

	public static String getAlbumDir() {
		return new StringBuilder().append(getSavePath (DIR_ALBUM, EMPTY)).toString();
	}

	public static String getPreviewDir() {
		return new StringBuilder().append(getSavePath (DIR_PREVIEW, EMPTY)).toString();
	}

	public static String getArtistInfoPath(String artistId) {
		String idPath = splitIdToDirPath(artistId);
		return getSavePath (DIR_ARTIST, idPath + SUBFFIX_ARTIST);
	}

	/**
	 * Returns the directory of album pictures.
	 */
	public static String getAlbumPicDir() {
		return getSavePath(DIR_ALBUMPIC, EMPTY);
	}

	public static String getPreviewSongInfoDir() {
		return getSavePath (DIR_PREVIEW_INFO, EMPTY);
	}

	/**
	 * Same directory as getPreviewDir; preview data files sit beside the info subdirectory.
	 */
	public static String getPreviewSongDataDir() {
		return getSavePath (DIR_PREVIEW, EMPTY);
	}
	/**
	 * Used by getAlbumPath, whose album files share the split-id layout.
	 */
	private static final String SUBFFIX_ALBUM = ".xml";

	// Example: .../playlist
	public static String getlistOfPlaylistDir() {
		return getSavePath (DIR_PLAYLIST, EMPTY);
	}

	// Example: .../playlist/system
	public static String getSystemPlaylistDir() {
		return getSavePath (DIR_PLAYLIST_SYSTEM, EMPTY);
	}

	// Example: .../playlist/user
	public static String getUserPlaylistDir() {
		return getSavePath (DIR_PLAYLIST_USER, EMPTY);
	}

	// Example: .../playlist/local
	public static String getLocalPlaylistDir() {
		return getSavePath (DIR_PLAYLIST_LOCAL, EMPTY);
	}

	/**
	 * Returns the path of directory to save common types of files.
	 */
	public static String getCommonDir() {
		return getSavePath (DIR_COMMON, EMPTY);
	}
	/**
	 * Returns the path of directory of temporary files.
	 */
	public static String getTempDir() {
		return getSavePath(DIR_TEMP, EMPTY);
	}

	/**
	 * Returns the temporary file path of a file with the
	 * specified name.
	 * @param name The name of the file.
	 */
	public static String getTempPath(String name) {
		return getSavePath(DIR_TEMP, name);
	}

	public static String getBannerRunningTextPicturesDir() {
		return getSavePath (DIR_BANNER_RUNNING_TEXT_PICTURES, EMPTY);
	}

	// This directory saves all Music Video's xml files.
	public static String getMvInfoDir () {
		return getSavePath (DIR_MV, EMPTY);
	}

	/**
	 * For mvId "ab1" the path is mv/ab/1/ab1.xml.
	 */
	public static String getMvInfoPath (String mvId) {
		String idPath = splitIdToDirPath(mvId);
		return getSavePath (DIR_MV, idPath + SUBFFIX_MV);
	}

	/**
	 * Private; prebuildDirs is its only caller here.
	 */
	private static String getMvPicDir () {
		return getSavePath (DIR_MVPIC, EMPTY);
	}

	// Path of a Music Video's picture.
	public static String getMvPicPathByUrl (String albumId, String url) {
		return getMvPicPath (albumId, getSuffixOfUrl (url));
	}

	// Path of a Music Video's picture.
	private static String getMvPicPath (String albumId, String picSuffix) {
		// A null suffix is replaced with an empty string so that "null" is not appended to the
		// file name.
		String suffix;
		if (picSuffix == null)
			suffix = EMPTY;
		else {
			suffix = picSuffix;
		}
		String idPath = splitIdToDirPath (albumId);
		return getSavePath (DIR_MVPIC, idPath + suffix);
	}

	// MRS\setting
	public static String getSettingDir () {
		return getSavePath (DIR_SETTING, EMPTY);
	}

	// MRS\setting\auto.dat
	public static String getPathAutoDownload () {
		return getSavePath (DIR_SETTING, FILE_SETTING_AUTODOWNLOAD);
	}

	// MRS\setting\language.dat
	public static String getPathLanguage () {
		return getSavePath (DIR_SETTING, FILE_SETTING_LANGUAGE);
	}

	// MRS\setting\memory.dat
	public static String getPathMemory () {
		return getSavePath (DIR_SETTING, FILE_SETTING_MEMORY);
	}

	// MRS\myshare
	public static String getMyShareDir () {
		return getSavePath (DIR_MYSHARE, EMPTY);
	}

	// MRS\myshare\xxx.xml
	public static String getMySharePlaylistPath (String playlistId) {
		// The playlist id is not split, so all shared playlists sit flat in myshare.
		return getSavePath (DIR_MYSHARE, (playlistId + SUBBFIX_PLAYLIST));
	}

	public static String getPlayLogDir () {
		return getSavePath (DIR_PLAYLOG, EMPTY);
	}

	public static String getPlayLogPath () {
		return getSavePath (DIR_PLAYLOG, FILE_PLAYLOG);
	}

	/**
	 * The name is appended unchanged, so a caller can point to any file in the playlog directory.
	 */
	public static String getPlayLogPath (String name) {
		return getSavePath (DIR_PLAYLOG, name);
	}

	public static String getUsedLogDir () {
		return getSavePath (DIR_LOG_USED, EMPTY);
	}

	public static String getUsedLogPath () {
		return getSavePath (DIR_LOG_USED, FILE_LOG_USED);
	}

	public static String getMvRecordsDir () {
		return getSavePath (DIR_MV_RECORDS, EMPTY);
	}

	public static String getMvRecordsPath () {
		return getSavePath (DIR_MV_RECORDS, FILE_RECORDS_MV);
	}

	// MRS\db\
	public static String getDbDir () {
		return getSavePath (DIR_DB, EMPTY);
	}

	// MRS\db\dglist.dat
	public static String getDbDownloadingListPath () {
		return getSavePath (DIR_DB, FILE_DOWNLOADINGLIST);
	}

	// MRS\others\
	public static String getOthersDir () {
		return getSavePath (DIR_OTHERS, EMPTY);
	}

	public static String getPathVersion () {
		return getSavePath (DIR_OTHERS, FILE_VERSION);
	}

	public static String getProfileDir () {
		return getSavePath (DIR_PROFILE, EMPTY);
	}

	public static String getPathProfileUserIconPath () {
		return getSavePath (DIR_PROFILE, FILE_PROFILE_USERICON);
	}

	/**
	 * Local, system and user playlist files are stored flat as <listId>.xml inside their type's
	 * directory.
	 */
	public static String getLocalPlaylistPath (String listId) {
		return getSavePath (DIR_PLAYLIST_LOCAL, listId + SUBBFIX_PLAYLIST);
	}

	/**
	 * The playlist index files live in the parent playlist directory, next to the system, user and
	 * local subdirectories.
	 */
	public static String getListOfLocalPlaylistPath () {
		return getSavePath (DIR_PLAYLIST, FILENAME_LIST_OF_LOCAL_PLAYLIST);
	}

	public static String getListOfPlaylistPath () {
		return getSavePath (DIR_PLAYLIST, FILENAME_LIST_OF_PLAYLIST);
	}

	public static String getSystemPlaylistPath (String listId) {
		return getSavePath (DIR_PLAYLIST_SYSTEM, listId + SUBBFIX_PLAYLIST);
	}

	public static String getUserPlaylistPath (String listId) {
		return getSavePath (DIR_PLAYLIST_USER, listId + SUBBFIX_PLAYLIST);
	}

	// Types "1" and "2" map to system, "3" and "5" to user, "4" to local playlists.
	// Any other type gives null.
	public static String getTypePlaylistPath (String listId, String listType) {
		// listType must be non-null, because equals is called on it and a null would throw
		// NullPointerException; listId may be null and then becomes "null.xml".
		String listPath = null;
		if (listType.equals(Playlist.SYNC_PLAYLIST_TYPE_MANDATORY) || listType.equals(Playlist.SYNC_PLAYLIST_TYPE_SYSTEM_SUBSCRIBED)) {
			// Return systemPlaylistPath.
			listPath = getSystemPlaylistPath (listId);
		} else if (listType.equals(Playlist.SYNC_PLAYLIST_TYPE_USER) || listType.equals(Playlist.SYNC_PLAYLIST_TYPE_USER_SUBSCRIBED)) {
			// Return userPlaylistPath.
			listPath = getUserPlaylistPath (listId);
		} else if (listType.equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
			// Return localPlaylistPath.
			listPath = getLocalPlaylistPath (listId);
		}
		return listPath;
	}

	// Same mapping as getTypePlaylistPath, with the list id "temp".
	public static String getTempTypePlaylistPath (String listType) {
		// A local type gives playlist/local/temp.xml, so each type has one fixed temp file that is
		// overwritten on reuse.
		String listId = "temp";
		String listPath = null;
		if (listType.equals(Playlist.SYNC_PLAYLIST_TYPE_MANDATORY) || listType.equals(Playlist.SYNC_PLAYLIST_TYPE_SYSTEM_SUBSCRIBED)) {
			// Return systemPlaylistPath.
			listPath = getSystemPlaylistPath (listId);
		} else if (listType.equals(Playlist.SYNC_PLAYLIST_TYPE_USER) || listType.equals(Playlist.SYNC_PLAYLIST_TYPE_USER_SUBSCRIBED)) {
			// Return userPlaylistPath.
			listPath = getUserPlaylistPath (listId);
		} else if (listType.equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
			// Return localPlaylistPath.
			listPath = getLocalPlaylistPath (listId);
		}
		return listPath;
	}

	// This path saves Banner Running Text's XML.
	public static String getListOfBannerRunningTextPath () {
		return getSavePath (DIR_COMMON, FILENAME_LIST_OF_BANNER_RUNNINGTEXT);
	}

	/**
	 * Every dot is replaced before the suffix is added, so "banner.v2.jpg" becomes
	 * brtPic/banner_v2_jpg.png; a null name returns null and no path.
	 */
	public static String getBannerImagePathByName (String name) {
		String imagePath;
		if (name == null)
			imagePath = null;
		else {
			String pngName = name.replace (".", "_") + ".png";
			imagePath = getSavePath (DIR_BANNER_RUNNING_TEXT_PICTURES, pngName);
		}
		return imagePath;
	}

	public static String getKeyParityDir () {
		return getSavePath (DIR_KEYPARITY, EMPTY);
	}
	
	public static String getKeyParityPath () {
		return getSavePath (DIR_KEYPARITY, FILE_KEYPARITY);
	}
	
	public static String getRatingDir () {
		return getSavePath (DIR_RATING, EMPTY);
	}
	
	public static String getRatingPath () {
		return getSavePath (DIR_RATING, FILE_RATING);
	}
	
	/**
	 * Stored in the db directory next to the downloading list, not in playlog.
	 */
	public static String getLastestPlayPath () {
		return getSavePath (DIR_DB, FILE_LASTESTPLAY);
	}

	// Return ".png" if url is not null. Otherwise, return null.
	public static String getSuffixOfUrl (String url) {
		// Only a null check happens here, so every non-null url, even an empty one, gives ".png".
		String suffix;
		if (url == null) {
			suffix = null;
		} else {
			suffix = ".png";
		}
		return suffix;
	}

	/**
	 * Returns the storage root without the repeated DIR_MRS and without the sub-directory set by
	 * init.
	 */
	public static String fetchUsingDiskPath() {
		return dir_prex;
	}
	
	public static String oldFetchUsingDiskPath() {
		return old_dir_prex;
	}

	// Path of an Album's picture.
	public static String getAlbumPicPathByUrl (String albumId, String url) {
		return getAlbumPicPath (albumId, getSuffixOfUrl (url));
	}

	// Path of an Album's picture in png format.
	public static String getAlbumPicPath (String albumId) {
		return getAlbumPicPath (albumId, ".png");
	}

	// Path of an Album's picture.
	public static String getAlbumPicPath (String albumId, String picSuffix) {
		String suffix;
		if (picSuffix == null)
			suffix = EMPTY;
		else {
			suffix = picSuffix;
		}
		String idPath = splitIdToDirPath (albumId);
		return getSavePath (DIR_ALBUMPIC, idPath + suffix);
	}

	/**
	 * For albumId "7788" this yields album/77/88/7788.xml.
	 */
	public static String getAlbumPath (String albumId) {
		String path = splitIdToDirPath (albumId);
		return getSavePath (DIR_ALBUM, (path + SUBFFIX_ALBUM));
	}

	/**
	 * Unlike full song info, preview info files are named by the raw id.
	 */
	public static String getPreviewSongInfoPath (String songId) {
		return getSavePath (DIR_PREVIEW_INFO, songId + SUBFFIX_SONG);
	}

	// Saved as "musicholic.xml", "recommendation.xml".
	public static String getMusicHolicPath () {
		// Both fixed-name files sit in the preview info directory, so they share it with the
		// per-song preview info files.
		return getSavePath (DIR_PREVIEW_INFO, FILENAME_MUSICHOLIC);
	}

	public static String getRecommendationPath () {
		return getSavePath (DIR_PREVIEW_INFO, FILENAME_RECOMMENDATION);
	}

	public static String getPreviewSongDataPath (String songId) {
		return getSavePath (DIR_PREVIEW, (songId + SUBFFIX_SONGDATA));
	}

	/**
	 * Not split; for songId "12345" this yields prelisten/12345.dat.
	 */
	public static String getPrelistenSongDataPath (String songId){
		return getSavePath (DIR_PRELISTEN, songId+SUBFFIX_SONGDATA);
	}

	// Example: .../prelisten
	public static String getPrelistenSongDir() {
		return getSavePath (DIR_PRELISTEN, EMPTY);
	}

	/**
	 * Ignores the sub-directory from init, so this is the folder that holds every keyed subtree.
	 */
	public static String getMrsHomeFolder() {
		StringBuffer sb = new StringBuffer();
		sb.append(dir_prex);
		sb.append(DIR_MRS);
		sb.append(S_DIR_SEP);
		return sb.toString();
	}

	/**
	 * Null until init sets it; it is read again on every getSavePath call, so changing it moves
	 * all paths built afterwards.
	 */
	private static String dir_mrs_sub = null;

	// /sdcard/MRS/ plus the sub directory, if one is set
	public static String getMrsSubDir() {
		StringBuffer sb = new StringBuffer();
		sb.append(dir_prex);
		sb.append(DIR_MRS);
		sb.append(S_DIR_SEP);

		// A blank value counts as unset, but a non-blank value is appended untrimmed, so leading
		// or trailing spaces remain in the path.
		if (dir_mrs_sub != null && !dir_mrs_sub.trim().equals(EMPTY)) {
			sb.append(dir_mrs_sub);
			sb.append(S_DIR_SEP);
		}
		return sb.toString();
	}

	// sdcard/MRS/images/
	public static String getImageCacheFolderPath() {
		// Like getMrsHomeFolder, this skips the sub-directory, so the image cache is shared across
		// keys.
		StringBuffer sb = new StringBuffer();
		sb.append(dir_prex);
		sb.append(DIR_MRS);
		sb.append(S_DIR_SEP);
		sb.append("images");
		sb.append(S_DIR_SEP);
		return sb.toString();
	}

	// format: prefix/subdir/savedDirectory/fileName
	// ex: /sdcard/MRS/xxx/yyy/fileName
	private static String getSavePath (String savedDirectoryName, String fileName) {
		// With an empty fileName the result ends in '/', and every directory getter relies on
		// that; a null fileName is appended as the text "null".
		StringBuffer sb = new StringBuffer ();
		sb.append (getMrsSubDir ());  // ex: /sdcard/MRS/
		sb.append (savedDirectoryName);  // ex: /sdcard/MRS/yyy
		sb.append (S_DIR_SEP);
		sb.append (fileName);  // ex: /sdcard/MRS/yyy/fileName
		return sb.toString ();
	}

	// Splits the id into nested two-character directories so that
	// no single directory holds too many entries.
	private static String splitIdToDirPath (String value) {
		// Null returns null, and a blank id is returned unchanged, so callers then get a path with
		// only the suffix, such as song/.xml for "".
		String str;
		if (value == null)
			str = null;
		else if (value.trim ().equals (EMPTY))
			str = value;
		else
			try {
				String tmpVal = value.trim ();
				int cCut = 2;
				StringBuffer sb = new StringBuffer ();
				// Takes two characters at a time from the trimmed id; the last chunk shrinks to
				// fit, so "12345" gives "12/", "34/", "5/".
				while (tmpVal.length () > 0) {
					String cutVal;
					if (cCut > tmpVal.length ())
						cCut = tmpVal.length ();
					cutVal = tmpVal.substring (0, cCut);
					tmpVal = tmpVal.substring (cCut);
					sb.append (cutVal);
					sb.append ("/");
				}
				// The untrimmed original id is appended as the file name, so " 12" gives "12/ 12".
				sb.append (value);
				str = sb.toString ();
			} catch (Exception e) {
				Log.e(TAG, "splitIdToDirPath>>>e=" + e);
				e.printStackTrace();
				str = null;
			}
		return str;
	}

    /**
     * song must be non-null. The data path depends on the current sub-directory, so init should
     * already have run.
     */
    public static void setupPathForSongPlaying(Song song, String oldKey) {
		// set key and songData path
		String songId = String.valueOf(song.getSongID());
		// Computed for every song, but used only in the encrypted branch below.
		String splitedSongId = FileStoreManager.splitIdToDirPath(songId);
		// Only encrypted files need a decryption key.
		if (song.isEcryptedFile()) {
			// setup mediaFilePath and decryption key.
			String filePath = FileStoreManager.getSavePath (DIR_SONGDATA, (splitedSongId + SUBFFIX_SONGDATA));
			song.setMediaFilePath(filePath);
			// Non-encrypted songs keep their existing media path and key, because this method
			// leaves them unchanged.
			song.setDecryptionKey(oldKey);
		}
    }
}
