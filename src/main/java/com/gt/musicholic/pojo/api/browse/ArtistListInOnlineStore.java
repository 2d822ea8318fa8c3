/*
 * Carries one page of artists from the online store, with the type, gender, code and language
 * values and the paging numbers offset, size and total_size. Artists arrive either as a whole list
 * through setSearchResult or one at a time through addSearchElement, which appends to the same
 * list. The search box has no tag path and is filled only through its setter.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.log.Log;
import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.List;
import java.util.Vector;

public class ArtistListInOnlineStore extends MusicholicError{

	@XmlMapping(tagPath="type_id")
	private String typeID = null;

	@XmlMapping(tagPath="gender")
	private int gender = 0;

	@XmlMapping(tagPath="code")
	private String code = null;

	@XmlMapping(tagPath="language")
	private String language = null;

	@XmlMapping(tagPath="offset")
	private int offset = 0;

	@XmlMapping(tagPath="total_size")
	private int totalSize = 0;

	@XmlMapping(tagPath="size")
	private int size = 0;

	@XmlMapping(genericType="com.gt.musicholic.pojo.api.common.Artist", tagPath="artist", type=2)
	private List<Artist> searchResult = null;

	private SearchBox searchBox;

	/**
	 * Creates the list on first use so that addSearchElement works before any list was set.
	 * getSearchResult itself still returns null until a list is set or an artist is added.
	 */
	private List<Artist> fetchResult(){
		if(this.searchResult == null){
			this.searchResult = new Vector<Artist>();
		}
		return this.searchResult;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<Artist> getSearchResult() {
		return searchResult;
	}

	/**
	 * A list passed here becomes the target of later addSearchElement calls.
	 */
	public void setSearchResult(List<Artist> searchResult) {
		this.searchResult = searchResult;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getTypeID(){
		return this.typeID;
	}

	public void setTypeID(String typeID){
		this.typeID = typeID;
	}


	public void addSearchElement(Artist artist){
		fetchResult().add(artist);
	}

	/**
	 * A null or non-numeric string makes parseInt throw. The error is logged and gender keeps its
	 * previous value, 0 by default.
	 */
	public void setGender(String gender){
		try{
			setGender(Integer.parseInt(gender));
		}catch(Exception ex){
			Log.e(TAG,"Can't parse gener=" +gender);
			ex.printStackTrace();
		}

	}

	public void setGender(int gender){
		this.gender = gender;
	}

	public int getGender(){
		return this.gender;
	}

	public String getCode(){
		return this.code;
	}

	public void setCode(String code){
		this.code = code;
	}


	private final static String TAG="ArtistListInOnlineStore";

	public SearchBox getSearchBox(){
		return this.searchBox;
	}

	public void setSearchBox(SearchBox searchbox){
		this.searchBox = searchbox;
	}

}
