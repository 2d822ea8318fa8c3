/*
 * Holds an action name and its parameters for a search box. addActionParam ignores pairs with a
 * null key or value, creates the table on the first accepted pair and replaces the value for a
 * repeated key. getParam returns null until a pair is accepted.
 */
package com.gt.musicholic.pojo.api.browse;

import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.Hashtable;

public class SearchBox extends MusicholicError{
	private Hashtable<String, String> param;
	private String action;
	
	public void addActionParam(String key, String value){
		if(key!=null && value !=null){
			if(this.param==null){
				this.param = new Hashtable<String, String>();
			}
			this.param.put(key, value);
		}
	}
	
	public Hashtable<String, String> getParam(){
		return this.param;
		
	}
	
	public void setAction(String action){
		this.action = action;
	}
	
	public String getAction(){
		return this.action;
	}
}
