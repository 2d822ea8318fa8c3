/*
 * Bean for one mv element. XMLParser fills its five strings through the setters from the child
 * elements named in each mapping, such as mv_id for mvID. A missing child leaves its field null,
 * and values are kept untrimmed because every field is a String. Mvlist builds one Mv per repeated
 * mv element.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;

/**
 * A music video of an mv list.
 */
public class Mv {

	@XmlMapping(tagPath = "mv_id")
	private String mvID;

	@XmlMapping(tagPath = "mv_name")
	private String mvName;

	@XmlMapping(tagPath = "artist_name")
	private String artistName;

	@XmlMapping(tagPath = "mv_picture_url")
	private String pictureUrl;

	@XmlMapping(tagPath = "mv_data_url")
	private String dataUrl;

	public String getMvID() {
		return mvID;
	}

	public void setMvID(String mvID) {
		this.mvID = mvID;
	}

	public String getMvName() {
		return mvName;
	}

	public void setMvName(String mvName) {
		this.mvName = mvName;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
}
