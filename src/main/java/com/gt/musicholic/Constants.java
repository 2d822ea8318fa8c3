/*
 * Shared string keys and numeric codes used across the app: extra and preference keys, preference
 * file names, page and tab names, broadcast actions and play-mode values. Nearly every member is a
 * literal, so the compiler copies its value into each user, and changing one means rebuilding
 * every class that reads it. Only PATH_LOCAL_IMAGE_LIBRARY runs code, calling FileStoreManager
 * when the class is first initialized. The stored string is the value, not the constant's name, so
 * renaming a constant is harmless but editing its value cuts it off from data already saved under
 * the old text.
 */
package com.gt.musicholic;

import com.gt.musicholic.manager.FileStoreManager;

public class Constants {
	public static final String KEY_CODE = "code";
	public static final String KEY_ENCRYPTED_MSISDN = "KEY_ENCRYPTED_MSISDN";

	/** 下载歌曲和未被下载的歌曲版本还是完整版 */
	public static final String KEY_IS_FULL_SONG = "KEY_IS_FULL_SONG";

	/** album */
	public static final String KEY_ALBUM_NAME = "album_name";
	/** album */
	public static final String KEY_ALBUM_NO_EXIST = "KEY_ALBUM_NO_EXIST";
	public static final String KEY_MORE_TEXT = "more_text";
	/** artist */
	public static final String KEY_ARTIST_NAME = "artist_name";
	/** 播放器，是否在播放状态 */
	public static final String KEY_IS_IN_PLAYING = "KEY_IS_IN_PLAYING";
	/** Auto exit video rating ui */
	public static final String KEY_AUTO_EXIT_RATINGUI = "KEY_AUTO_EXIT_RATINGUI";
	/** BeanManager */
	public static final String KEY_BEANMANAGER = "KEY_BEANMANAGER";
	public static final String KEY_BROWSE_ITEM = "KEY_BROWSE_ITEM";
	public static final String KEY_BROWSE_PAGE_URL = "KEY_BROWSE_PAGE_URL";
	public static final String KEY_CACHE_DATA1 = "KEY_CACHE_DATA1";
	public static final String KEY_CACHE_DATA2 = "KEY_CACHE_DATA2";
	public static final String KEY_CACHE_DATA3 = "KEY_CACHE_DATA3";
	public static final String KEY_CACHE_DATA_RECOMMENDATION = "KEY_CACHE_DATA_RECOMMENDATION";
	public static final String KEY_CAN_SUBSCRIBE = "KEY_CAN_SUBSCRIBE";
	public static final String KEY_CLEAR_OLD_INPUT = "KEY_CLEAR_OLD_INPUT";
	public static final String KEY_DYNAMIC_RADIO = "KEY_DYNAMIC_RADIO";
	/**
	 * Lower-case values such as "gender" are the real keys, and lookups are case-sensitive, so the
	 * value must match exactly what the other side writes or reads.
	 */
	public static final String KEY_GENDER = "gender";
	public static final String KEY_GENRE = "genre";
	public static final String KEY_INPUT = "KEY_INPUT";
	public static final String KEY_INPUT_FILLKEY = "key_input_fillkey";
	public static final String KEY_IS_FROM_NOW_PLAYING = "KEY_IS_FROM_NOW_PLAYING";
	public static final String KEY_IS_FROM_NOW_PLAYING_VIA_ARTIST = "KEY_IS_FROM_NOW_PLAYING_VIA_ARTIST";
	/** Handle event? */
	public static final String KEY_IS_HANDLE_EVENT = "KEY_IS_HANDLE_EVENT";
	public static final String KEY_LIBRARY_FIRST_PAGE = "KEY_LIBRARY_FIRST_PAGE";
	public static final String KEY_LIBRARY_IS_MV = "KEY_LIBRARY_IS_MV";
	public static final String KEY_MORE = "more";
	public static final String KEY_MV_DATA_URL = "mv_data_url";
	public static final String KEY_MVLIST_CODE = "mvlist_code";
	public static final String KEY_MVLIST_ID = "mvlist_id";
	public static final String KEY_MVLIST_NAME = "mvlist_name";
	public static final String KEY_MVLIST_TYPE = "mvlist_type";
	public static final String KEY_MV_NAME = "mv_name";
	public static final String KEY_MV_SAVED = "mv_saved";
	public static final String KEY_NEWS_TITLE = "news_title";
	/** Picture download or not */
	public static final String KEY_NO_DOWNLOAD_USERICON = "KEY_NO_DOWNLOAD_USERICON";
	/** Handle event pojo/object? */
	public static final String KEY_OBJECT_ITEM = "KEY_OBJECT_ITEM";
	public static final String KEY_OBJECT_POJO = "KEY_OBJECT_POJO";
	public static final String KEY_OFFSET = "KEY_OFFSET";
	public static final String KEY_ONLINE_FETCH = "KEY_ONLINE_FETCH";
	/** **Intent data Key**** */
	public static final String KEY_PARAM_URL = "url";
	public static final String KEY_PLAYER_CONTROL = "player_control";
	public static final String KEY_PLAYLIST_ID = "playlist_id";
	public static final String KEY_PLAYLIST_LAST_SHARING_ACTION = "playlist_last_sharing_action";
	public static final String KEY_PLAYLIST_NAME = "playlist_name";
	public static final String KEY_PLAYLIST_OWNER = "playlist_owner";
	public static final String KEY_PLAYLIST_TYPE = "playlist_type";
	public static final String KEY_RATING = "rating";
	public static final String KEY_SEARCHBOX_GENRE = "searchbox_genre";
	public static final String KEY_SEARCHBOX_URL = "KEY_SEARCHBOX_URL";
	public static final String KEY_SEARCH_KEYWORD = "search_keyword";
	public static final String KEY_SETTING_AUTO_DOWNLOAD = "setting_auto_download";
	/** settings */
	public static final String KEY_SETTING_MEMORY_PERCENT = "key_setting_memory_percent";
	public static final String KEY_SETTING_PREFER_LANGUAGE = "key_setting_prefer_language";
	public static final String KEY_SIZE = "KEY_SIZE";
	public static final String KEY_SONG_ID = "song_id";
	public static final String KEY_SONG_LETTER = "song_letter";
	public static final String KEY_SONG_NAME = "song_name";
	public static final String KEY_SONG_TYPE = "type";
	public static final String KEY_TIP = "tip";
	public static final String KEY_TITLE = "title";
	/**
	 * Shares the value "url" with KEY_PARAM_URL.
	 */
	public static final String KEY_URL = "url";
	public static final String KEY_USER_ICONPATH = "user_iconPath";
	public static final String KEY_USER_MSISDN = "user_msisdn";
	public static final String KEY_USER_MYSTATUS = "user_myStatus";
	public static final String KEY_USER_NICKNAME = "user_nickname";
	public static final String KEY_USE_CACHEDATA = "KEY_USE_CACHEDATA";
	public static final String KEY_VECTOR_SONGLIST = "vector_songList";
	/** Song exist or not */
	public static final String KEY_VECTOR_SONGLIST_NOT_EXIST = "vector_songList_notExist";

