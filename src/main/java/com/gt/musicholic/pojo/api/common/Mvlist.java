/*
 * Reply bean with an mv list's id, its name and its videos. XMLParser builds one Mv per mv child,
 * in document order, and passes the list to setMvs. With no mv elements, mvs stays null rather
 * than empty.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.List;

/**
 * A system mv list and its videos.
 */
public class Mvlist extends MusicholicError {

	@XmlMapping(tagPath = "mvlist_id")
	private String mvlistId;

	@XmlMapping(tagPath = "mvlist_name")
	private String mvlistName;

	@XmlMapping(tagPath = "mv", type = 2, genericType = "com.gt.musicholic.pojo.api.common.Mv")
	private List<Mv> mvs;

	public String getMvlistId() {
		return mvlistId;
	}

	public void setMvlistId(String mvlistId) {
		this.mvlistId = mvlistId;
	}

	public String getMvlistName() {
		return mvlistName;
	}

	public void setMvlistName(String mvlistName) {
		this.mvlistName = mvlistName;
	}

	public List<Mv> getMvs() {
		return mvs;
	}

	public void setMvs(List<Mv> mvs) {
		this.mvs = mvs;
	}
}
