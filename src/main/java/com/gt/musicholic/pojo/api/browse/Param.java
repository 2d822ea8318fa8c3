/*
 * A key/value pair for an Item's action. Both setters pass their input through Utility.trim before
 * storing it, so Item's lookup table is keyed by the processed key.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.util.Utility;

public class Param {

	@XmlMapping(tagPath="key")
	private String key=null;

	@XmlMapping(tagPath="value")
	private String value=null;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = Utility.trim(key);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = Utility.trim(value);		
	}
}
