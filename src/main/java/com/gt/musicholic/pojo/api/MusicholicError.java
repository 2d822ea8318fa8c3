/*
 * Holds the error code and message plus several account and status fields that the response
 * classes extending it share. Every field except errorCodeInt carries an XmlMapping tag path. The
 * numeric code is not mapped on its own: it is derived only inside setErrorCode, so it matches the
 * string code only when that setter is used.
 */
package com.gt.musicholic.pojo.api;

import com.common.tools.xml.XmlMapping;

/** Define common data for each HTTP request
 * 
 */
public class MusicholicError extends ApiBase{

	@XmlMapping(tagPath="error_code")
	private String errorCode;

	@XmlMapping(tagPath="error_msg")
	private String errorMessage;

	@XmlMapping(tagPath="changeFromNonRoamingToRoaming")
	private boolean changeFromNonRoamingToRoaming;

	@XmlMapping(tagPath="user_display_name")
	private String userDisplayName;

	@XmlMapping(tagPath="start_free_trial_date")
	private String startFreeTrialDate;

	@XmlMapping(tagPath="apple_reviewing")
	private boolean appleReviewing;

	/**
	 * Numeric copy of errorCode. It starts at 0 and keeps its last value when a later code is null
	 * or is not an integer.
	 */
	private int errorCodeInt;



	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		if(errorCode != null){
			// Parsing "404" stores 404. Parsing "E1" throws NumberFormatException, which is
			// printed and swallowed, so errorCodeInt keeps its earlier value (0 if none was ever
			// set).
			try{
				this.errorCodeInt = Integer.parseInt(errorCode);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}		
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isChangeFromNonRoamingToRoaming() {
		return changeFromNonRoamingToRoaming;
	}

	public void setChangeFromNonRoamingToRoaming(boolean changeFromNonRoamingToRoaming) {
		this.changeFromNonRoamingToRoaming = changeFromNonRoamingToRoaming;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getStartFreeTrialDate() {
		return startFreeTrialDate;
	}

	public void setStartFreeTrialDate(String startFreeTrialDate) {
		this.startFreeTrialDate = startFreeTrialDate;
	}

	public boolean isAppleReviewing() {
		return appleReviewing;
	}

	public void setAppleReviewing(boolean appleReviewing) {
		this.appleReviewing = appleReviewing;
	}

	public int getErrorCodeInt(){
		return this.errorCodeInt;
	}
}
