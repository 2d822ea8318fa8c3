/*
 * Keeps the client's configuration: string key constants, a per-instance table mapping those keys
 * to values read from "key:value" lines, and static helpers that build fixed server request URLs.
 * Values come in through readFromVector, which splits each line at its first colon, and go out
 * through getProperty. Proxy settings are static and shared by every instance, and createHttpProxy
 * must run before getProxy returns anything but null. Version name, sid and msisdn are plain
 * per-instance fields, separate from the table.
 */
package com.gt.musicholic.pojo;

import com.common.tools.log.Log;
import com.gt.musicholic.manager.MusicholicApiManager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PropertyBean {
	private static final String TAG = "PropertyBean";
	
	/**
	 * Each key constant is a lookup key for getProperty. Its string, not the field name, must
	 * appear left of the colon in a property line, so changing the string breaks lookups.
	 */
	public static final String URL_API_login = "URL_API_login";
	public static final String URL_API_login_non_CSL_user = "URL_API_login_non_CSL_user";

	public static final String URL_API_login_by_udid = "URL_API_login_by_udid";
	public static final String URL_API_version = "URL_API_version";
	public static final String URL_API_download_new_version = "URL_API_download_new_version";
	public static final String URL_API_register = "URL_API_register";
	public static final String URL_API_iPhone_register = "URL_API_iPhone_register";
	public static final String URL_API_iPhone_free_register = "URL_API_iPhone_free_register";
	public static final String URL_API_is_CSL_user = "URL_API_is_CSL_user";
	public static final String URL_API_non_CSL_check_card_number = "URL_API_non_CSL_check_card_number";
	public static final String URL_API_non_CSL_register_step1 = "URL_API_non_CSL_register_step1";
	public static final String URL_API_non_CSL_register_step2 = "URL_API_non_CSL_register_step2";
	public static final String URL_API_non_CSL_register_free_trial = "URL_API_non_CSL_register_free_trial";
	public static final String URL_API_non_CSL_account_activate= "URL_API_non_CSL_account_activate";
	public static final String URL_API_is_internal_network= "URL_API_is_internal_network";
	// SMS Auto redirect
	public static final String URL_API_get_activation_code_by_token = "URL_API_get_activation_code_by_token";
	public static final String URL_API_send_sms= "URL_API_send_sms";

	public static final String URL_API_get_user_subription_info= "URL_API_get_user_subription_info";
	public static final String URL_API_get_user_card_info = "URL_API_get_user_card_info";
	public static final String URL_API_get_album_image_by_song_id = "URL_API_get_album_image_by_song_id";
	
	public static final String URL_API_get_iPhone_product_list = "URL_API_get_iPhone_product_list";
	
	
	public static final String URL_API_CSL_plans = "URL_API_CSL_plans";
	public static final String URL_API_non_CSL_plans = "URL_API_non_CSL_plans";
	public static final String URL_API_register_CSL_plan = "URL_API_register_CSL_plan";
	public static final String URL_API_register_CSL_plan_free_trial = "URL_API_register_CSL_plan_free_trial";
	public static final String URL_API_resend_activation = "URL_API_resend_activation";
	
	public static final String URL_API_getUserInfo = "URL_API_getUserInfo";
	public static final String URL_API_updateUserInfo = "URL_API_updateUserInfo";
	public static final String URL_API_updateUserInfoWithPicture = "URL_API_updateUserInfoWithPicture";
	public static final String URL_API_get_artist_image = "URL_API_get_artist_image";
	
	public static final String URL_API_getMusicHolic = "URL_API_getMusicHolic";
	public static final String URL_API_bannerRunningTextList = "URL_API_bannerRunningTextList";
	public static final String URL_API_getChartList = "URL_API_getChartList";
	public static final String URL_API_getChartMvlist = "URL_API_getChartMvlist";
	public static final String URL_API_fulltextSearchArtist = "URL_API_fulltextSearchArtist";
	public static final String URL_API_fulltextSearchArtistByGenre = "URL_API_fulltextSearchArtistByGenre";
	public static final String URL_API_fulltextSearchSong = "URL_API_fulltextSearchSong";
	public static final String URL_API_fulltextSearchSongByGenre = "URL_API_fulltextSearchSongByGenre";
	public static final String URL_API_fulltextSearchAlbum = "URL_API_fulltextSearchAlbum";
	public static final String URL_API_fulltextSearchUser = "URL_API_fulltextSearchUser";
	public static final String URL_API_findArtistByTypeAndGender = "URL_API_findArtistByTypeAndGender";
	public static final String URL_API_findArtistsByGenre = "URL_API_findArtistsByGenre";
	public static final String URL_API_findListOfPlaylist = "URL_API_findListOfPlaylist";
	public static final String URL_API_findSongsByAlbum = "URL_API_findSongsByAlbum";
	public static final String URL_API_findAlbumByArtist = "URL_API_findAlbumByArtist";
	public static final String URL_API_findSongsByArtist = "URL_API_findSongsByArtist";
	/**
	 * Unlike its neighbours, this key's string differs from the field name, so property lines must
	 * use the shorter name for getProperty to find it.
	 */
	public static final String URL_API_findNoAlbumSongsByArtist = "URL_API_findNoAlbumSongs";
	public static final String URL_API_findSystemSongsOfPlaylist = "URL_API_findSystemSongsOfPlaylist";
	public static final String URL_API_findUserSongsOfPlaylist = "URL_API_findUserSongsOfPlaylist";
	public static final String URL_API_findSystemMvsOfMvlist = "URL_API_findSystemMvsOfMvlist";
	public static final String URL_API_findMvsByArtist = "URL_API_findMvsByArtist";
	public static final String URL_API_findWhatPeopleAreListening = "URL_API_findWhatPeopleAreListening";
	public static final String URL_API_findPlalistUpdated = "URL_API_findPlalistUpdated";
	public static final String URL_API_findActiveUsers = "URL_API_findActiveUsers";
	public static final String URL_API_findSpecialSelectedUsers = "URL_API_findSpecialSelectedUsers";
	public static final String URL_API_findListOfSharedPlaylist = "URL_API_findListOfSharedPlaylist";
	/** 查找歌手专区的歌曲*/
	public static final String URL_API_artistSharedPlaylist = "URL_API_artistSharedPlaylist";
	public static final String URL_API_artistSharedPlaylist_All = "URL_API_artistSharedPlaylist_All";
	public static final String URL_API_lastestSharedUserPlaylist = "URL_API_lastestSharedUserPlaylist";
	public static final String URL_API_lastestSharedUserPlaylist_All = "URL_API_lastestSharedUserPlaylist_All";
	/** 获取最受欢迎的分享用户 */
	public static final String URL_API_mostSharedUserPlaylist = "URL_API_mostSharedUserPlaylist";
	public static final String URL_API_mostSharedUserPlaylist_All = "URL_API_mostSharedUserPlaylist_All";
	/** 活跃乐迷會(Fans Club) */
	public static final String URL_API_findFansClubs = "URL_API_findFansClubs";
	public static final String URL_API_findFansClubsByUser = "URL_API_findFansClubsByUser";
	/** 查找专辑评论 */
	public static final String URL_API_findCommentByAlbumId = "URL_API_findCommentByAlbumId";
	public static final String URL_API_lastestAlbumComment = "URL_API_lastestAlbumComment";
	public static final String URL_API_albumComment = "URL_API_albumComment";
	public static final String URL_API_mostAlbumComment = "URL_API_mostAlbumComment";
	public static final String URL_API_topestAlbum = "URL_API_topestAlbum";
	public static final String URL_API_addAlbumComment = "URL_API_addAlbumComment";
	public static final String URL_API_song_lrc = "URL_API_song_lrc";
	/** 上传本地播放列表 */
	public static final String URL_API_uploadListOfLocalPlaylist = "URL_API_uploadListOfLocalPlaylist";
	public static final String URL_API_uploadListOfPlaylist = "URL_API_uploadListOfPlaylist";
	public static final String URL_API_uploadLocalPlaylist = "URL_API_uploadLocalPlaylist";
	public static final String URL_API_uploadUserPlaylist = "URL_API_uploadUserPlaylist";
	public static final String URL_API_recommendPlaylist = "URL_API_recommendPlaylist";
	
	public static final String URL_API_downloadSong = "URL_API_downloadSong";
	public static final String URL_API_downloadAlbum = "URL_API_downloadAlbum";
	public static final String URL_API_downloadMv = "URL_API_downloadMv";
	public static final String URL_API_downloadPreviewSong = "URL_API_downloadPreviewSong";
	public static final String URL_API_downloadPreviewSongFile = "URL_API_downloadPreviewSongFile";
	public static final String URL_API_uploadPlayLog = "URL_API_uploadPlayLog";
	public static final String URL_API_uploadRating = "URL_API_uploadRating";
	public static final String URL_API_dedicationSong = "URL_API_dedicationSong";
	public static final String URL_API_checkIsFromNonRoamingToRoaming = "URL_API_checkIsFromNonRoamingToRoaming";
	public static final String URL_API_recommendation = "URL_API_recommendation";
	
	public static final String URL_API_mmp_login = "URL_API_mmp_login";
	
	public static final String URL_API_share_first_played_song = "URL_API_share_first_played_song";

	/********************************新闻部分*********************************************/
	public static final String URL_API_newsList = "URL_API_newsList";
	public static final String URL_API_newsById = "URL_API_newsById";
	
	/********************************Fb部分*********************************************/
	public static final String FB_APP_ID = "FB_APP_ID";
	public static final String FB_APP_KEY = "FB_APP_KEY";
	public static final String FB_APP_SKEY = "FB_APP_SKEY";
	
	/**
	 * Stored as text like every other entry, so callers must parse the millisecond number from the
	 * string getProperty returns.
	 */
	public static final String Musicholic_Time_Before_Start_Download_In_MilliSecond = "Musicholic_Time_Before_Start_Download_In_MilliSecond";
	public static final String Musicholic_Download_Interval_In_MilliSecond = "Musicholic_Download_Interval_In_MilliSecond";
	
	/******************************网络部分********************************/
	private static final String PROXY_HOST = "192.168.59.51";
	private static final int PROXY_PORT = 8080;
	
	/**
	 * Static, so one proxy choice covers every PropertyBean. It is false until createHttpProxy
	 * runs, and nothing here sets it back to false.
	 */
	private static boolean isUseProxy = false;
	
	/**
	 * Null until createHttpProxy builds it, so callers of getProxy must handle null.
	 */
	private static Proxy proxy = null;
	
	/**
	 * Reads host and port when called, so a system property changed later does not affect a proxy
	 * already built. Each call replaces the previous Proxy object.
	 */
	public static void createHttpProxy() {
		isUseProxy = true;
		proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getProxyHost(), getProxyPort()));
	}
	
	/**
	 * Returns the shared proxy built by createHttpProxy, or null if that has not run.
	 */
	public static Proxy getProxy(int timeout) {
		return proxy;
	}
	
	/**
	 * The musicholic.proxy.host system property overrides the built-in host when it is set.
	 */
	public static String getProxyHost() {
		return System.getProperty("musicholic.proxy.host", PROXY_HOST);
	}
	
	public static boolean isUseProxy() {
		return isUseProxy;
	}

	/**
	 * Integer.getInteger falls back to PROXY_PORT both when musicholic.proxy.port is absent and
	 * when its value does not decode as an integer. For example, "80a" gives 8080.
	 */
	public static int getProxyPort() {
		return Integer.getInteger("musicholic.proxy.port", PROXY_PORT);
	}
	
	/**
	 * Common prefix for the static URL builders below. Each builder appends an endpoint path and
	 * query to it.
	 */
	private static final String URL_PREX = "http://api.tunes.example/mrs_p4_api/mrs_api/";
	public static final String URL_onlineStoreMv="URL_onlineStoreMv";
	/******************************网页URL********************************/
	//我的音乐盒==>WEB浏览网盘资料
	public static final String URL_freeBlogMain="URL_freeBlogMain";
	//我的音乐盒==>在线音乐商店 
	public static final String URL_onlineStore="URL_onlineStore";
	//我的音乐盒==>个人网盘
	public static final String URL_freeBlog="URL_freeBlog";
	//分享歌曲到Facebook
	public static final String URL_Facebook_Share_Song = "URL_Facebook_Share_Song";
	
	/**
	 * Filled by the constructor and readFromVector. Hashtable rejects null keys and values, and
	 * the parser only stores trimmed, non-null parts.
	 */
	private Hashtable<String, String> hProperties = new Hashtable<String, String>();
	private String versionName = null;
	private String sid = null;
	private String msisdn = null;

	/**
	 * Seeds the table with the login URL so getProperty(URL_API_login) works before any property
	 * list is read. A later line with the same key replaces it.
	 */
	public PropertyBean() {
		super();
		hProperties.put(PropertyBean.URL_API_login, getLoginURL());
	}

	
	private String getLoginURL() {
		return "http://api.tunes.example/mrs_p4_api/mrs_api/user.do?method=login&platform=ANDTABLETHAS2&&cc=NONCSL_123";
	}
	
	public static String getPlatform(){
		return "ANDROID_NEW";
	}
	
	/**
	 * 檢查目前用戶的網絡是否屬於內部網絡
	 */
	public static String getCheckNetworkWhetherInternalURL() {
		// The method is already in the query string, so the platform parameter is added to an
		// existing query.
		String checkURL = URL_PREX + "iphoneapi.do?method=isInternalNetwork";
		checkURL = MusicholicApiManager.addParamToUrl(checkURL, "platform", getPlatform());
		return checkURL;
	}
	
	/**
	 * 取得檢查iPhone用戶身份的URL
	 */
	public static String getCheckIsIphoneCslUserURL() {
		String checkURL = URL_PREX + "iphoneapi.do?method=checkIsIphoneCslUser";
		checkURL = MusicholicApiManager.addParamToUrl(checkURL, "platform", getPlatform());
		return checkURL;
	}
	
	
	/**
	 * Subscription page URL.
	 * Input parameter: udid, language
	 */
	public static String getClientSubscribeUrl() {
		// Left unformatted: callers must pass udid, then language, to String.format to fill the
		// %1$s and %2$s positional markers.
		return URL_PREX + "clientSubscribe.do?method=index&udid=%1$s&language=%2$s";
	}
	
	/**
	 * Returns the bare endpoint without the platform parameter that the two check URL builders
	 * add.
	 */
	public static String getUploadDeviceTokenURL() {
		return URL_PREX + "iphoneapi.do?method=uploadDeviceToken";
	}
	
	/**
	 * Returns null for a key that was never loaded. The error log names the key, so a missing or
	 * misspelled property line can be traced.
	 */
	public String getProperty(String key) {
		String value = hProperties.get(key);
		if (value == null) {
			Log.e(TAG,"getProperty>>>value is null,key=" + key);
		}
		return value;
	}
	
	public String getVersionName() {
		return versionName;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getSid() {
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMsisdn() {
		return msisdn;
	}
	
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	
	
	/**
	 * Merges into this instance's table rather than replacing it, so keys absent from the list
	 * keep their earlier values, including the seeded login URL.
	 */
	public void readFromVector(List<String> vctProperties) {
		readFromVectorToMap(vctProperties, hProperties);	
	}

	
	/**
	 * A null list does nothing, and null or blank lines are skipped. For example, " a : b:c "
	 * splits at its first colon into " a " and " b:c", which trim to key a and value b:c.
	 */
	public static void readFromVectorToMap(List<String> vctProperties, Hashtable<String, String> putToTargetMap) {
		if (vctProperties == null) {
			return;
		}
		
		String[] arrayTemp;
		String key;
		String value;
		for (int i = 0, len = vctProperties.size(); i < len; i++) {
			String property = vctProperties.get(i);
					
			if (property == null || property.trim().equals("")) {
				continue;
			}

			// A limit of 1 stops after the first colon, so any later colons, such as those in URL
			// values, stay inside the value.
			arrayTemp = split(property, ":", 1);		
			// A line with no colon comes back as a single element and is dropped without touching
			// the map.
			if (arrayTemp == null || arrayTemp.length != 2) {
				continue;
			}
			
			key = arrayTemp[0].trim();
			value = arrayTemp[1].trim();
			
			// For a duplicate key, the value read last wins. A line like "a:" stores an empty
			// value for a.
			putToTargetMap.put(key, value);
			
		}	
	}
	
	
	/**
	 * 
	 * @param osource string needs to be split
	 * @param splitFlag flag for split
	 * @param amount max number of splits. If 0 or less, means no limits
	 * @return split result is stored with array.
	 */
public static String[] split(String osource , String splitFlag, int amount) {
		
		// Stays 0 because osource is cut down after each match, so every piece starts at the front
		// of the remaining text.
		int intHead = 0;  
	    boolean blnDo = true;
		int intCount = 0;
		Vector<String> v = new Vector<String> ();
		
	    // Each pass takes the text before the next separator and drops it along with the
	    // separator. For example, "x,y,z" with "," and amount 0 adds x, then y, then z once no
	    // separator is left: three elements.
	    while (blnDo) {
			int intIndex = osource.indexOf(splitFlag);
			if (intIndex < 0) {
				v.addElement(osource);
				break;
			}
			
			String strTemp = osource.substring(intHead, intIndex);
			v.addElement(strTemp);
				
			// The text after the separator becomes the new source. A trailing separator leaves an
			// empty string, which the next pass adds as a final empty element.
			osource = osource.substring(intIndex + splitFlag.length(), osource.length());
			if (amount > 0) {
				intCount++;
				// Once amount pieces have been cut, the whole rest is added unsplit. For example,
				// "a:b:c" with amount 1 gives a, then stops with b:c: two elements.
				if (intCount >= amount) {
					v.addElement(osource);
					break;
				}
			}
		}
		
		// The array is sized to the pieces collected, so any non-null source yields at least one
		// element.
		String[] arr = new String[v.size()];
		v.copyInto(arr);
		return arr;
		
	}
}
