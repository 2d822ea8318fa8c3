/*
 * Reply bean whose lrc field XMLParser fills through setLrc from the lrc element, with the text
 * untrimmed.
 */
package com.gt.musicholic.pojo.api.common;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

/**
 * The lyrics of a song, as LRC text.
 */
public class SongLyric extends MusicholicError {

	@XmlMapping(tagPath = "lrc")
	private String lrc;

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}
}
