/*
 * Records playback and rating events on the device and later uploads them to the server in
 * batches. On each track change, it stores the first song played on each calendar day in shared
 * preferences and adds a database record for how long the previous song played.
 * sendFirstPlayedSongToServer shares that stored song at most once, using a Facebook token.
 * Play-log and rating records are written to a text file, uploaded, and deleted from the database
 * only after the server's response contains "success". init creates the single instance and
 * shutdown clears it, so getInstance returns null before init and after shutdown.
 */
package com.gt.musicholic.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.tools.log.Log;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.pojo.PropertyBean;
import com.gt.musicholic.pojo.api.common.PlayLogRecord;
import com.gt.musicholic.pojo.api.common.RatingRecord;
import com.gt.musicholic.pojo.api.common.Result;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.upload.Uploader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.gt.util.IOUtil;

public class SongLogManager {
	private static final String TAG = "SongLogManager";
	
	/**
	 * Passed as the duration when a song finishes; because it is not positive, updatePlayLogRecord
	 * stores -1 unchanged instead of converting it to seconds.
	 */
	private static final int PLAYBACK_END = -1;
	private static final String ISVIDEO = "N";
	private static final String SEPARATOR = ",";
	private static final String SEPARATOR_RECORD = "\n";
	private static final String SEPARATOR_TIME = ":";
	private static final String SEPARATOR_DAY = "-";
	private static final String SEPARATOR_PART = ":";
	
	public static final String UPLOAD_ID = "upload_id";
	public static final String UPLOAD_NAME = "upload_name";
	
	private static final String NEWLINE = "\n";
	
	private static SongLogManager instance;
	private MusicholicApplication application;
	/**
	 * In-memory month (0-based, from Date.getMonth) and day of month from the last check. The day
	 * starts at 0, which no real date has, so the first track change after startup always falls
	 * through to the preferences check.
	 */
	private int lastRequestSentMonth = 0;
	private int lastRequestSentDay = 0;

	private Uploader uploader = null;
	
	private SongLogManager(MusicholicApplication application) {
		this.application = application;
		uploader = new Uploader();
	}
	
	/**
	 * Only the first call creates the instance; later calls are ignored, even if they pass a
	 * different application.
	 */
	public static void init(MusicholicApplication application) {
		if (instance == null) {
			instance = new SongLogManager(application);
		}
	}
	
	public static SongLogManager getInstance() {
		return instance;
	}
	
	/**
	 * Only the static reference is cleared; callers that already hold the instance can still use
	 * it, and a later init builds a fresh one.
	 */
	public void shutdown() {
		Log.w(TAG, "shutdown>>>");
		instance = null;
	}
	
	private boolean isOnlineMode() {
		return SettingManager.getInstance().isOnlineMode();
	}

	/**
	 * A lastSong play time of zero or less produces no play-log record; only the current song
	 * takes part in the first-played-of-the-day check.
	 */
	public void logSongWhenTrackChanged(Song lastSong, Song currentSong,
			int lastSongPlayedTimeMilliSeconds) {

		if (currentSong != null) {
			int songId = currentSong.getSongID();
			judgeSaveFirstPlayedSong(songId);
		}

		if (lastSong != null && lastSongPlayedTimeMilliSeconds > 0) {
			String songId = String.valueOf(lastSong.getSongID());
			updatePlayLogRecord(songId, lastSongPlayedTimeMilliSeconds);
		}
	}
	
	/**
	 * Runs a two-stage check: the in-memory month/day stops repeated preference reads within a
	 * day, and the stored update time carries the answer across restarts. Only month and day are
	 * compared, not year. For example, the first track on day 5 of month 2 sets memory to (2,5);
	 * if the stored time has a different date, the song is saved, and later tracks that day skip
	 * both checks.
	 */
	private void judgeSaveFirstPlayedSong(int songId) {
		long curTime = System.currentTimeMillis();
		
		int[] convertedTime = convertDays(curTime);
		if (convertedTime[0] != lastRequestSentMonth 
				|| convertedTime[1] != lastRequestSentDay) {

			lastRequestSentMonth = convertedTime[0];
			lastRequestSentDay = convertedTime[1];
			
			int[] dbConvertedTime = convertDays(getFirstPlayedSongUpdateTime());
			if (lastRequestSentMonth != dbConvertedTime[0]
					|| lastRequestSentDay != dbConvertedTime[1]) {
				Log.i(TAG, "judgeSaveFirstPlayedSong>>>"+"this is the first played song, songId="+songId);
				saveFirstPlayedSong(songId, curTime);
			}
		}
	}

