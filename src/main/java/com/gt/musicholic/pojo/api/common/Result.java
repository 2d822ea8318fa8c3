/*
 * Holds the status and error fields of a service reply, and its setters derive an int error code
 * and a success flag from them.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;

public class Result {
	
	@XmlMapping(tagPath = "error_code")
	private String errorCode;
	
	private int errorCodeInt;
	
	@XmlMapping(tagPath = "error_msg")
	private String errorMsg;
	
	@XmlMapping(tagPath = "status")
	private String status;
	
	private boolean isStatusSuccess = false;

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * A null code leaves errorCodeInt as it was. Text such as "E1" throws, the exception is
	 * printed, and errorCodeInt also keeps its old value, which starts at 0.
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		try {
			if (errorCode != null) {
				errorCodeInt = Integer.parseInt(errorCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getErrorCodeInt() {
		return errorCodeInt;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public boolean isStatusSuccess() {
		return isStatusSuccess;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Trims before comparing, so " success " counts as success. The flag is set only here, so it
	 * stays false until a status is set.
	 */
	public void setStatus(String status) {
		if (status != null) {
			status = status.trim();
		}
		this.status = status;
		if (status != null &&
				this.status.equals("success")) {
			isStatusSuccess = true;
		} else {
			isStatusSuccess = false;
		}
	}
	
}