	/**
	 * The unit is not stated here; it is fixed by whichever code reads the value.
	 */
	public static final int LOADING_IMAGE_MIN_DELAY = 200;
	/**
	 * NONINT and NO_ID are both -1, so a -1 cannot show which of the two sentinels was meant.
	 */
	public static final int NONINT = -1;
	public static final int NO_ID = -1;
	public static final String PAGENAME_LIBRARY = "PAGENAME_LIBRARY";
	/**
	 * A compile-time boolean, like ENABLE_DEBUG, so a branch on it is settled when users are
	 * compiled, and flipping it has no effect until they are rebuilt.
	 */
	public static final boolean PRODUCTION = true;
	/**
	 * Equal to VIEW_INDICATOR_NOW_PLAYING (100), but they belong to different families, and
	 * checking one against the other would match by accident.
	 */
	public static final int REQUEST_CODE_MORE = 100;
	/**
	 * The four view indicators are distinct multiples of 100 (100, 200, 300, 400), so a switch
	 * over them has no overlapping cases.
	 */
	public static final int VIEW_INDICATOR_BACK = 200;
	public static final int VIEW_INDICATOR_NOW_PLAYING = 100;
	public static final int VIEW_INDICATOR_SWITCH_MV = 300;
	public static final int VIEW_INDICATOR_PLAYLIST = 400;
	public static final int ZERO = 0;
	public static final String PAGENAME_LIBRARY_ALBUM_PLAY_LIST = "PAGENAME_LIBRARY_ALBUM_PLAY_LIST";
	/**mySong tab*/
	public static final String PAGENAME_MYSONG = "PAGENAME_MYSONG";
	public static final String PAGENAME_MYSONG_DOWNLOADED_SONGS = "PAGENAME_MYSONG_DOWNLOADED_SONGS";
	public static final String PAGENAME_MYSONG_DOWNLOADED_SONGS_ALBUM = "PAGENAME_MYSONG_DOWNLOADED_SONGS_ALBUM";
	public static final String PAGENAME_MYSONG_DOWNLOADED_SONGS_ARTIST = "PAGENAME_MYSONG_DOWNLOADED_SONGS_ARTIST";
	public static final String PAGENAME_MYSONG_DOWNLOADED_SONGS_SONG = "PAGENAME_MYSONG_DOWNLOADED_SONGS_SONG";
	public static final String PAGENAME_MYSONG_MY_DOWNLOADING = "PAGENAME_MYSONG_MY_DOWNLOADING";
	public static final String PAGENAME_MYSONG_MY_PLAYLIST = "PAGENAME_MYSONG_MY_PLAYLIST";
	/**NP*/
	public static final String PAGENAME_NOW_PLAYING = "PAGENAME_NOW_PLAYING";
	public static final String PAGENAME_NOW_PLAYING_ALBUM = "PAGENAME_NOW_PLAYING_ALBUM";
	public static final String PAGENAME_NOW_PLAYING_ARTIST = "PAGENAME_NOW_PLAYING_ARTIST";
	public static final String PAGENAME_NP_PLAYLIST = "PAGENAME_NP_PLAYLIST";
	public static final String PAGENAME_OFFLINE_MODE = "PAGENAME_OFFLINE_MODE";
	public static final String PAGENAME_PLAYTOO = "PAGENAME_PLAYTOO";
	public static final String PAGENAME_SEARCH = "PAGENAME_SEARCH";
	public static final String PAGENAME_SEARCH_ALBUM = "PAGENAME_SEARCH_ALBUM";
	public static final String PAGENAME_SEARCH_ARTIST = "PAGENAME_SEARCH_ARTIST";
	public static final String PAGENAME_SEARCH_SONGS = "PAGENAME_SEARCH_SONGS";
	/** Setting */
	public static final String PAGENAME_SETTINGS = "PAGENAME_SETTINGS";
	public static final String PAGENAME_SETTINGS_MEMORY_SETTINGS = "PAGENAME_SETTINGS_MEMORY_SETTINGS";
	public static final String PAGENAME_SETTINGS_USER_TIP = "PAGENAME_SETTINGS_USER_TIP";
	/**
	 * Integer play modes 0, 1 and 2 have string counterparts in VALUE_PLAYTYPE_NORMAL, _ORDER and
	 * _RANDOM; VALUE_PLAYTYPE_KEEP has no integer partner.
	 */
	public static final int PLAYTYPE_NORMAL = 0;
	public static final int PLAYTYPE_ORDER = 1;
	public static final int PLAYTYPE_RANDOM = 2;
	/**
	 * Banner keys hold file names (e.g. "banner1.png"); each is paired with a SPKEY_BANNERn_ACTION
	 * key of the same number.
	 */
	public static final String SPKEY_BANNER1 = "banner1.png";
	public static final String SPKEY_BANNER2 = "banner2.png";
	public static final String SPKEY_BANNER3 = "banner3.png";
	public static final String SPKEY_BANNER4 = "banner4.png";
	public static final String URL_PHOTO_PREFIX = "";
	/**
	 * Operation and status words kept as plain lower-case text for string comparison.
	 */
	public static final String TEXT_ADD = "add";
	public static final String TEXT_DELETE = "delete";
	public static final String TEXT_UPDATE = "update";
	public static final String STATUS_SUCCESS = "success";
	/**
	 * Not a compile-time constant, so each read goes through this class, and the first access to
	 * Constants runs FileStoreManager.getImageCacheFolderPath(). The result is fixed for the life
	 * of the loaded class. If that call throws, class initialization fails with
	 * ExceptionInInitializerError, and every later access to Constants fails with
	 * NoClassDefFoundError.
	 */
	public static final String PATH_LOCAL_IMAGE_LIBRARY = FileStoreManager.getImageCacheFolderPath();
	/**
	 * Broadcast actions are prefixed with the package name, as is BROADCAST_ACTION_SESSION_EXPIRE
	 * below; sender and receiver must use the same full string.
	 */
	public static final String BROADCAST_PLAY_FULL_SONG_OR_PREVIEW = "com.gt.musicholic.BROADCAST_PLAY_FULL_SONG_OR_PREVIEW";
	public static final String SPKEY_FACEBOOK_APP_ID = "SPKEY_FACEBOOK_APP_ID";
	public static final String VALUE_PLAYTYPE_NORMAL = "value_playtype_normal";
	public static final String VALUE_PLAYTYPE_ORDER = "value_playtype_order";
	public static final String VALUE_PLAYTYPE_RANDOM = "value_playtype_random";
	/**
	 * An alias rather than a new key: both names resolve to "playlist_last_sharing_action".
	 */
	public static final String KEY_PLAYLIST_SHARING_ACTION = KEY_PLAYLIST_LAST_SHARING_ACTION;
	public static final String KEY_GOTO_PLAYLIST = "goto_playlist";
	public static final String VALUE_PLAYTYPE_KEEP = "value_playtype_keep";
	/**
	 * Id keys share one lower-case "id_" pattern; only KEY_ID_NEWS carries the KEY_ prefix in its
	 * name, which does not change its value.
	 */
	public static final String KEY_ID_NEWS = "id_news";
	public static final String ID_USER = "id_user";
	public static final String ID_SONG = "id_song";
	public static final String ID_MV = "id_mv";
	public static final String ID_ALBUM = "id_album";
	public static final String ID_ARTIST = "id_artist";

