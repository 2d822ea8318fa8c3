/*
 * Bean whose two mapped strings XMLParser fills through the setters from the image and url child
 * elements, plus an owner reference that only code outside the XML sets.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;

/**
 * A banner: the URL of its image and the URL that a tap on it opens.
 */
public class Banner {

	@XmlMapping(tagPath = "image")
	private String image;

	@XmlMapping(tagPath = "url")
	private String url;

	/**
	 * Not mapped from XML; the object holding this banner sets itself here.
	 */
	private Object owner;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}
}
