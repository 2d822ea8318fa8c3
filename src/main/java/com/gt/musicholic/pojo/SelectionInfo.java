/*
 * Describes one page navigation request: which fragment class to show, under what name, with which
 * request parameters, and which back, history and button options. Callers build one with
 * newInstance, adjust it through the setters, then call makePageInfo to turn it into the PageInfo
 * the page fragment library uses. The default container view ID is static, so one setting is
 * shared by all instances.
 */
package com.gt.musicholic.pojo;

import com.gt.musicholic.fragment.base.TabContentFragment;

import java.util.Hashtable;

import lib.gt.pagefragment.PageInfo;

/**
 * SelectionInfo includes not only select information, it also includes the display information, 
 * such as what page to enter next step according user clicked
 * @see {@link #SelectionDisplayInfo}
 *
 */
public class SelectionInfo {
	/**
	 * Values for setPageFlag. New instances start with PAGEFLAG_NEW, and this class reads the flag
	 * only through its getter.
	 */
	public static final int PAGEFLAG_NEW = 100;
	/* 强制清空 */
	public static final int PAGEFLAG_CLEAR_TAB = 200;
	/* history中有就显示history ,没有就new*/
	public static final int PAGEFLAG_SHOW_TAB_IF_IN_HISTORY = 300; 
	/* 无论是否在history中，都拿出显示 */
	public static final int PAGEFLAG_SHOW_TAB_IF_ANY = 400;
	
	/**
	 * Static, so setDefaultReplaceContainerViewID changes the value every caller sees. It stays 0
	 * until set, and the per-instance replaceContainerViewID does not fall back to it here.
	 */
	private static int defaultReplaceContainerViewID = 0;
	
	private int pageFlag = PAGEFLAG_NEW;
	private String pageName = null;
	private Class<? extends TabContentFragment> destFragment = null;
	private int replaceContainerViewID = 0; // which view container to show this page
	private String switchAnotherTabID = null; // if not null, then need to switch another tab.
	private boolean isClearPagesInSameTab = false;
	/**
	 * Defaults to true, so pages are recorded in history unless a caller opts out. makePageInfo
	 * passes it on as the allow-record-in-history setting.
	 */
	private boolean isRecordable = true;
	private boolean isAllowBack = true;
	private boolean isAllowRightButton = true;
	private boolean isForceShowRightButton = false; /* 强制显示RightButton */
	private boolean isNeedNetworkAccess = false; // This page needs the network access or not.
	private boolean isClickTabEnterPage = false;
	/**
	 * Null until a parameter is put or initRequestParameter runs, so makePageInfo can hand
	 * PageInfo a null map.
	 */
	private Hashtable<String, Object> requestParameter = null;
	private PageInfo.ClickButtonListener listener;
	
	public static void setDefaultReplaceContainerViewID(int containerViewResId) {
		defaultReplaceContainerViewID = containerViewResId;
	}
	
	public static int getDefaultReplaceContainerViewID() {
		return defaultReplaceContainerViewID;
	}
	
	/**
	 * Sets only the name and destination. Every other field keeps its default, giving a
	 * PAGEFLAG_NEW page that is recordable and allows back and the right button.
	 */
	public static SelectionInfo newInstance(String pageName, Class<? extends TabContentFragment> destFragment) {
		SelectionInfo info = new SelectionInfo();
		info.setPageName(pageName);
		info.setDestFragment(destFragment);
		return info;
	}
	
	public int getPageFlag() {
		return pageFlag;
	}

	public void setPageFlag(int pageFlag) {
		this.pageFlag = pageFlag;
	}

	public boolean isClickTabEnterPage() {
		return isClickTabEnterPage;
	}

	public void setClickTabEnterPage(boolean isClickTabEnterPage) {
		this.isClickTabEnterPage = isClickTabEnterPage;
	}

	public Class<? extends TabContentFragment> getDestFragment() {
		return destFragment;
	}

	public void setDestFragment(Class<? extends TabContentFragment> destFragment) {
		this.destFragment = destFragment;
	}

	public int getReplaceContainerViewID() {
		return replaceContainerViewID;
	}

	public void setReplaceContainerViewID(int replaceContainerViewID) {
		this.replaceContainerViewID = replaceContainerViewID;
	}

	public String getSwitchAnotherTabID() {
		return switchAnotherTabID;
	}

	public void setSwitchAnotherTabID(String switchAnotherTabID) {
		this.switchAnotherTabID = switchAnotherTabID;
	}

	public boolean isClearPagesInSameTab() {
		return isClearPagesInSameTab;
	}

	public void setClearPagesInSameTab(boolean isClearPagesInSameTab) {
		this.isClearPagesInSameTab = isClearPagesInSameTab;
	}

	public Hashtable<String, Object> getRequestParameter() {
		return requestParameter;
	}

	public void setRequestParameter(Hashtable<String, Object> requestParameter) {
		this.requestParameter = requestParameter;
	}
	
	/**
	 * Creates the map on first use and returns the same map afterwards, so callers can put entries
	 * into the returned map directly.
	 */
	public Hashtable<String, Object> initRequestParameter() {
		if (this.requestParameter == null) {
			this.requestParameter = new Hashtable<String, Object>();
		}
		return requestParameter;
	}

	public void putRequestParameter(String key, Object value) {
		// Hashtable throws on a null key or value, so such pairs are ignored instead. Putting an
		// existing key replaces its value.
		if (key != null && value != null) {
			initRequestParameter().put(key, value);
		}
	}

	public boolean isRecordable() {
		return isRecordable;
	}

	public void setRecordable(boolean isRecordable) {
		this.isRecordable = isRecordable;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	public boolean isAllowBack() {
		return isAllowBack;
	}

	public void setAllowBack(boolean isAllowBack) {
		this.isAllowBack = isAllowBack;
	}
	
	public boolean isAllowRightButton() {
		return isAllowRightButton;
	}

	public void setAllowRightButton(boolean isAllowRightButton) {
		this.isAllowRightButton = isAllowRightButton;
	}
	
	
	public boolean isForceShowRightButton() {
		return isForceShowRightButton;
	}

	public void setForceShowRightButton(boolean isForceShowRightButton) {
		this.isForceShowRightButton = isForceShowRightButton;
	}

	public boolean isNeedNetworkAccess() {
		return isNeedNetworkAccess;
	}

	public void setNeedNetworkAccess(boolean isNeedNetworkAccess) {
		this.isNeedNetworkAccess = isNeedNetworkAccess;
	}
	
	public void setListener(PageInfo.ClickButtonListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Make PageInfo from this SelectionInfo
	 */
	public PageInfo makePageInfo() {
		// Copies the name, destination, parameters, history, clear-tab, tab-click, back,
		// right-button and listener settings. The page flag, container ID, tab switch, forced
		// right button and network need are not carried over, so code that needs them must read
		// them from this object.
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageName(pageName);
		pageInfo.setDestFragment(getDestFragment());
		// Passes this object's own map, or null if none was ever created.
		pageInfo.setRequestParamenter(requestParameter);
		pageInfo.setAllowRecordInHistory(isRecordable());
		pageInfo.setClearPagesInSameTab(isClearPagesInSameTab());
		pageInfo.setClickTabEnterPage(isClickTabEnterPage);
		pageInfo.setAllowBack(isAllowBack);
		pageInfo.setAllowRightButton(isAllowRightButton);
		pageInfo.setListener(listener);
		return pageInfo;
	}
}