	/**
	 * Action keys for the four banners, numbered to match the SPKEY_BANNERn file-name keys.
	 */
	public static final String SPKEY_BANNER1_ACTION = "banner1_action";
	public static final String SPKEY_BANNER2_ACTION = "banner2_action";
	public static final String SPKEY_BANNER3_ACTION = "banner3_action";
	public static final String SPKEY_BANNER4_ACTION = "banner4_action";
	/**
	 * The language preference is stored under this key, with SPVALUE_LANGUAGE_EN, _CN or _HK as
	 * its value; any other stored text matches none of the three.
	 */
	public static final String SPKEY_LANGUAGE = "SPKEY_LANGUAGE";
	public static final String SPVALUE_LANGUAGE_EN = "en";
	public static final String SPVALUE_LANGUAGE_CN = "gb";
	public static final boolean ENABLE_DEBUG = false;
	public static final String SPKEY_FIRST_LOGIN = "SPKEY_FIRST_LOGIN";
	public static final String EMPTY = "";
	public static final String SPKEY_LAST_LOGIN_DB_NAME = "SPKEY_LAST_LOGIN_DB_NAME";
	/**
	 * Five tab ids whose values equal their constant names, the same pattern the PAGENAME_
	 * constants follow.
	 */
	public static final String TAB_ID_PLAYTOO = "TAB_ID_PLAYTOO";
	public static final String TAB_ID_LIBRARY = "TAB_ID_LIBRARY";
	public static final String TAB_ID_SEARCH = "TAB_ID_SEARCH";
	public static final String TAB_ID_MYSONG = "TAB_ID_MYSONG";
	public static final String TAB_ID_SETTING = "TAB_ID_SETTING";
	public static final String SPKEY_LAST_USER_NAME = "SPKEY_LAST_USER_NAME";
	public static final String SPKEY_LAST_USER_PWD = "SPKEY_LAST_USER_PWD";
	/**
	 * Names of preference files, as opposed to keys inside them; banner entries go with
	 * SP_BANNERS, and other SPKEY_ keys must be read from the same file they were written to.
	 */
	public static final String SP_DEFAULT = "default_1.sp";
	public static final String SP_BANNERS = "banners.sp";
	public static final String SPVALUE_LANGUAGE_HK = "b5";
	/**
	 * Same text as Boolean.toString(true) and Boolean.toString(false), so flags saved as strings
	 * can be compared against these.
	 */
	public static final String TEXT_TRUE = "true";
	public static final String TEXT_FALSE = "false";
	/****************************Setting ****************************/


