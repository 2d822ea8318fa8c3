/*
 * Models a browse page: a title, a banner, running texts, a list of menu items, language and
 * status, plus a search box. Items and running texts are each created lazily by their add methods,
 * so their getters return null until something is added or set. runningTexts and searchBox have no
 * tag path and change only through their setters or add methods.
 */
package com.gt.musicholic.pojo.api.browse;

import com.common.tools.xml.XmlMapping;
import com.gt.musicholic.pojo.api.MusicholicError;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BrowsePage extends MusicholicError{

	@XmlMapping(tagPath="title")
	private Title title;

	@XmlMapping(tagPath="banner")
	private Banner banner;

	private Vector<RunningText> runningTexts;

	@XmlMapping(genericType="com.gt.musicholic.pojo.api.browse.Item",tagPath="item", type=2)
	private List<Item> items;

	@XmlMapping(tagPath="banner_running_text_name")
	private String bannerRunningTextName;

	@XmlMapping(tagPath="language")
	private String language;

	@XmlMapping(tagPath="status")
	private String status;

	private SearchBox searchBox;
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Banner getBanner() {
		return banner;
	}

	public Title getTitle() {
		return title;
	}
	
	public void setTitle(Title title){
		this.title = title;
	}

	public void setBanner(Banner banner) {
		this.banner = banner;
	}

	/**
	 * Raw Vector. setRunningTexts accepts any Vector, so its elements are not guaranteed to be
	 * RunningText.
	 */
	public Vector getRunningTexts() {
		return runningTexts;
	}

	public void setRunningTexts(Vector runningTexts) {
		this.runningTexts = runningTexts;
	}

	public void addRunningText(RunningText runningText) {
		if(runningTexts == null){
			runningTexts = new Vector<RunningText>();
		}
		runningTexts.addElement(runningText);
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * The first call creates an ArrayList. If setItems supplied a list earlier, the item is
	 * appended to that list instead.
	 */
	public void addItem(Item item) {
		if(this.items == null){
			this.items = new ArrayList<Item>();
		}
		this.items.add(item);
	}

	public SearchBox getSearchBox() {
		return searchBox;
	}

	public void setSearchBox(SearchBox searchBox) {
		this.searchBox = searchBox;
	}

	public String getBannerRunningTextName(){
		return this.bannerRunningTextName;
	}

	public void setBannerRunningTextName(String bannerRunningTextName){
		this.bannerRunningTextName = bannerRunningTextName;
	}
	
	/**
	 * Keeps status in this class's own field, so the inherited status storage is not used for a
	 * browse page.
	 */
	@Override
	public String getStatus(){
		return this.status;
	}
	
	@Override
	public void setStatus(String status){
		this.status = status;
	}
	
}
