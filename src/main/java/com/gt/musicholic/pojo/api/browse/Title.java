/*
 * Title text for a browse page together with a running_text flag, false by default. It extends
 * MusicholicError, so it also carries the shared error and account fields.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

public class Title extends MusicholicError {
	
	@XmlMapping(tagPath="running_text")
	private boolean runningText = false;

	@XmlMapping(tagPath="text")
	private String text;
	
	public boolean isRunningText() {
		return runningText;
	}
	
	public void setRunningText(boolean runningText) {
		this.runningText = runningText;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

}
