/*
 * Bean for a reply's status element; XMLParser sets it through setStatus, before the fields of any
 * subclass.
 */
package com.gt.musicholic.pojo.api;

import com.common.tools.xml.XmlMapping;

/**
 * The part every reply carries: its status, "success" on success.
 */
public class ApiBase {

	@XmlMapping(tagPath = "status")
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
