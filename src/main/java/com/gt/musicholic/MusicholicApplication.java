/*
 * Application-wide state for the app: a private SharedPreferences file for the last account, the
 * last database name and a few flags, plus the per-user database and decryption key set up after
 * sign-in. onCreate prepares the preferences, the store directory, the version name and the UI
 * language. After an online login, fireLoginSuccess picks the database from the number and user
 * type, opens it through DBHelper.init, and passes the stored key to FileStoreManager and
 * DecryptionPlayer. For offline launch, initDBForOfflineMode reopens the last database by its
 * saved name, then fireEnterOfflineModeSuccess loads the key from it. The offline methods count
 * down stored minutes and compare against an hour limit.
 */
package com.gt.musicholic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.player.DecryptionPlayer;
import com.gt.musicholic.pojo.PropertyBean;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MusicholicApplication extends Application {

	private final static String TAG = "MusicholicApplication";
	private MusicholicApiManager musicholicApiManager;
	private SharedPreferences mDefalutSharePreferences;
	private PropertyBean propertyBean;
	private Login loginResult;
	
	private boolean isLaunchByOfflineMode = false;
	/**
	 * Fixed at 90 by 90; no setter changes these values.
	 */
	private int networkThumnailWidth = 90;
	private int networkThumnailHeight = 90;
	/**
	 * Stays null until fireLoginSuccess or fireEnterOfflineModeSuccess loads it from the database.
	 */
	private String encryptedKey = null;

	@Override
	public void onCreate() {
		// Assigned first, because every preference getter and setter below reads this field.
		mDefalutSharePreferences = getSharedPreferences("default_1.sp" , MODE_PRIVATE);
		
		propertyBean = new PropertyBean();

		// a .nomedia file keeps the media scanner out of the store directory
		File storeFile = new File(FileStoreManager.fetchUsingDiskPath() + "/.nomedia");
		// Parent directories are created first, since createNewFile fails when they are missing;
		// an IOException is only printed, and startup continues.
		if (!storeFile.getParentFile().exists()){
			storeFile.getParentFile().mkdirs();
		}
		
		if( !storeFile.exists() ) {
			try {
				storeFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String versionName = null;
		try {
			// On failure the version name stays null and is stored as null.
			versionName = super.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		propertyBean.setVersionName(versionName);
		
		// SettingManager must be initialized before updateLanguage, which reads the current
		// language through SettingManager.getInstance().
		SettingManager.init(this);
		updateLanguage(this);
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public MusicholicApiManager getMusicholicApiManager() {
		// Created on the first call, then the same instance is returned on every later call.
		if (musicholicApiManager == null) {
			musicholicApiManager = new MusicholicApiManager(this);
		}
		return musicholicApiManager;
	}

	public SharedPreferences getDefaultSharePreferences() {
		return mDefalutSharePreferences;
	}
	
	public PropertyBean getPropertyBean() {
		return propertyBean;
	}
	
	/******************Login User Record**********************/
	
	private static final String SPKEY_LAST_LOGIN_DB_NAME = "SPKEY_LAST_LOGIN_DB_NAME";
	private static final String SPKEY_LAST_USER_NAME = "SPKEY_LAST_USER_NAME";
	private static final String SPKEY_LAST_USER_PWD = "SPKEY_LAST_USER_PWD";
	
	public String getLastLoginDbName() {
		return mDefalutSharePreferences.getString(SPKEY_LAST_LOGIN_DB_NAME , null);
	}
	
	public void saveLastLoginDbName( String value ) {
		mDefalutSharePreferences.edit().putString(SPKEY_LAST_LOGIN_DB_NAME , value).commit();
	}
	
	public String getEncryptedKey() {
		return encryptedKey;
	}
	
	public void saveLastAccount(String user , String pwd ) {
		SharedPreferences.Editor editor = mDefalutSharePreferences.edit();
		editor.putString( SPKEY_LAST_USER_NAME , user );
		editor.putString( SPKEY_LAST_USER_PWD , pwd );
		editor.commit();
	}
	
	public String[] getLastAccount() {
		String[] lastAccount = null;
		String user = mDefalutSharePreferences.getString( SPKEY_LAST_USER_NAME , null );
		String pwd = mDefalutSharePreferences.getString( SPKEY_LAST_USER_PWD , null );
		// Returns null unless both values are present and non-blank, so callers get either a full
		// pair or nothing.
		if( user != null && pwd != null && !"".equals(user.trim())&& !"".equals(pwd.trim()) ) {
			lastAccount = new String[]{user , pwd};
		}
		return lastAccount;
	}
	
	public void saveLastCheckWhetherHasNonApplePlan( boolean isHasNonApplePlan ){
		SharedPreferences.Editor editor = mDefalutSharePreferences.edit();
		editor.putBoolean("SPKEY_LAST_CHECK_isHasNonApplePlan", isHasNonApplePlan);
		editor.commit();
	}
	
	public boolean getLastCheckWhetherHasNonApplePlan(){
		return mDefalutSharePreferences.getBoolean("SPKEY_LAST_CHECK_isHasNonApplePlan", false);
	}
	
	/**
	 * 
	 *  Clear the saved user account and mark the free trial account as destroyed.
	 * 
	 */
	public void clearLastAccount() {
		// Besides removing the saved name and password, this sets the flag that
		// hasDestroyFreeTrailAccount reads.
		destoryFreeTrialAccount();
		SharedPreferences.Editor editor = mDefalutSharePreferences.edit();
		editor.remove( SPKEY_LAST_USER_NAME  );
		editor.remove( SPKEY_LAST_USER_PWD  );
		editor.commit();
	}
	
	private static final String SPKEY_IS_MEMBER_USER ="SPKEY_IS_MEMBER_USER";

	public void destoryFreeTrialAccount() {
		SharedPreferences.Editor editor = mDefalutSharePreferences.edit();
		// Despite its key name, this flag is what hasDestroyFreeTrailAccount reports; it defaults
		// to false until this method runs.
		editor.putBoolean(SPKEY_IS_MEMBER_USER , true);
		editor.commit();
	}

	public boolean hasDestroyFreeTrailAccount() {
		return mDefalutSharePreferences.getBoolean(SPKEY_IS_MEMBER_USER, false);
	}
	
	/******************Login User Record End**********************/
	public void reduceOfflineTimeByOneMinute() {
		int remainingTime = DBHelper.getInstance().getOfflineRemainingMinutes();
		// Stops at zero and never stores a negative count; for example, 1 becomes 0, and later
		// calls leave 0 as it is.
		if (remainingTime > 0) {
			remainingTime = remainingTime - 1;
			DBHelper.getInstance().setOfflineRemainingMinutes( remainingTime );
		}
	}
	
	public boolean isOfflineTimeExceed(){
		// Returns true when no minutes remain, or when a begin time is set and the current time
		// has reached begin plus the allowed hours in milliseconds. For example, a begin time of T
		// with 168 hours expires at T + 604,800,000 ms. A begin time of 0 means only the minute
		// count decides.
		boolean isExceed = true;
		int remainingMinute = DBHelper.getInstance().getOfflineRemainingMinutes();
		if( remainingMinute > 0 ){
			long startOfflineModeTime = DBHelper.getInstance().getOfflineBeginTime();
			if( startOfflineModeTime > 0 ){
				long limitTime = startOfflineModeTime + DBHelper.getInstance().getOfflineMaxAllowHours()*60*60*1000;
				long currentTime = System.currentTimeMillis();
				if( currentTime >= limitTime ){
					return isExceed;
				}
			}
			isExceed = false;
		}
		return isExceed;
	}
	
	public static String getDbName( String msisdn ) {
		return getDbName(msisdn, "login");
	}
	
	public static String getDbName( String msisdn , String userType ) {
		String dbName = null;

		// A null, empty, "0" or "2" user type always maps to the shared "freeTrial.db". Otherwise
		// the number gets a "852" prefix unless it already has one, so "91234567" and
		// "85291234567" both give "85291234567.db". A blank or null number gives null.
		if (userType == null || "".equals(userType) || userType.equals("0") || userType.equals("2") ) {
			dbName = "freeTrial.db";
		} else if( msisdn != null && !"".equals(msisdn.trim()) ) {
			if( !msisdn.startsWith("852") ) {
				dbName = "852"+msisdn;
			}else{
				dbName = msisdn;
			}
			dbName = dbName+".db";
		}
		return dbName;
	}

	/**
	 * 用户登录成功后，执行一定的初始化动作
	 */
	public void fireLoginSuccess(Login login) {
		// Stored before the checks, so getLoginResult and isLiteVersion reflect this login even
		// when the method returns early without opening a database.
		loginResult = login;
		
		if( login.getEncryptedKeyParity() == null ) {
			UIFactory.showCommonDialog(this, R.string.tips_login_no_key_parity, 0, R.string.common_exit, true);
			return;
		}
		
		String userType = loginResult.getUserType();
		String msisdn = loginResult.getMsisdn();
		// A "0" user whose number starts with "852" is treated as "1", so it gets its own
		// per-number database instead of "freeTrial.db".
		if("0".equals(userType) && msisdn != null && msisdn.startsWith("852")){
			userType = "1";
		}
		
		String dbName = getDbName(msisdn , userType);
		if (dbName == null) {
			UIFactory.showCommonDialog(this, R.string.tips_db_name_error, 0, R.string.common_exit, true);
			return;
		}
		
		/**
		 * 初始化保存记录先关信息的数据库 当前数据库的名称以手机号码 命名 ,这样以来， 用户更换手机号码后，数据库相当于需要重建了
		 * 如果用户是 试用用户的话，我们以 “freeTrial.db” 为数据库文件名
		 * 当前属性用作游客登录后，想再次登录的话，可以 检索上一个用户的信息吧
		 */
		Log.d(TAG, "DBName >>>> " + dbName);
		// DBHelper.init must run before every DBHelper.getInstance() call below. The name is saved
		// so that offline mode can reopen the same file.
		DBHelper.init(this, dbName);
		saveLastLoginDbName(dbName);
		
		String encryptedKey = Utility.judgeAndFetchEncryptedKey(login.getRsa(), login.getEncryptedKey());
		// A new key is stored only when it is non-blank; otherwise the key already in this
		// database is loaded and used.
		if( encryptedKey != null && !"".equals(encryptedKey.trim()) ) {
			Log.w(TAG, "fireLoginSuccess>>>saveEncryptedKey");
			DBHelper.getInstance().saveEncryptedKey(encryptedKey);
			DBHelper.getInstance().saveEncryptedKeyParity(login.getEncryptedKeyParity());
		}
		String savedEncryptedKey = DBHelper.getInstance().getEncryptedKey();
		Log.w(TAG, "savedEncryptedKey loaded" );
		
		FileStoreManager.init(login.getEncryptedKeyParity());
		
		this.encryptedKey = savedEncryptedKey;
		DecryptionPlayer.setEncryptedKey( savedEncryptedKey );
		

		int offlineTimeHour = login.getOfflineModeTimeInHour();
		// A value of zero or less falls back to 168 hours, which is 10,080 minutes; each login
		// resets both the hour limit and the remaining minutes.
		if (offlineTimeHour <= 0) {
			// 如果没有传递可用时间，默认可用的离线时间为 7天
			offlineTimeHour = 7 * 24;
		}
		int offlineTimeInMinutes = offlineTimeHour * 60;
		
		DBHelper.getInstance().setOfflineMaxAllowHours(offlineTimeHour);
		DBHelper.getInstance().setOfflineRemainingMinutes(offlineTimeInMinutes);
		
		// 记录下facebook app id
		String appId = getPropertyBean().getProperty("FB_APP_ID");
		saveFacebookAppID(appId);
		
		Log.i(TAG, "fireLoginSuccess>>>login.getUserType()=" + login.getUserType());
		Log.i(TAG, "fireLoginSuccess>>>encrypted key received");
		Log.i(TAG, "fireLoginSuccess>>>offlineTimeHour=" + offlineTimeHour
				+ ";offlineTimeInMinutes=" + offlineTimeInMinutes);
	}
	

	/**
	 * 
	 * 在使用离线模式之前，初始化 DBHelper
	 * 
	 */
	public void initDBForOfflineMode() {
		String dbName = getLastLoginDbName();
		// A null name means no online login has been recorded, so there is no database to open
		// offline.
		if( dbName == null ){
			UIFactory.showCommonDialog(this, R.string.tips_db_name_error, 0, R.string.common_exit, true);
			return;
		}
		
		DBHelper.init(this, dbName);
	}

	/**
	 * 进入离线模式后，从数据库加载加密秘钥并记录离线开始时间
	 */
	public void fireEnterOfflineModeSuccess() {
		// DBHelper must already be initialized by initDBForOfflineMode, because every call here
		// goes through DBHelper.getInstance().
		FileStoreManager.init(DBHelper.getInstance().getEncryptedKeyParity());
		this.encryptedKey = DBHelper.getInstance().getEncryptedKey();
		DecryptionPlayer.setEncryptedKey(this.encryptedKey);
		// The begin time is recorded only on the first offline entry, so later entries keep
		// counting against the original start.
		if (DBHelper.getInstance().getOfflineBeginTime() == 0) {
			DBHelper.getInstance().setOfflineBeginTime(System.currentTimeMillis());
		}
	}

	public Login getLoginResult() {
		return loginResult;
	}

	public boolean isLiteVersion(){
		// Returns false until fireLoginSuccess has stored a login result.
		return loginResult != null ? loginResult.isUserTypeLiteVersion() : false;
	}
	
	public int getNetworkThumnailWidth() {
		return networkThumnailWidth;
	}

	public int getNetworkThumnailHeight() {
		return networkThumnailHeight;
	}

	public void updateLanguage(Context context){
		Resources resource = context.getResources();
		Configuration config = resource.getConfiguration();
		// Any language other than EN falls back to Chinese. The shared Configuration is changed in
		// place and then applied to these resources.
		config.locale = SettingManager.getInstance().getCurrentLanguage() == SettingManager.LANGUAGE_TYPE.EN ? Locale.ENGLISH : Locale.CHINESE;
		resource.updateConfiguration(config, null);
	}
	
	public boolean isLaunchByOfflineMode() {
		return isLaunchByOfflineMode;
	}

	public void setLaunchByOfflineMode(boolean isLaunchByOfflineMode) {
		this.isLaunchByOfflineMode = isLaunchByOfflineMode;
	}
	
	private static final String SPKEY_FIRST_LOGIN ="SPKEY_FIRST_LOGIN";
	public boolean isFirstLogin() {
		// Read and clear in one call: the first call returns true and stores false, and every
		// later call returns false.
		boolean isFirstLogin = mDefalutSharePreferences.getBoolean(SPKEY_FIRST_LOGIN, true);
		if (isFirstLogin) {
			mDefalutSharePreferences.edit().putBoolean(SPKEY_FIRST_LOGIN, false).commit();
		}
		return isFirstLogin;
	}
	
	private static String SPKEY_FACEBOOK_APP_ID = "SPKEY_FACEBOOK_APP_ID";
	public String getFacebookAppID() {
		return mDefalutSharePreferences.getString(SPKEY_FACEBOOK_APP_ID , null );
	}
	/**
	 * Passing null stores null, which later reads return the same as an absent value.
	 */
	public void saveFacebookAppID(String value) {
		mDefalutSharePreferences.edit().putString(SPKEY_FACEBOOK_APP_ID , value).commit();
	}
}
