/*
 * Describes one entry on a browse page: its action, its parameters, text, icon type, display type
 * and a separator flag. Parameters are kept twice, as the mapped Param list and as a Hashtable
 * keyed by parameter key. setParams rebuilds the table each time, so changing the list in place
 * afterwards leaves the table stale. Callers look values up by key through
 * getValueFromHashtableParams.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.log.Log;
import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.SelectionDisplayInfo;

import java.util.Hashtable;
import java.util.List;

public class Item extends SelectionDisplayInfo{

	private static final String TAG = "Item";

	@XmlMapping(tagPath="action")
	private String action;

	@XmlMapping(genericType="com.gt.musicholic.pojo.api.browse.Param",tagPath="param", type=2)
	private List<Param> params;

	@XmlMapping(tagPath="text")
	private String text;

	@XmlMapping(tagPath="icon_type")
	private int iconType;

	@XmlMapping(tagPath="display_type")
	private String displayType;

	private boolean isSeparator;

	private Hashtable<String, Object> htParams;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params;
		convertHashtableParameter();
	}

	/** Rebuilds the key/value lookup from the param list, skipping entries with a null key or value. */
	private void convertHashtableParameter(){
		if(this.params == null){
			htParams = null;
		}else{
			this.htParams = new Hashtable<String, Object>();
			for(Param p : params){
				// Hashtable rejects null keys and values, so this check keeps put from throwing.
				// When two Params share a key, the later one overwrites the earlier.
				if(p.getKey()!= null && p.getValue()!=null){
					htParams.put(p.getKey(), p.getValue());
				}
			}
		}
	}
	
	public Hashtable<String, Object> getHashtableParams(){
		return this.htParams;
	}
	
	/**
	 * Returns null both when the key is absent and when no params were ever set. Only the second
	 * case logs a warning.
	 */
	public Object getValueFromHashtableParams(String key){
		Object o = null;
		if(htParams!=null){
			o = htParams.get(key);
		}else{
			Log.w(TAG,"getValueFromHashtableParams>>>no value for key=" + key);
		}
		return o;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSeparator() {
		return isSeparator;
	}

	public void setSeparator(boolean isSeparator) {
		this.isSeparator = isSeparator;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	
	public String getDisplayType(){
		return this.displayType;
	}
	
	public void setDisplayType(String type){
		this.displayType = type;
	}
	
	/**
	 * Values to compare with displayType.
	 */
	public static final String DISPLAYTYPE_ARTIST = "artist";
	public static final String DISPLAYTYPE_PLAYLIST = "playlist";
}
