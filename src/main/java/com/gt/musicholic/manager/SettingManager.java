/*
 * Stores user settings as keys in one private SharedPreferences file, reached through a singleton
 * that init must create before getInstance returns anything but null. Each change method writes
 * with a synchronous commit and returns its success flag, and each getter supplies a default when
 * its key is absent. Language is kept as a short code string, and changing it also makes the
 * application refresh its language. Switching online or offline also records or clears an offline
 * start time through DBHelper before the mode flag is saved.
 */
package com.gt.musicholic.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.tools.log.Log;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.db.DBHelper;

public class SettingManager {

	public static enum LANGUAGE_TYPE {
		EN, TC
	};

	private static final String TAG = "SettingManager";
	private static final String LANGUAGE_EN_STR = "en";
	/**
	 * Only the TC code is compared on read; any other stored string counts as English.
	 */
	private static final String LANGUAGE_TC_STR = "b5";

	private MusicholicApplication musicholicApplication = null;
	private static SettingManager instance = null;

	private SettingManager(MusicholicApplication ma) {
		this.musicholicApplication = ma;
	}

	public static void init(final MusicholicApplication ma) {
		// Only the first call creates the instance; later calls ignore the application they pass
		// in.
		if (instance == null) {
			instance = new SettingManager(ma);
		}
	}

	public static SettingManager getInstance() {
		return instance;
	}

	/**
	 * Every setting goes through this one named file, so each getter and setter looks it up again
	 * on each call.
	 */
	private SharedPreferences getSharedPreferences() {
		return musicholicApplication.getSharedPreferences("default_1.sp", Context.MODE_PRIVATE);
	}

	public void toggleLanguage() {
		// With no language saved, getCurrentLanguage reports TC, so the first toggle selects EN.
		if (getCurrentLanguage() == LANGUAGE_TYPE.EN) {
			changeLanguage(LANGUAGE_TYPE.TC);
		} else {
			changeLanguage(LANGUAGE_TYPE.EN);
		}
	}

	public void changeLanguage(final LANGUAGE_TYPE languageType) {
		if (languageType == LANGUAGE_TYPE.TC) {
			// commit finishes the write before updateLanguage runs, so the new code is already
			// stored when the application is told to refresh.
			getSharedPreferences().edit().putString("SPKEY_LANGUAGE", LANGUAGE_TC_STR).commit();
		} else {
			getSharedPreferences().edit().putString("SPKEY_LANGUAGE", LANGUAGE_EN_STR).commit();
		}

		musicholicApplication.updateLanguage(musicholicApplication);
	}

	public LANGUAGE_TYPE getCurrentLanguage() {
		// A missing key defaults to the TC code, so an unset language reads as TC. For example, a
		// stored "en" fails the equals test and yields EN.
		return getSharedPreferences().getString("SPKEY_LANGUAGE", LANGUAGE_TC_STR).equals(LANGUAGE_TC_STR) ? LANGUAGE_TYPE.TC
				: LANGUAGE_TYPE.EN;
	}

	public boolean isLanguageNotSet() {
		// A null default separates "never chosen" from an explicit TC choice, which
		// getCurrentLanguage cannot tell apart.
		String currentLanguageStr = getSharedPreferences().getString("SPKEY_LANGUAGE", null);
		return currentLanguageStr == null;
	}

	public boolean isLangugeEnglish() {
		return getCurrentLanguage().equals(LANGUAGE_TYPE.EN);
	}

	/**
	 * Change online/offline mode.
	 * 
	 * @param isOnline
	 *            true is online mode, and false is offline mode.
	 * @return
	 */
	public boolean changeMode(boolean isOnline) {
		// Without a DBHelper the offline start time is neither set nor cleared, but the mode flag
		// below is still saved.
		if (DBHelper.getInstance() != null) {
			if (!isOnline) {
				// save the time at the beginning of offline mode
				DBHelper.getInstance().setOfflineBeginTime(System.currentTimeMillis());
			} else {
				// Zero marks that no offline period is in progress.
				DBHelper.getInstance().setOfflineBeginTime(0);
			}
		} else {
			Log.w(TAG, "changeMode>>>DBHelper.getInstance() is null. isOnline=" + isOnline);
		}
		// Returns false if the mode could not be written, even when the DBHelper step succeeded.
		return getSharedPreferences().edit().putBoolean("setting_mode", isOnline).commit();
	}

	public boolean getMode() {
		// Defaults to true, so the app starts in online mode.
		return getSharedPreferences().getBoolean("setting_mode", true);
	}

	public boolean isOnlineMode() {
		return getMode();
	}

	public boolean changeCDSpining(boolean isCDSpining) {
		return getSharedPreferences().edit().putBoolean("setting_cd_spining", isCDSpining).commit();
	}

	public boolean getCDSpining() {
		return getSharedPreferences().getBoolean("setting_cd_spining", true);
	}

	/**
	 * set if songs played in PlayToo will be shared automatically
	 * 
	 * @param isShare
	 * @return
	 */
	public boolean changeSharePlayToo(boolean isShare) {
		return getSharedPreferences().edit().putBoolean("SPKEY_SETTING_SHARE_PLAYTOO", isShare).commit();
	}

	public boolean getSharePlayToo() {
		return getSharedPreferences().getBoolean("SPKEY_SETTING_SHARE_PLAYTOO", true);
	}

	/**
	 * set if playlist will be synchronized automatically
	 * 
	 * @param isSync
	 * @return
	 */
	public boolean changeSyncPlaylist(boolean isSync) {
		return getSharedPreferences().edit().putBoolean("SPKEY_SETTING_SYNC_PLAYLIST", isSync).commit();
	}

	public boolean getSyncPlaylist() {
		return getSharedPreferences().getBoolean("SPKEY_SETTING_SYNC_PLAYLIST", true);
	}

	/**
	 * @param newSelectedPositon
	 *            the position of index.
	 * @return
	 */
	public boolean changeMaximumMemoryStorageIndex(int newSelectedPositon) {
		// The list index is kept under its own key, apart from the storage amount saved by
		// saveMaxinumMemoryStorage.
		return getSharedPreferences().edit().putInt("setting_memory_maximum_storage_index", newSelectedPositon).commit();
	}

	/**
	 * @return the position in the Setting memory maximum storage list.
	 */
	public int getMaximumMemoryStorageIndex() {
		// Zero, the first list entry, is used when no index was saved.
		return getSharedPreferences().getInt("setting_memory_maximum_storage_index", 0);
	}

	/**
	 * save the maximum memory storage;
	 * 
	 * @param newMaximumMemoryStorage
	 *            the max;
	 * @return
	 */
	public boolean saveMaxinumMemoryStorage(int newMaximumMemoryStorage) {
		return getSharedPreferences().edit().putInt("setting_memory_maximum_storage", newMaximumMemoryStorage).commit();
	}

	/**
	 * @return the maximum memory storage used, -1 if not set.
	 */
	public int getMaximumMemoryStorage() {
		// -1 marks that no storage limit was ever saved.
		return getSharedPreferences().getInt("setting_memory_maximum_storage", -1);
	}

	public boolean setAllowAutoShareToFacebook(boolean isAllow) {
		return getSharedPreferences().edit().putBoolean("auto_share", isAllow).commit();
	}

	public boolean isAllowAutoShareToFacebook() {
		// Auto-sharing is on until it is explicitly turned off.
		return getSharedPreferences().getBoolean("auto_share", true);
	}

}