	private static final String SP_NAME_FIRST_PLAYED_SONG = "SP_NAME_FIRST_PLAYED_SONG_1";
	private static final String SP_KEY_FPS_SONG_ID = "SP_KEY_FPS_SONG_ID";
	private static final String SP_KEY_FPS_UPDATE_TIME = "SP_KEY_FPS_UPDATE_TIME";
	private static final String SP_KEY_FPS_SENT = "SP_KEY_FPS_SENT";
	
	private SharedPreferences getSpFirstPlayedSong() {
		return application.getSharedPreferences(SP_NAME_FIRST_PLAYED_SONG, 
				Context.MODE_PRIVATE);
	}
	
	private int getFirstPlayedSongId() {
		return getSpFirstPlayedSong().getInt(SP_KEY_FPS_SONG_ID, 0);
	}
	
	private long getFirstPlayedSongUpdateTime() {
		return getSpFirstPlayedSong().getLong(SP_KEY_FPS_UPDATE_TIME, 0);
	}
	
	private boolean isFirstPlayedSongSent() {
		return getSpFirstPlayedSong().getBoolean(SP_KEY_FPS_SENT, false);
	}
	
	/**
	 * Writing a new song also resets the sent flag to false, so each day's song becomes eligible
	 * for one upload.
	 */
	private void saveFirstPlayedSong(int songId, long updateTime) {
		getSpFirstPlayedSong().edit()
		.putInt(SP_KEY_FPS_SONG_ID, songId)
		.putLong(SP_KEY_FPS_UPDATE_TIME, updateTime)
		.putBoolean(SP_KEY_FPS_SENT, false)
		.commit();
	}
	
	private void saveFpsSentStatus(boolean isSent) {
		getSpFirstPlayedSong().edit()
		.putBoolean(SP_KEY_FPS_SENT, isSent)
		.commit();
	}
	
	/**
	 * Uses the default time zone; the month is 0-based and the day runs from 1 to 31, and the year
	 * is dropped.
	 */
	private int[] convertDays(long milliseconds) {
		Date date = new Date(milliseconds);
		int month = date.getMonth();
		int day = date.getDate();
		return new int[] {month, day};
	}
	
