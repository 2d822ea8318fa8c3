/*
 * Bean whose property list XMLParser fills with the untrimmed text of each property child; with no
 * such child the initial empty list stays, so a parse never leaves it null.
 */
package com.gt.musicholic.pojo.api.login;

import com.common.tools.xml.XmlMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration element of a reply: one property element per "KEY:value" entry, read by
 * PropertyBean.readFromVector.
 */
public class Configuration {

	@XmlMapping(tagPath = "property", type = 2, genericType = "java.lang.String")
	private List<String> properties = new ArrayList<String>();

	public List<String> getProperties() {
		return properties;
	}

	public void setProperties(List<String> properties) {
		this.properties = properties;
	}
}