	public static final String SPKEY_FREE_TRIAL_ACCOUNT_HAS_DESTROY = "SPKEY_IS_MEMBER_USER";
	public static final String SPKEY_SETTING_SHARE_PLAYTOO = "SPKEY_SETTING_SHARE_PLAYTOO";
	public static final String SPKEY_SETTING_SYNC_PLAYLIST = "SPKEY_SETTING_SYNC_PLAYLIST";
	public static final String SPKEY_SETTING_AUTO_SHARE = "auto_share";
	/**
	 * The value is kept exactly as spelled, since changing it would leave earlier saved settings
	 * under the old key.
	 */
	public static final String SPKEY_SETTING_CD_SPINING = "setting_cd_spining";
	public static final String SPKEY_SETTING_FONT_SIZE = "setting_font_size";
	public static final String SPKEY_SETTING_MODE = "setting_mode";
	/**
	 * Two separate keys: one for the maximum storage setting and one for its index, which must be
	 * kept in step by the code that writes them.
	 */
	public static final String SPKEY_SETTING_MEMORY_MAXIMUM_STORAGE = "setting_memory_maximum_storage";
	public static final String SPKEY_SETTING_MEMORY_MAXIMUM_STORAGE_INDEX = "setting_memory_maximum_storage_index";

	public static final String BROADCAST_ACTION_SESSION_EXPIRE = "com.gt.musicholic.session_expire";

	public static final String SPKEY_LAST_CHECK_isHasNonApplePlan = "SPKEY_LAST_CHECK_isHasNonApplePlan"; // 上一次本地校验用户是否有非Apple支付方式的套餐（true/false）

	public static final String KEY_PLAYLIST_SHARED = "playlist_shared";
	/**
	 * Mixed case "playlist_CODE" is part of the key and must be matched exactly, unlike the all
	 * lower-case KEY_CODE value "code".
	 */
	public static final String KEY_PLAYLIST_CODE = "playlist_CODE";
}
