/*
 * Keeps the app's playlists and home-screen banners in step with a server, with a local database
 * as the store. Edits made through the public methods only mark rows in the database under
 * lockSynPlaylist, and syncPlaylist later uploads them and downloads the server's view. The
 * download runs through one DownloadManager whose callbacks come back here: the list of playlists
 * is parsed into cachePlaylistSummary, one task per playlist fills in its songs, and an end-marker
 * task triggers the merge into the database and a listener call. Banner text downloads are stored
 * in shared preferences and also announced to the listener.
 */
package com.gt.musicholic.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.parser.MusicholicXMLParser;
import com.gt.musicholic.pojo.api.browse.Banner;
import com.gt.musicholic.pojo.api.common.BannerRunningText;
import com.gt.musicholic.pojo.api.common.BannerRunningTextList;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.PlaylistSummary;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.upload.Uploader;

import java.util.ArrayList;
import java.util.List;

import lib.gt.download.DownloadManager;
import lib.gt.download.DownloadManagerListener;
import lib.gt.download.DownloadTask;
import lib.gt.util.IOUtil;

/**
 * Registers itself as the download listener, so every task this class queues reports back through
 * onDownloadStatusChanged.
 */
public class PlaylistAndBannerManager implements
		DownloadManagerListener {

	private static final String TAG = "PlaylistAndBannerManager";
	/**
	 * The default playlist's name; checkAndAddDefaultPlaylist creates it and
	 * addSongToDefaultPlaylist looks it up by this name.
	 */
	public static final String PLAYLIST_NAME_MY_DOWNLOADED_SONGS = "My Downloaded Song";
	public static final String PLAYLIST_NAME_MY_DOWNLOADED_SONGS_B5 = "個人播放清單";
	/**
	 * Task names route callbacks: the list-of-playlist task starts the per-playlist downloads, and
	 * the END task, queued with a null URL and path, only marks the point at which the merge runs.
	 */
	public static final String TASKNAME_LIST_OF_PLAYLIST = "TASKNAME_LIST_OF_PLAYLIST";
	public static final String TASKNAME_LIST_OF_PLAYLIST_END = "TASKNAME_LIST_OF_PLAYLIST_END";
	public static final String TASKNAME_LIST_OF_BANNER = "TASKNAME_LIST_OF_BANNER";
	/**
	 * Form field names handed to the uploader with every uploaded file.
	 */
	public static final String UPLOAD_ID = "upload_id";
	public static final String UPLOAD_NAME = "upload_name";
	
	private static final boolean ONLY_SYNC_USER_LOCAL_TYPE = true;
	private static final boolean SWITCH_SUPPORT_SYN_PLAYLIST = true;
	private static final boolean SWITCH_SUPPORT_SYN_BANNER = true;
	
	/**
	 * Supplies the property bean for API URLs, the API manager for adorning URLs, the window for
	 * display width and the shared preferences for banners.
	 */
	private MusicholicTabActivity context = null;
	/**
	 * Volatile so that isBusySynchronizing() sees a write made by the thread running the sync.
	 */
	private volatile boolean isBusySynchronizing = false;
	
	private Uploader uploader = null;
	private PlaylistManagerListener playlistManagerListener = null;
	private DownloadManager downloadManager = null;
	private MusicholicXMLParser musicholicXMLParser = new MusicholicXMLParser();
	
	/**
	 * Wall-clock start of the latest sync. During the merge, a database playlist edited after this
	 * time is kept in place of the downloaded one.
	 */
	private long startSyncPlaylistTime = 0;
	private static PlaylistAndBannerManager instance = null;
	
	/**
	 * Set when the downloaded list of playlists parses. Per-playlist downloads attach songs to its
	 * entries, and the END task writes it to the database.
	 */
	private PlaylistSummary cachePlaylistSummary = null;
	
	/**
	 * Guards database writes to playlists and songs, both here and, through getLockSynPlaylist, in
	 * callers.
	 */
	private Object lockSynPlaylist = new Object();
	
	/**
	 * Only the first call builds the instance; later calls keep the first context.
	 */
	public static void init(MusicholicTabActivity context) {
		if (instance == null) {
			instance = new PlaylistAndBannerManager(context);
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static PlaylistAndBannerManager getInstance() {
		return instance;
	}

	/**
	 * checkAndAddDefaultPlaylist runs before the uploader and download manager exist. It only
	 * touches DBHelper, so the database helper must already be set up when init is called.
	 */
	private PlaylistAndBannerManager(MusicholicTabActivity context) {
		this.context = context;
		checkAndAddDefaultPlaylist(); // do it for the first time.
		uploader = new Uploader();
		downloadManager = new DownloadManager();
		downloadManager.setDownloadListener(this);
	}
	
	public boolean isBusySynchronizing() {
		return isBusySynchronizing;
	}
	
	public boolean isExistPlaylistByName(String playlistName) {
		int count = DBHelper.getInstance().getPlaylistCountByName(playlistName);
		return count > 0;
	}

	public boolean isExistPlaylistByNameAndType(String playlistName, String playlistType) {
		int count = DBHelper.getInstance().getPlaylistCountByNameAndType(playlistName, playlistType);
		return count > 0;
	}
	

	public List<Playlist> findListOfAllPlaylist() {
		return DBHelper.getInstance().findListOfAllPlaylist();
	}
	
	/**
	 * The user list comes first and the local rows are appended to that same returned list, then
	 * the result is sorted newest first. If both queries return null, the summary holds a null
	 * list.
	 */
	public PlaylistSummary findUserAndLocalPlaylistSummary() {
		PlaylistSummary playlistSummary = new PlaylistSummary();
		
		List<Playlist> playlists = null;
		List<Playlist> listUser = DBHelper.getInstance().findNormalListOfPlaylistByType(Playlist.SYNC_PLAYLIST_TYPE_USER);
		if (listUser != null) {
			playlists = listUser;
		}
		
		List<Playlist> listLocal = DBHelper.getInstance().findNormalListOfPlaylistByType(Playlist.VALUE_PLAYLIST_TYPE_LOCAL);
		if (playlists == null) {
			playlists = listLocal;
		} else {
			if (listLocal != null) {
				for (Playlist pl : listLocal) {
					playlists.add(pl);
				}
			}
		}
		
		sortPlaylist(playlists);
		playlistSummary.setPlaylists(playlists);
		return playlistSummary;
	}

	/**
	 * Bubble sort on last action time, descending, done in place. Null or empty lists are left as
	 * they are.
	 */
	private void sortPlaylist(List<Playlist> playlists) {
		if (playlists == null) {
			return;
		}
		if (playlists.size() == 0) {
			return;
		}
		
		// Each pass moves the oldest remaining entry to the end. For times 5, 9, 7, pass one swaps
		// to 9, 5, 7 and then to 9, 7, 5, and pass two changes nothing.
		for (int i = 1; i < playlists.size(); i++) {
			for (int j = 0; j < (playlists.size() - i); j++) {
				Playlist plA = playlists.get(j);
				Playlist plB = playlists.get(j + 1);
				
				long plATime = plA.getLastActionTimeInMs();
				long plBTime = plB.getLastActionTimeInMs();
				
				if (plATime < plBTime) {
					playlists.set(j, plB);
					playlists.set(j + 1, plA);
				}
					
			}
		}
	}

	/**
	 * Goes through the lock so a new local row can't interleave with the merge of a running sync.
	 */
	public void addPlaylist(String playlistName, String playlistNameB5) {
		
		synchronized (lockSynPlaylist) {
			DBHelper.getInstance().addLocalPlaylist(playlistName, playlistNameB5);
		}
		
	}
	
	/**
	 * Local playlists are deleted outright along with their songs. User playlists stay as rows
	 * marked "delete" with every song marked too, so the next sync can upload the deletion.
	 */
	public void deletePlaylistById(String playlistId, String playlistType) {
		synchronized (lockSynPlaylist) {
			Log.i(TAG, "deletePlaylistById>>>playlistId=" + playlistId + ";playlistType=" + playlistType);
			// Marked before the type check, so both branches start from a "delete" mark.
			DBHelper.getInstance().updatePlaylistLastActionInList(
					playlistId, "delete");
			if (playlistType.equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
				Log.i(TAG, "deletePlaylistById>>>VALUE_PLAYLIST_TYPE_LOCAL, to delete...");
				DBHelper.getInstance().deletePlaylistInList(playlistId);
				DBHelper.getInstance().deleteSongsFromPlaylist(
						playlistId);
			} else if (playlistType.equals(Playlist.SYNC_PLAYLIST_TYPE_USER)) {
				DBHelper.getInstance().updateLastActionToAllSongsOfPlaylistById(
						playlistId, "delete");
			}
		}
		
	}

	/**
	 * If the default playlist row is missing, the id is null and addSongToPlaylistById returns
	 * without adding.
	 */
	public void addSongToDefaultPlaylist(Song song) {
		String playlistId = DBHelper.getInstance().getPlaylistIdByName(
				PLAYLIST_NAME_MY_DOWNLOADED_SONGS);
		addSongToPlaylistById(playlistId, song);
	}

	public void addSongToPlaylistByName(String playlistName, Song song) {
		String playlistId = DBHelper.getInstance().getPlaylistIdByName(
				playlistName);
		addSongToPlaylistById(playlistId, song);
	}

	/**
	 * Adds the song once per playlist. A duplicate that is still live is ignored, and one marked
	 * "delete" is revived as "add". Either change marks the playlist "update" so the next sync
	 * uploads it.
	 */
	public void addSongToPlaylistById(String playlistId, Song song) {
		if (playlistId == null
				|| song == null) {
			return;
		}

		synchronized (lockSynPlaylist) {
			Song existSong = DBHelper.getInstance().getSongFromPlaylist(
					playlistId, song.getSongID());
			if (existSong == null) {
				DBHelper.getInstance().addSongToPlaylist(playlistId, song);
				DBHelper.getInstance().updatePlaylistLastActionInList(
						playlistId, "update");
			} else {
				// A song already present with any other last action is left untouched and the
				// playlist is not marked.
				if ("delete".equals(
						existSong.getLastAction())) {
					DBHelper.getInstance().updateSongLastActionFromPlaylist(
							playlistId, song, "add");
					DBHelper.getInstance().updatePlaylistLastActionInList(
							playlistId, "update");
				}
			}
		}
		
	}
	
	/**
	 * A soft delete: the song stays in the playlist marked "delete" so the sync upload can carry
	 * it.
	 */
	public void deleteSongFromUserPlaylistById(String playlistId, Song song) {
		synchronized (lockSynPlaylist) {
			DBHelper.getInstance().updateSongLastActionFromPlaylist(playlistId,
					song, "delete");
			DBHelper.getInstance().updatePlaylistLastActionInList(playlistId, "update");
		}
	}
	
	/**
	 * Local playlists are never uploaded as deltas, so the row is removed at once. Songs with an
	 * id of zero or less are skipped.
	 */
	public void deleteSongFromLocalPlaylistById(String playlistId, Song song) {
		if (song.getSongID() > 0) {
			synchronized (lockSynPlaylist) {
				
				DBHelper.getInstance().deleteSongFromPlaylist(playlistId, String.valueOf(song.getSongID()));
				DBHelper.getInstance().updatePlaylistLastActionInList(playlistId, "update");
			}
			
		}
	}
	
	/**
	 * Returns null when no playlist has that id. Otherwise the row comes back with its songs
	 * attached.
	 */
	private Playlist findPlaylistWithSongs(String playlistId) {
		Playlist playlist = DBHelper.getInstance().findPlaylistById(
				playlistId);
		if (playlist != null) {
			List<Song> songs = DBHelper.getInstance().getSongsOfPlaylist(
					playlistId);
			playlist.setSongs(songs);
		}
		return playlist;
	}
	
	/**
	 * Returns every song row of the playlist, marked ones included, because the upload needs the
	 * delete marks. A null id gives null.
	 */
	private List<Song> findSongsOfPlaylist(String playlistId) {
		if (playlistId == null) {
			return null;
		} else {
			return DBHelper.getInstance().getSongsOfPlaylist(playlistId);
		}
	}
	
	public List<Song> findNormalSongsOfPlaylist(String playlistId) {
		if (playlistId == null) {
			return null;
		} else {
			return DBHelper.getInstance().getNormalSongsOfPlaylist(playlistId);
		}
	}
	
	/**
	 * Wraps the non-local playlists in an mrs_api envelope with fixed status, language, offset and
	 * size fields. total_size counts every entry passed in, local ones included.
	 */
	private void writeListOfPlaylistToFile(List<Playlist> listOfPlaylist, 
			String filePath) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<mrs_api>");
		sb.append("<status>success</status>");
		sb.append("<language>b5</language>");
		sb.append("<offset>0</offset>");
		sb.append("<size>1000</size>");
		sb.append("<total_size>").append(listOfPlaylist.size()).append("</total_size>");
		
		if (listOfPlaylist != null) {
			for (Playlist playlist : listOfPlaylist) {
				if (!Playlist.VALUE_PLAYLIST_TYPE_LOCAL.equals(playlist.getPlaylistType())) {
					sb.append(playlist.toWritableStringForPlaylist());
				}
			}
		}
		
		sb.append("</mrs_api>");
		
		String text = sb.toString();
		IOUtil.writeStringToFile(text, filePath);
	}
	private boolean isOnlineMode() {
		return SettingManager.getInstance().isOnlineMode();
	}
	
	/**
	 * Any failure is printed and rethrown. The finally block clears the busy flag even when the
	 * sync fails.
	 */
	public void syncPlaylist() throws Exception {
		// A sync requested while another is running is skipped and leaves that one's busy flag.
		synchronized (this) {
			if (isBusySynchronizing) {
				return;
			}
			isBusySynchronizing = true;
		}
		try {
			syncPlaylistGo();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			isBusySynchronizing = false;
		}
	}
	

	/**
	 * Runs in order: merge same-named remote user playlists into local ones, upload the list and
	 * changed user playlists, upload local playlists, then queue the download that later rebuilds
	 * the database through the callbacks.
	 */
	private void syncPlaylistGo() {
		
		// A sync requested while offline is skipped entirely.
		if (isOnlineMode() == false) {
			return;
		}
		
		// Taken before any upload, so edits made while this sync runs count as newer than the
		// server's copy during the merge.
		startSyncPlaylistTime = System.currentTimeMillis();
		
		String urlUploadListOfPlaylist = context.getMusicholicApplication().getPropertyBean()
				.getProperty("URL_API_uploadListOfPlaylist");
		String urlUploadUserPlaylist = context.getMusicholicApplication().getPropertyBean()
				.getProperty("URL_API_uploadUserPlaylist");
		String urlUploadLocalPlaylist = context.getMusicholicApplication().getPropertyBean()
				.getProperty("URL_API_uploadLocalPlaylist");
		
		List<Playlist> allPlaylists = findListOfAllPlaylist();
		// Both names refer to one list. Removing local playlists below therefore also removes them
		// from allPlaylists before it is written to file.
		List<Playlist> listOfPlaylist = allPlaylists;
		
		// Runs before songs are loaded, so a local playlist adopted by a remote one has its songs
		// re-keyed first and then loaded under the adopted id.
		checkAndFixNetworkListOfPlaylistWithCurrentOne(allPlaylists);
		
		List<Playlist> listOfLocalPlaylist = new ArrayList<Playlist>();
		
		if (allPlaylists != null) {
			for (Playlist playlist : allPlaylists) {
				if (playlist.getPlaylistType().equals(Playlist.SYNC_PLAYLIST_TYPE_USER)) {
					List<Song> songs = findSongsOfPlaylist(playlist.getPlaylistId());
					playlist.setSongs(songs);
				} else if (playlist.getPlaylistType().equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
					Log.w(TAG, "syncPlaylist>>>playlist.getPlaylistId()=" + playlist.getPlaylistId());
					
					List<Song> songs = findSongsOfPlaylist(playlist.getPlaylistId());
					playlist.setSongs(songs);
					listOfLocalPlaylist.add(playlist);
				}
				
			}
			
			//remove the local playlist which will be uploaded later.
			for (Playlist playlist : listOfLocalPlaylist) {
				// Local playlists go to their own upload URL below, so they are taken out of the
				// user upload list.
				listOfPlaylist.remove(playlist);
			}
		}
		
		// upload the list of playlist first.
		if (listOfPlaylist != null) {
			// The upload of the list file goes first. The same path later receives the downloaded
			// list.
			String path = FileStoreManager.getListOfPlaylistPath();
			writeListOfPlaylistToFile(allPlaylists, path);
			uploadFileReturnString(urlUploadListOfPlaylist, path);
			uploadAfterWritedPlaylistOfList(listOfPlaylist, urlUploadUserPlaylist);
		}
		
		// upload the local playlists here.
		if (listOfLocalPlaylist != null) {
			uploadAfterWritedPlaylistOfList(listOfLocalPlaylist, urlUploadLocalPlaylist);
		}
		
		// download the newest list of playlists.
		downloadPlaylist();
		
		// Cleared here as well as in syncPlaylist's finally block.
		isBusySynchronizing = false;
	}

	/**
	 * A local playlist whose name matches a remote user playlist takes on the remote entry's data.
	 * Its songs are re-keyed from the old local id to the id it holds after the copy, and marked
	 * "add". That remote entry is removed from the fetched list, so it can't match a second local
	 * playlist.
	 */
	private void checkAndFixNetworkListOfPlaylistWithCurrentOne(
			List<Playlist> currentPlaylists) {
		if (currentPlaylists == null) {
			return;
		}
		if (currentPlaylists.size() == 0) {
			return;
		}
		
		PlaylistSummary playlistSummary = context.getMusicholicApplication().getMusicholicApiManager()
				.loadPlaylistSummaryFromNetwork();
		if (playlistSummary == null) {
			return;
		}
		if (playlistSummary.getPlaylists() == null) {
			return;
		}
		if (playlistSummary.getPlaylists().size() == 0) {
			return;
		}
		
		List<Playlist> remotePlaylists = playlistSummary.getPlaylists();
		
		for (Playlist cpl : currentPlaylists) { // foreach playlist in sqlite
			if (cpl.getPlaylistType().equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL) == false) {
				continue;
			}
			
			Playlist existPlaylist = playlistSummary.getPlaylistByNameAndType(cpl.getPlaylistName(), 
					Playlist.SYNC_PLAYLIST_TYPE_USER);
			if (existPlaylist != null) {
				Log.w(TAG, "checkAndFixNetworkListOfPlaylistWithCurrentOne>>>existing remote playlist name=" + existPlaylist.getPlaylistName());
				
				// Removed before copying, so a later local playlist with the same name won't match
				// this remote entry again.
				remotePlaylists.remove(existPlaylist);
				String localId = cpl.getPlaylistId();
				cpl.copyDataFromPlaylist(existPlaylist);
				DBHelper.getInstance().updateLastActionAndIDOfAllSongsForPlaylist(localId, 
						"add", cpl.getPlaylistId());
			}
		}
		
	}

	/**
	 * Queues only the list download. Per-playlist tasks are queued from its success callback.
	 */
	private void downloadPlaylist() {
		Log.i(TAG, "downloadPlaylist>>>");
		if (isOnlineMode() == false) {
			return;
		}
		
		String url = context.getMusicholicApplication().getPropertyBean()
				.getProperty("URL_API_findListOfPlaylist");
		String sourceUrl = context.getMusicholicApplication().getMusicholicApiManager().
				addAdornParamToUrl(url);
		String destPath = FileStoreManager.getListOfPlaylistPath();
		
		Log.i(TAG, "downloadPlaylist>>>sourceUrl=" + sourceUrl);
		
		DownloadTask task = new DownloadTask(
				TASKNAME_LIST_OF_PLAYLIST,
				sourceUrl, destPath);
		downloadManager.addDownloadTask(task);
	}
	
	public void downloadBannerRunningTextList() {
		if (isOnlineMode() == false) {
			return;
		}
		
		String sourceUrl = null;
		String url = context.getMusicholicApplication().getPropertyBean()
				.getProperty("URL_API_bannerRunningTextList");
		// If the property is missing, the task is still queued, with a null source URL.
		if (url != null) {

			sourceUrl = context.getMusicholicApplication()
					.getMusicholicApiManager().addAdornParamToUrl(url);
			// The display width in pixels is sent so the server can size banner images, e.g.
			// "&width=720" on a 720-pixel-wide screen.
			int canvasWidth = context.getWindowManager().getDefaultDisplay().getWidth();
			sourceUrl = sourceUrl + "&width=" +
					canvasWidth;
		}
		
		String destPath = FileStoreManager.getListOfBannerRunningTextPath();

		DownloadTask task = new DownloadTask(TASKNAME_LIST_OF_BANNER,
				sourceUrl, destPath);
		downloadManager.addDownloadTask(task);
	}
	
	/**
	 * Returns null while offline. Otherwise it returns the uploader's raw response for the adorned
	 * URL.
	 */
	private String uploadFile(String url, String path) {

		if (isOnlineMode() == false) {
			return null;
		}
		
		String resultStr = null;
		url = context.getMusicholicApplication().getMusicholicApiManager()
				.addAdornParamToUrl(url);

		resultStr = uploader.uploadViaFileToHttp(url, path, UPLOAD_NAME,
				UPLOAD_ID);

		return resultStr;
	}

	/**
	 * An upload counts only if the response text contains "success" anywhere. A null URL, a blank
	 * path, offline mode or any other reply give null.
	 */
	private String uploadFileReturnString(String url, String filePath) {
		if (url == null
				|| filePath == null
				|| filePath.trim().equals("")) {
			return null;
		}

		String result = uploadFile(url, filePath);
		if (result == null
				|| result.indexOf("success") == -1) {
			return null;
		}
		return result;
	}
	private boolean uploadFileReturnBoolean(String url, String filePath) {
		String result = uploadFileReturnString(url, filePath);
		return result != null;
	}

	/**
	 * Writes each playlist to a file and uploads it one at a time, checking before each one that
	 * the app is still online. Upload results are not acted on.
	 */
	private void uploadAfterWritedPlaylistOfList(List<Playlist> listOfPlaylist,
			String urlUploadPlaylist) {
		
		if (listOfPlaylist != null
				&& listOfPlaylist.size() > 0) {
			for (Playlist playlist : listOfPlaylist) {
				if (isOnlineMode() == false) {
					return;
				}
				
				String playlistType = playlist.getPlaylistType();
				String playlistId = playlist.getPlaylistId();
				
				// Every playlist of a type writes to the same "temp" path. Each file is uploaded
				// before the next playlist overwrites it.
				playlistId = "temp";
				
				String filePath = null;
				if (playlistType
						.equals(Playlist.SYNC_PLAYLIST_TYPE_USER)) {
					// A user playlist is uploaded only if it carries a pending last, sharing or
					// subscribe action. Otherwise filePath stays null and nothing is sent.
					if (playlist.getLastAction() != null
							|| playlist.getLastSharingAction() != null
							|| playlist.getLastSubscribeAction() != null) {
						filePath = FileStoreManager
								.getUserPlaylistPath(playlistId);
						String playlistXml = playlist.toWritableStringForPlaylistWithSongs();
						IOUtil.writeStringToFile(playlistXml, filePath);
					}
				} else if (playlistType
						.equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
					filePath = FileStoreManager
							.getLocalPlaylistPath(playlistId);
					String playlistXml = playlist.toWritableStringForPlaylistWithSongs();
					IOUtil.writeStringToFile(playlistXml, filePath);
				}
				
				if (filePath != null) {
					Log.i(TAG, "BackendDownloader uploadPlaylistOfList>>>>path="
							+ filePath + " url=" + urlUploadPlaylist);
					uploadFileReturnBoolean(urlUploadPlaylist, filePath);
				}
			}
		}
	}

	/**
	 * Any exception from the handling removes the task and is swallowed, so one bad file does not
	 * stop the manager's other callbacks.
	 */
	@Override
	public void onDownloadStatusChanged(DownloadManager downloadManager,
			DownloadTask downloadTask, int oldStatus, int newStatus) {
		try {
			onDownloadStatusChangedGo(downloadManager, downloadTask,
					oldStatus, newStatus);
		} catch (Exception e) {
			if (downloadManager != null) {
				downloadManager.deleteDownloadTask(downloadTask, false);
			}
			e.printStackTrace();
		}
		
	}

	private void onDownloadStatusChangedGo(DownloadManager downloadManager,
			DownloadTask downloadTask, int oldStatus, int newStatus) throws Exception {
		
		// Going offline drops every queued task, including any per-playlist or END tasks of a sync
		// in progress.
		if (isOnlineMode() == false) {
			downloadManager.clearAllDownloadTasks(true);
			return;
		}
		
		// Prepare and success do the work; fail and error only remove the task.
		if (newStatus == DownloadTask.STATUS_PREPARE) { // prepare

			Log.i(TAG, "onDownloadStatusChanged>>>STATUS_PREPARE>>>downloadTask.getTaskName()="
					+ downloadTask.getTaskName());
			
			// The END marker carries no URL and is handled on prepare, not on success. It reads
			// cachePlaylistSummary, which the list-of-playlist success handler set.
			if (TASKNAME_LIST_OF_PLAYLIST_END
					.equals(downloadTask.getTaskName())) {
				
				Log.i(TAG, "onDownloadStatusChanged>>>TASKNAME_LIST_OF_PLAYLIST_END");
				
				synchronized (lockSynPlaylist) {
					if (SWITCH_SUPPORT_SYN_PLAYLIST) {
						isBusyRefreshingDB = true;
						
						List<Playlist> playlists = cachePlaylistSummary.getPlaylists();
						if (playlists != null) {
							Log.w(TAG,"onDownloadStatusChanged>>>playlists.size()="
									+ playlists.size());
							
							for (Playlist playlist : playlists) {
								
								String playlistType = playlist.getPlaylistType();
								String playlistName = playlist.getPlaylistName();
								Log.i(TAG,"onDownloadStatusChanged>>>in for>>>playlistName=" + playlistName + ",playlistType=" + playlistType);
								
								// Only user playlists are checked against the database. Other
								// types from the server are written as downloaded.
								if (Playlist.SYNC_PLAYLIST_TYPE_USER.equals(playlistType)) {
									Playlist existPlaylist;
									boolean isLocalPlaylist = false;
									existPlaylist = DBHelper.getInstance().
											findPlaylistByNameType(playlistName, 
													Playlist.SYNC_PLAYLIST_TYPE_USER);
									// If no user row has the name, a local row with the same name
									// is tried. If one is found, it is treated as the local copy
									// of this remote playlist.
									if (existPlaylist == null) {
										existPlaylist = DBHelper.getInstance().
												findPlaylistByNameType(playlistName, 
														Playlist.VALUE_PLAYLIST_TYPE_LOCAL);
										isLocalPlaylist = true;
									}
									
									if (existPlaylist != null) {
										long lastActionTimeForExistOne = 0;
										try {
											lastActionTimeForExistOne = Long.parseLong(existPlaylist.getLastActionTime());
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(TAG, "onDownloadStatusChanged>>>parseLong lastActionTime,e=" +e.toString());
										}
										// Example: a sync starts at 1000 ms and a playlist was
										// edited at 1500 ms. 1500 > 1000, so the database copy
										// with its songs replaces the downloaded entry. A time
										// that can't be parsed stays 0, so the downloaded one
										// wins.
										if (lastActionTimeForExistOne > this.startSyncPlaylistTime) {
											List<Song> songs = DBHelper.getInstance().getSongsOfPlaylist(existPlaylist.getPlaylistId());
											existPlaylist.setSongs(songs);
											
											// A matched local playlist takes the remote id and the
											// user type, so the refresh stores it as that remote
											// playlist.
											if (isLocalPlaylist) {
												existPlaylist.setPlaylistId(playlist.getPlaylistId());
												existPlaylist.setPlaylistType(Playlist.SYNC_PLAYLIST_TYPE_USER);
											}
											// Replaces the element through set, which leaves the
											// list's size unchanged while the for-each loop is
											// still walking it.
											playlists.set(playlists.indexOf(playlist), existPlaylist);
										}
									}
									
								}
							}
							Log.i(TAG,"onDownloadStatusChanged>>>refreshPlaylistDataToDB...");
							// Called even when the list is null, leaving the handling of a null
							// list to refreshPlaylistDataToDB.
							DBHelper.getInstance().refreshPlaylistDataToDB(
									playlists);
							Log.i(TAG,"onDownloadStatusChanged>>>refreshPlaylistDataToDB END!");
						} else {
							Log.w(TAG,"onDownloadStatusChanged>>>playlists is null");
							DBHelper.getInstance().refreshPlaylistDataToDB(
									playlists);
						}
						
					}
				}
				isBusyRefreshingDB = false;
				// Runs after the lock is released, so listeners that take the lock to read
				// playlists don't wait on this thread.
				fireOnListOfPlaylistUpdated();
			}
			
		} else if (newStatus == DownloadTask.STATUS_ERROR) {
			downloadManager.deleteDownloadTask(downloadTask, false);
			
		} else if (newStatus == DownloadTask.STATUS_FAIL) {
			downloadManager.deleteDownloadTask(downloadTask, false);
			
		} else if (newStatus == DownloadTask.STATUS_SUCCESS) { // success
			// The task is removed first, so it is gone even if parsing below fails.
			downloadManager.deleteDownloadTask(downloadTask, false);
			
			String taskName = downloadTask.getTaskName();
			String destPath = downloadTask.getDestPath();
			
			if (TASKNAME_LIST_OF_PLAYLIST.equals(taskName)) {
				if (SWITCH_SUPPORT_SYN_PLAYLIST) {

					PlaylistSummary playlistSummary = null;
					
					try {
						playlistSummary = (PlaylistSummary) musicholicXMLParser
								.parseObjectWithXML(destPath,
										PlaylistSummary.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// If the list file fails to parse, the cache keeps its previous value and no
					// per-playlist or END tasks are queued.
					if (playlistSummary == null) {
						return;
					}
					cachePlaylistSummary = playlistSummary;
					List<Playlist> playlists = playlistSummary.getPlaylists();
					if (playlists != null) {

						Log.w(TAG, "onDownloadStatusChangedGo>>>STATUS_SUCCESS playlists.size()=="
										+ playlists.size());

						// Mandatory and subscribed playlists are skipped, so their songs are not
						// fetched here.
						for (Playlist playlist : playlists) {
							if (Playlist.SYNC_PLAYLIST_TYPE_MANDATORY
									.equals(playlist.getPlaylistType())
									|| Playlist.SYNC_PLAYLIST_TYPE_SYSTEM_SUBSCRIBED
											.equals(playlist.getPlaylistType())
									|| Playlist.SYNC_PLAYLIST_TYPE_USER_SUBSCRIBED
											.equals(playlist.getPlaylistType())) {
								
								continue;
							}

							String tempTypePlaylistPath = FileStoreManager
									.getTempTypePlaylistPath(playlist
											.getPlaylistType());
							
							String url = null;
							// User playlists use the user songs endpoint. Every other type
							// reaching this point uses the system endpoint, with the playlist id
							// filled in and the code placeholder emptied.
							if (playlist
									.getPlaylistType()
									.equals(Playlist.SYNC_PLAYLIST_TYPE_USER)
									|| playlist.getPlaylistType()
											.equals(Playlist.SYNC_PLAYLIST_TYPE_USER_SUBSCRIBED)) {
								
								url = context.getMusicholicApplication().getPropertyBean().
										getProperty("URL_API_findUserSongsOfPlaylist");
								
								url = url.replace(
										"%%playlist_id%%", playlist.getPlaylistId());
								url = url.replace(
										"%%code%%", "");
								
							} else {
								url = context
										.getMusicholicApplication()
										.getPropertyBean()
										.getProperty("URL_API_findSystemSongsOfPlaylist");
								url = url.replace(
												"%%playlist_id%%",
												playlist.getPlaylistId());
								url = url.replace("%%code%%", "");
							}

							String sourceUrl = context
									.getMusicholicApplication()
									.getMusicholicApiManager()
									.addAdornParamToUrl(url);
							if (playlist.getPlaylistType().equals(Playlist.SYNC_PLAYLIST_TYPE_USER)) {
								Log.i(TAG, "sourceUrl>>>"+sourceUrl);
							}
							
							// The task name joins id and type, e.g. "42,3", so tasks for different
							// playlists are distinct.
							String tname = playlist.getPlaylistId() + "," +
										playlist.getPlaylistType();
							
							DownloadTask task = new DownloadTask(
									tname,
									sourceUrl, tempTypePlaylistPath);
							
							downloadManager.addDownloadTask(task);
						}

						// Queued after every per-playlist task. Its prepare callback starts the
						// merge.
						DownloadTask task = new DownloadTask(
								TASKNAME_LIST_OF_PLAYLIST_END,
								null, null);
						
						downloadManager.addDownloadTask(task);
					} else {

						Log.w(TAG, "onDownloadStatusChangedGo>>>STATUS_SUCCESS playlists is null");
					}
				}
				
			} else if (destPath.startsWith(
					FileStoreManager.getUserPlaylistDir())
					|| destPath.startsWith(
							FileStoreManager.getSystemPlaylistDir())) {
				
				// Handles per-playlist downloads identified by their destination lying under the
				// user or system playlist directory.
				Playlist playlist = null;
				try {
					playlist = (Playlist) musicholicXMLParser
							.parseObjectWithXML(destPath, Playlist.class);
					Log.i(TAG,
							"onDownloadStatusChanged>>>222>>>playlist.getPlaylistName()="
									+ playlist.getPlaylistName());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (playlist != null) {

					// Some responses carry only a user playlist id. That id is used and the type
					// set to user, so the lookup in the cache can match.
					if (playlist.getPlaylistId() == null) {
						if (playlist.getUserPlaylistId() != null) {
							playlist.setPlaylistId(playlist
									.getUserPlaylistId());
							playlist.setPlaylistType(Playlist.SYNC_PLAYLIST_TYPE_USER);
						}
					}
					
					// Songs are attached to the cached entry with the same id. Downloads whose
					// playlist isn't in the cache are dropped.
					Playlist cachedPlaylist = cachePlaylistSummary
							.getPlaylistById(playlist.getPlaylistId());
					
					if (cachedPlaylist != null) {
						cachedPlaylist.setSongs(playlist.getSongs());
					}
				}
			} else if (TASKNAME_LIST_OF_BANNER.equals(taskName)) {
				if (SWITCH_SUPPORT_SYN_BANNER) {
				
				
					Log.i(TAG,
							"onDownloadStatusChanged>>>TASKNAME_LIST_OF_BANNER>>>destPath="
									+ destPath);
					
					BannerRunningTextList bannerRunningTextList = null;
					try {
						bannerRunningTextList = (BannerRunningTextList) musicholicXMLParser
								.parseObjectWithXML(destPath, BannerRunningTextList.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (bannerRunningTextList != null) {
						List<BannerRunningText> listOfBannerRunningText = bannerRunningTextList.getBannerRunningTexts();
						if (listOfBannerRunningText != null) {
							
							Log.i(TAG,
									"onDownloadStatusChanged>>>TASKNAME_LIST_OF_BANNER>>>listOfBannerRunningText.size()="
											+ listOfBannerRunningText.size());
							
							// At most four banners are stored, one for each preference slot.
							for (int i = 0; i < listOfBannerRunningText.size() && i < 4; i++) {
								Banner banner = listOfBannerRunningText.get(i).
										getBanner();
								if (banner != null) {
									putBannerToSp(banner, i);
								} else {
									Log.e(TAG,
											"onDownloadStatusChanged>>>TASKNAME_LIST_OF_BANNER>>>banner is null,index="
													+ i);
								}
							}
							fireOnListOfBannersUpdated();
						} else {
							Log.i(TAG,
									"onDownloadStatusChanged>>>TASKNAME_LIST_OF_BANNER>>>listOfBannerRunningText is null");
						}
					}
				
				}
			} 
		}
	}

	/**
	 * Slot index i maps to the keys "banner(i+1).png" and "banner(i+1)_action"; index 0 gives
	 * "banner1.png" and "banner1_action". The index must be 0 to 3.
	 */
	private void putBannerToSp(Banner banner, int index) {
		String keyImage = null;
		String keyUrl = null;
		
		String[] keyImages = 
				new String[] {
				"banner1.png",
				"banner2.png",
				"banner3.png",
				"banner4.png",
				};
		
		String[] keyUrls = 
				new String[] {
				"banner1_action",
				"banner2_action",
				"banner3_action",
				"banner4_action"
				};
		keyImage = keyImages[index];
		keyUrl = keyUrls[index];
		// commit writes synchronously, so the listener fired after the loop reads the new values.
		SharedPreferences sp = context.getSharedPreferences("banners.sp", Context.MODE_PRIVATE);
		sp.edit().putString(keyImage, banner.getImage())
				 .putString(keyUrl, banner.getUrl())
				 .commit();
	}
	
	private boolean isBusyRefreshingDB = false;
	/**
	 * Exposed so callers can group their own playlist reads or writes with the ones made here and
	 * in the merge.
	 */
	public Object getLockSynPlaylist() {
		return lockSynPlaylist;
	}
	
	public void setPlaylistManagerListener(
			PlaylistManagerListener playlistUiUpdateListener) {
		this.playlistManagerListener = playlistUiUpdateListener;
	}
	
	/**
	 * Called on the thread that delivered the download callback, so listeners must switch threads
	 * themselves to touch views.
	 */
	private void fireOnListOfPlaylistUpdated() {
		if (this.playlistManagerListener != null) {
			this.playlistManagerListener.onListOfPlaylistUpdated(this);
		}
	}
	
	private void fireOnListOfBannersUpdated() {
		if (this.playlistManagerListener != null) {
			this.playlistManagerListener.onListOfBannersUpdated(this);
		}
	}


	public boolean checkAndAddDefaultPlaylist() {
		return checkAndAddPlaylist(this, PLAYLIST_NAME_MY_DOWNLOADED_SONGS, null);
	}

	public boolean checkAndAddPlaylist(String name) {
		return checkAndAddPlaylist(this, name, null);
	}

	/**
	 * Returns true when a playlist was added or a user playlist marked "delete" was revived as
	 * "update". It returns false when a local playlist with the name exists or a live user
	 * playlist holds it.
	 */
	private static boolean checkAndAddPlaylist(
			PlaylistAndBannerManager playlistAndBannerManager,
			String name, String nameB5) {
		boolean result = false;
		
		boolean isExistLocalType = playlistAndBannerManager
				.isExistPlaylistByNameAndType(name,
						Playlist.VALUE_PLAYLIST_TYPE_LOCAL);
		if (!isExistLocalType) {
			// check if exist the same playlist with type 3 but set last_action
			// is delete, if true, then update it to update.
			boolean isExistUserType = playlistAndBannerManager.isExistPlaylistByNameAndType(
					name, Playlist.SYNC_PLAYLIST_TYPE_USER);
			// A user playlist that exists but isn't marked deleted blocks adding a local one with
			// the same name.
			if (isExistUserType) {
				Playlist existPlaylist = DBHelper.getInstance().findPlaylistByNameType(
						name, Playlist.SYNC_PLAYLIST_TYPE_USER);
				// If the count said a row exists but the lookup returns null, it falls through and
				// a new local playlist is added.
				if (existPlaylist != null) {
					if ("delete".equals(
							existPlaylist.getLastAction())) {
						
						if (nameB5 == null) {
							DBHelper.getInstance().updatePlaylistLastActionInListByName(
									name, "update");
						} else {
							
							DBHelper.getInstance().updatePlaylistLastActionNNamesInListByName(
									name, "update", nameB5);
						}
						
						result = true;
					}
					return result;
				}
			}
			
			// Reached only when no local playlist has the name and no user playlist row was found
			// by the lookup.
			playlistAndBannerManager.addPlaylist(name, nameB5);
			result = true;
		}
		return result;
	}
	
}
