/*
 * Mutable list-row model with public fields for identity, title, icon sources, subtitle, type, and
 * the optional operation and selection icons.
 */
package com.gt.musicholic.pojo;

public class StandardListItem {
	public String id; 
	public String title;
	public boolean isTitleClickable = false;
	public String iconUrl;
	public String iconFileName;
	public int iconRes;
	public int subtitleIcon;
	public String subtitle;
	public int type = 0;
	public int operationButtonRes;
	public boolean showOperationButton;
	
	public int selectionIcon;
}
