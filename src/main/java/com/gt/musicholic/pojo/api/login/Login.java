/*
 * Holds a login reply mapped from XML tags: session id, status, user identity and type, version
 * details, roaming and CSL flags, encrypted msisdn and key, offline time and configuration
 * properties. Several setters normalise input: setStatus derives isSuccess, String overloads parse
 * numbers and booleans, and userId, userType and encryptedKeyParity are trimmed. language and rsa
 * carry no tag mapping, so only callers fill them. The Configuration is created lazily when a
 * property is added, while getProperties returns null until then.
 */
package com.gt.musicholic.pojo.api.login;

import com.common.tools.xml.XmlMapping;
import com.gt.security.SecurityRSA;

import java.util.List;

public class Login {
	private static final String TAG = "Login";
	
	/**
	 * Codes compared against userType; only USER_TYPE_LITEVERSION is tested in this class, by
	 * isUserTypeLiteVersion.
	 */
	public static final String USER_TYPE_FREE_TRIAL = "0";
	public static final String USER_TYPE_CHARGABLE = "1";
	public static final String USER_TYPE_LITEVERSION = "2";
	
	public static final String USER_TYPE_UNKNOWN = "";
	

	
	
	/**
	 * Not mapped from XML; it is derived by setStatus, so it stays false until setStatus or
	 * setSuccess is called.
	 */
	private boolean isSuccess;
	
	@XmlMapping (tagPath = "status")
	private String status;
	
	@XmlMapping (tagPath = "sid")
	private String sid;
	
	@XmlMapping (tagPath = "is_valid_user")
	private boolean isValidUser;
	
	@XmlMapping (tagPath = "error_msg")
	private String errorMessage;
	
	@XmlMapping (tagPath = "error_code")
	private String errorCode;
	
	@XmlMapping (tagPath = "user_status")
	private String userStatus;
	
	@XmlMapping (tagPath = "user_type")
	private String userType;
	
	@XmlMapping (tagPath = "user_picture_url")
	private String userPictureUrl;
	
	@XmlMapping (tagPath = "user_nickname")
	private String userNickname;
	
	/**
	 * No tag mapping, so it is only set by callers through setLanguage.
	 */
	private String language;
	
	@XmlMapping (tagPath = "user_id")
	private String userId;
	
	@XmlMapping (tagPath = "is_sharing_mylistening")
	private boolean isSharingMyListening = false;
	
	@XmlMapping (tagPath = "latest_version_number")
	private String latestVersionNumber = null;
	
	@XmlMapping (tagPath = "latest_version_download_path")
	private String latestVersionDownloadPath;
	
	@XmlMapping (tagPath = "is_version_compatible")
	private boolean isVersionCompatible = false;
	
	@XmlMapping (tagPath = "is_csl_user")
	private boolean isCslUser = true;
	
	@XmlMapping (tagPath = "is_roaming")
	private boolean isRoaming;

	@XmlMapping (tagPath = "encrypted_msisdn")
	private String encryptedMsisdn;
		
	@XmlMapping (tagPath = "msisdn")
	private String msisdn;
	
	@XmlMapping (tagPath = "encrypted_key")
	private String encryptedKey;
	
	@XmlMapping (tagPath = "encrypted_key_parity")
	private String encryptedKeyParity;
	
	/**
	 * -1 marks "not supplied"; a failed parse in the String overload leaves it unchanged.
	 */
	@XmlMapping (tagPath = "offline_mode_time_in_hour")
	private int offlineModeTimeInHour = -1;
	
	@XmlMapping (tagPath = "oldest_compatible_version_number")
	private int oldestCompatibleVersionNumber = -1;
	
	@XmlMapping (tagPath = "configuration")
	private Configuration configuration = null;
	
	@XmlMapping (tagPath = "current_time")
	private String currentTime = null;
	
	@XmlMapping (tagPath = "last_access_time")
	private String lastAccessTime;

	/**
	 * No tag mapping; held for callers alongside the encrypted fields, and never used by this
	 * class itself.
	 */
	private SecurityRSA rsa;
	
	
	