	/**
	 * The sent flag becomes true only after a successful server result. A missing token, a song ID
	 * of 0 or less, offline mode or a failed call leaves it false, so a later call retries.
	 * Exceptions are printed and swallowed.
	 */
	public void sendFirstPlayedSongToServer() {
		try {
			if (!isFirstPlayedSongSent()) {
				String facebookToken = null;
				
				int songId = getFirstPlayedSongId();
				boolean isSuccess = false;

				if (FacebookManager.getInstance() != null) {
					facebookToken = FacebookManager.getInstance().getFacebookAccessToken();
				}
				
				if (null != facebookToken && songId > 0) {
					Log.i(TAG, "run>>>"+"to shareFirstPlayedSong, songId="+songId);
					// Offline mode is not reported as a failure here; isSuccess simply stays
					// false.
					if (isOnlineMode()) {
						Result result = application.getMusicholicApiManager()
								.shareFirstPlayedSong(String.valueOf(songId), facebookToken);
						
						if(null != result && result.isStatusSuccess()) {
							isSuccess = true;
						}
					}
				} else {
					Log.w(TAG, "run>>>"+"fail to shareFirstPlayedSong, songId="+songId+",hasFacebookToken="+(facebookToken != null));
				}

				Log.i(TAG, "run>>>"+"shareFirstPlayedSong, isSuccess="+isSuccess);
				
				if (isSuccess) {
					saveFpsSentStatus(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Integer division truncates, so 2500 ms is stored as 2 s. Values of zero or below pass
	 * through unchanged, which keeps the PLAYBACK_END marker intact. The timestamp is stored as
	 * the epoch milliseconds converted to a string.
	 */
	private void updatePlayLogRecord(String songId, int playbackDurationInMilliSeconds) {
		Log.i(TAG, "updatePlayLogRecord>>>"+"songId="+songId+";playbackDurationInMilliSeconds="+playbackDurationInMilliSeconds);
		
		// Convert Milliseconds into Seconds
		int playbackDuration = playbackDurationInMilliSeconds;
		if (playbackDurationInMilliSeconds > 0) {
			playbackDuration = playbackDurationInMilliSeconds / 1000;
		}

		DBHelper.getInstance().addPlayLogRecord(songId, playbackDuration, String.valueOf(System.currentTimeMillis()));
	}
	
	public void logPlayLogRecordWhenEnd(String songId) {
		Log.i(TAG, "logPlayLogRecordWhenEnd>>>"+"songId="+songId);
		updatePlayLogRecord(songId, PLAYBACK_END);
	}
	
	/**
	 * Reads every pending record, writes them to one file, uploads it, and then deletes exactly
	 * the records it read, by ID. Any record added during the upload stays for the next call.
	 * Returns false when offline, when the list is empty, or when the write or upload fails; in
	 * each of these cases the database is left untouched.
	 */
	public boolean uploadPlayLogToServer() {
		boolean result = false;
		if (isOnlineMode()) {
			List<PlayLogRecord> list = DBHelper.getInstance().getPlayLogRecords();
			if (null == list || list.size() == 0) {
				Log.w(TAG, "uploadPlayLogToServer>>>"+" list is empty");
				return result;
			}
	
			String filePath = FileStoreManager.getPlayLogPath();
			StringBuffer sb = new StringBuffer();
	
			for (int i = 0; i < list.size(); i++) {
				PlayLogRecord record = list.get(i);
				String recordString = SongLogManager.convertPlayLogRecordToString(
						record.getSongId(), record.getTime(), record.getPlaybackDuration());
				sb.append(recordString);
			}
	
			boolean isSuccess = IOUtil.writeStringToFile(sb.toString(), filePath);
			if (!isSuccess) {
				Log.w(TAG, "uploadPlayLogToServer>>>writeStringToFile fail");
				return result;
			}
			
			String url = application.getPropertyBean().getProperty("URL_API_uploadPlayLog");
			isSuccess = uploadFileReturnBoolean(url, filePath);
			if (!isSuccess) {
				Log.w(TAG, "uploadPlayLogToServer>>>uploadFileReturnBoolean fail");
				return result;
			}
	
			// Deletion happens only after the upload has been confirmed; deleting earlier would
			// lose records whenever the upload fails.
			for (int i = 0; i < list.size(); i++) {
				PlayLogRecord record = list.get(i);
				int id = record.getID();
				DBHelper.getInstance().deletePlayLogRecord(id);
			}
	
			return true;
		}
		return result;
	}

	/**
	 * Deleting before adding keeps at most one rating record per song, so only the latest rating
	 * is uploaded. The rating is also copied into the downloaded-songs table and into the cached
	 * Song object, if one exists.
	 */
	public void updateRatingRecord(int songId, int rating) {
		Log.i(TAG, "updateRatingRecord>>>"+"songId="+songId+";rating="+rating);
		
		// Insert Or Update
		DBHelper.getInstance().deleteRatingRecordBySongId(songId);		
		DBHelper.getInstance().addRatingRecord(songId, rating, String.valueOf(System.currentTimeMillis()));
		
		// To Update DownloadedSongs
		DBHelper.getInstance().updateDownloadedSongRating(songId, rating);
		
		Song song = MediaManager.getInstance().getSongFromMap(songId);
		if (null != song) {
			song.setRating(rating);
		}
	}
	
	/**
	 * Follows the same write, upload, delete-by-ID sequence as uploadPlayLogToServer, but for
	 * rating records.
	 */
	public boolean uploadRatingRecordsToServer() {
		boolean result = false;
		if (isOnlineMode()) {
			List<RatingRecord> list = DBHelper.getInstance().getRatingRecords();
			if (null == list || list.size() == 0) {
				Log.w(TAG, "uploadRatingRecordsToServer>>>"+" list is empty");
				return result;
			}
	
			String filePath = FileStoreManager.getRatingPath();
			StringBuffer sb = new StringBuffer();
	
			for (int i = 0; i < list.size(); i++) {
				RatingRecord record = list.get(i);
				String recordString = SongLogManager.convertRatingRecordToString(record.getSongId(),
						record.getRating());
				sb.append(recordString);
			}
	
			boolean isSuccess = IOUtil.writeStringToFile(sb.toString(), filePath);
			if (!isSuccess) {
				Log.w(TAG, "uploadRatingRecordsToServer>>>writeStringToFile fail");
				return result;
			}
	
			String url = application.getPropertyBean().getProperty("URL_API_uploadRating");
			isSuccess = uploadFileReturnBoolean(url, filePath);
			if (!isSuccess) {
				Log.w(TAG, "uploadRatingRecordsToServer>>>uploadFileReturnBoolean fail");
				return result;
			}
	
			for (int i = 0; i < list.size(); i++) {
				RatingRecord record = list.get(i);
				int id = record.getID();
				DBHelper.getInstance().deleteRatingRecord(id);
			}
	
			return true;
		}
		return result;
	}
	
	/**
	 * Returns null in offline mode; otherwise it adds the API manager's extra URL parameters and
	 * returns the raw response from the uploader.
	 */
	private String uploadFile(String url, String filePath) {
		String responseAsString = null;

		if (isOnlineMode()) {
			url = application.getMusicholicApiManager().addAdornParamToUrl(url);
			Log.i(TAG, "uploadFile>>>url=" + url);
			responseAsString = uploader.uploadViaFileToHttp(url, filePath, UPLOAD_NAME, UPLOAD_ID);
		}

		return responseAsString;
	}
	
	private String uploadFileReturnString(String url, String filePath) {
		// A null URL, a null file path or a blank file path skips the upload and counts as
		// failure.
		if (null == url || null == filePath || filePath.trim().equals("")) {
			return null;
		}

		String responseAsString = uploadFile(url, filePath);
		if (null == responseAsString) {
			return null;
		}

		// Success means only that the text "success" appears anywhere in the response; no other
		// parsing is done.
		if (responseAsString.indexOf("success") == -1) {
			return null;
		}

		return responseAsString;
	}
	
	private boolean uploadFileReturnBoolean(String url, String filePath) {
		String responseAsString = uploadFileReturnString(url, filePath);
		return responseAsString != null;
	}

	/**
	 * Falls back to the current time when the stored time is not a valid long or is 0, so a
	 * malformed record still uploads with a timestamp rather than failing.
	 */
	private static String convertPlayLogRecordToString(String songId, String time, int playbackDuration) {
		long milliseconds = 0;
		try {
			milliseconds = Long.parseLong(time);
		} catch (Exception e) {
			Log.e(TAG, "convertPlayLogRecordToString>>>" + "e="+e.toString());
			e.printStackTrace();
		}
		if (milliseconds == 0) {
			milliseconds = System.currentTimeMillis();
		}
		
		String platform = PropertyBean.getPlatform();
		String isVideo = ISVIDEO;
		String playTimeFormated = formatTime(milliseconds);
		
		String result = convertPlayLogRecordToString(songId, platform, isVideo, playTimeFormated, 
				playbackDuration);
		
		return result;
	}
	
	/**
	 * Produces one newline-terminated line, for example "123,<platform>,N,<formatted time>,45".
	 * The isVideo field is always "N" here.
	 */
	private static String convertPlayLogRecordToString(String songId, String platform, String isVideo, 
			String playTimeFormated, int playbackDuration) {
		// songId,platform,isVideo,yyyy-M-d H:m:s,playbackDuration
		StringBuffer sbLog = new StringBuffer();
		sbLog.append(songId);
		sbLog.append(SEPARATOR);
		sbLog.append(platform);
		sbLog.append(SEPARATOR);
		sbLog.append(isVideo);
		sbLog.append(SEPARATOR);
		sbLog.append(playTimeFormated);
		sbLog.append(SEPARATOR);
		sbLog.append(playbackDuration);
		sbLog.append(SEPARATOR_RECORD);

		return sbLog.toString();
	}
	
	/**
	 * Produces a line such as "42:5" followed by a newline, for song 42 with rating 5.
	 */
	private static String convertRatingRecordToString(int songId, int rating) {
		// songId:rating
		StringBuffer sbLog = new StringBuffer();
		sbLog.append(songId);
		sbLog.append(SEPARATOR_PART);
		sbLog.append(rating);
		sbLog.append(NEWLINE);

		return sbLog.toString();
	}
	
	/**
	 * Adds 1 to Calendar.MONTH because it is 0-based. No field is zero-padded, so 09:07:03 is
	 * written as "9:7:3". The default time zone and locale calendar are used.
	 */
	public static String formatTime(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		sb.append(SEPARATOR_DAY);
		sb.append(calendar.get(Calendar.MONTH)+1);
		sb.append(SEPARATOR_DAY);
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
		sb.append(" ");
		sb.append(calendar.get(Calendar.HOUR_OF_DAY));
		sb.append(SEPARATOR_TIME);
		sb.append(calendar.get(Calendar.MINUTE));
		sb.append(SEPARATOR_TIME);
		sb.append(calendar.get(Calendar.SECOND));
		
		return sb.toString();
	}
	
}