	public boolean isRoaming() {
		return isRoaming;
	}
	public void setRoaming(boolean isRoaming) {
		this.isRoaming = isRoaming;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * The status must not be null, because it is trimmed before comparison; " Success " sets
	 * isSuccess true, and any other text, including "ok", sets it false.
	 */
	public void setStatus(String status) {
		this.status = status;
		if (status.trim().equalsIgnoreCase("success"))
		{
			this.setSuccess(true);
		}
		else
		{
			this.setSuccess(false);
		}
	}
	public boolean isValidUser() {
		return isValidUser;
	}
	public void setValidUser(boolean isValidUser) {
		this.isValidUser = isValidUser;
	}
	public boolean isCslUser() {
		return isCslUser;
	}
	public void setCslUser(boolean isCslUser) {
		this.isCslUser = isCslUser;
	}
	
	public String getLatestVersionNumber ()
	{
		return latestVersionNumber;
	}

	public void setLatestVersionNumber (String value)
	{
		this.latestVersionNumber = value;
	}
	
	public String getMsisdn ()
	{
		return msisdn;
	}
	
	public void setMsisdn (String msisdn)
	{
		this.msisdn = msisdn;
	}

	public String getEncryptedMsisdn() {
		return encryptedMsisdn;
	}

	public void setEncryptedMsisdn(String encryptedMsisdn) {
		this.encryptedMsisdn = encryptedMsisdn;
	}
	
	public int getOfflineModeTimeInHour ()
	{
		return this.offlineModeTimeInHour;
	}
	
	public void setOfflineModeTimeInHour (int value)
	{
		this.offlineModeTimeInHour = value;
	}
	
	/**
	 * Integer.parseInt accepts no surrounding spaces, so "12" stores 12, but " 12", "12h" or null
	 * throw NumberFormatException, which is caught and printed while the earlier value (-1 by
	 * default) is kept.
	 */
	public void setOfflineModeTimeInHour (String value)
	{
		try {
			this.setOfflineModeTimeInHour (Integer.parseInt (value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getOldestCompatibleVersionNumber ()
	{
		return oldestCompatibleVersionNumber;
	}

	public void setOldestCompatibleVersionNumber (int value)
	{
		this.oldestCompatibleVersionNumber = value;
	}
	
	/**
	 * Same parse rule as setOfflineModeTimeInHour(String): "3" stores 3, while unparsable text is
	 * printed and ignored, leaving -1 or the previous value.
	 */
	public void setOldestCompatibleVersionNumber (String value)
	{
		try {
			this.setOldestCompatibleVersionNumber (Integer.parseInt (value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLanguage() {
		return language;
	}
	
	public void setLanguage (String value)
	{
		this.language = value;
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPictureUrl() {
		return userPictureUrl;
	}

	public void setUserPictureUrl(String userPictureUrl) {
		this.userPictureUrl = userPictureUrl;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Trimmed so that ids read with surrounding whitespace compare equal; null is stored as
		// null.
		this.userId = (userId != null ? userId.trim() : userId);
	}

	public SecurityRSA getRsa() {
		return rsa;
	}

	public void setRsa(SecurityRSA rsa) {
		this.rsa = rsa;
	}

	public String getEncryptedKey() {
		return encryptedKey;
	}

	public void setEncryptedKey(String encryptedKey) {
		this.encryptedKey = encryptedKey;
	}

	public boolean isVersionCompatible() {
		return isVersionCompatible;
	}

	public void setVersionCompatible(boolean isVersionCompatible) {
		this.isVersionCompatible = isVersionCompatible;
	}
	
	/**
	 * Case is ignored but the text is not trimmed, so "TRUE" gives true and " true" gives false;
	 * null gives false.
	 */
	public void setVersionCompatible (String isVersionCompatible)
	{
		if (isVersionCompatible != null && isVersionCompatible.equalsIgnoreCase ("true"))
			this.setVersionCompatible (true);
		else
			this.setVersionCompatible (false);
	}

	public boolean isSharingMyListening() {
		return isSharingMyListening;
	}

	public void setSharingMyListening(boolean isSharingMyListening) {
		this.isSharingMyListening = isSharingMyListening;
	}
	
	/**
	 * Unlike setVersionCompatible(String), this overload trims first, so " true " gives true; null
	 * or any other text gives false.
	 */
	public void setSharingMyListening (String isSharingMyListening)
	{
		if (isSharingMyListening != null && isSharingMyListening.trim().equalsIgnoreCase ("true"))
			this.setSharingMyListening (true);
		else
			this.setSharingMyListening (false);
	}

	public String getLatestVersionDownloadPath() {
		return latestVersionDownloadPath;
	}

	public void setLatestVersionDownloadPath(String latestVersionDownloadPath) {
		this.latestVersionDownloadPath = latestVersionDownloadPath;
	}

	public String getEncryptedKeyParity() {
		return encryptedKeyParity;
	}

	public void setEncryptedKeyParity(String encryptedKeyParity) {
		// Trimmed like userId and userType; null passes through unchanged.
		this.encryptedKeyParity = (encryptedKeyParity != null ? encryptedKeyParity.trim() : encryptedKeyParity);
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * Creates an empty Configuration on first use so addProperty never meets a null one; it
	 * returns the list held by that Configuration, so adds go straight into it.
	 */
	private List <String> fetchVector ()
	{
		if (this.configuration == null)
			this.configuration = new Configuration ();
		
		return this.configuration.getProperties();
	}
	
	/**
	 * Appends to the configuration's property list, creating the configuration first if the reply
	 * had none.
	 */
	public void addProperty (String property)
	{
		List <String> vector = this.fetchVector();
		vector.add(property);
	}
	
	/**
	 * Does not create a Configuration, so it returns null until the reply or addProperty supplies
	 * one.
	 */
	public List <String> getProperties ()
	{
		return this.configuration == null ? null : this.configuration.getProperties();
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(String lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		// Trimmed so a value read as " 2 " still matches USER_TYPE_LITEVERSION in
		// isUserTypeLiteVersion.
		this.userType = (userType != null ? userType.trim() : userType);
	}
	
	public boolean isUserTypeLiteVersion ()
	{
		// Called on the constant, so a null userType gives false instead of throwing; "2" set
		// through setUserType gives true.
		return USER_TYPE_LITEVERSION.equals (this.userType);
	}

}
