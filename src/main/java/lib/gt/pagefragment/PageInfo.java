package lib.gt.pagefragment;

import android.view.View;

import java.util.Hashtable;

/**
 * 页面信息类=页面目标Fragment类+页面信息<br>
 * 1. 页面名称
 * 2. 目标页面
 * 3. 页面请求参数
 * 4. 是否记录在当前历史
 * 5. 进入此页面时是否删除当前历史
 * 6. 点击Tab时进入此页面还是返回历史页面
 */
public class PageInfo {
	/**
	 * 页面状态
	 */
	public static final int PAGE_STATUS_NORMAL = 0;
	/**
	 * Statuses are plain ints and setPageStatus accepts any value, so these two are conventions,
	 * not a checked range.
	 */
	public static final int PAGE_STATUS_REFRESHING = 100;
	
	/**
	 * 页面名称
	 */
	private String pageName;
	/**
	 * 目标页面
	 */
	private Class<? extends PageFragment> destFragment;
	/**
	 * 页面请求参数
	 */
	private Hashtable<String, Object> requestParameter = null;
	/**
	 * 保存页面信息（用于离开页面时保存<Key, Value>信息,在回退时保存信息时使用）
	 */
	private Hashtable<String, Object> savedData = null;
	/**
	 * 是否记录在当前历史
	 */
	private boolean isAllowRecordInHistory = true;
	/**
	 * 进入此页面时是否删除当前历史
	 */
	private boolean isClearPagesInSameTab = false;
	/**
	 * 点击Tab时进入此页面还是返回历史页面
	 */
	private boolean isClickTabEnterPage = false;
	/*
	 * 是否允许跳转回此页面
	 */
	private boolean isAllowBack = true;
	
	/*
	 * 是否允许右边按钮
	 */
	private boolean isAllowRightButton = true;
	/*
	 * 强制显示右边按钮无论用户是否登录
	 */
	private boolean isForceShowRightButton = false;

	private int pageStatus = PAGE_STATUS_NORMAL;
	
	private ClickButtonListener listener; // 按钮点击
	
	/**
	 * @return the pageName
	 */
	public String getPageName() {
		return pageName;
	}
	/**
	 * @param pageName the pageName to set
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	/**
	 * @return the destFragment
	 */
	public Class<? extends PageFragment> getDestFragment() {
		return destFragment;
	}
	/**
	 * @param destFragment the destFragment to set
	 */
	public void setDestFragment(Class<? extends PageFragment> destFragment) {
		this.destFragment = destFragment;
	}
	
	/**
	 * 获取请求参数，不存在时新建
	 * @return
	 */
	public Hashtable<String, Object> initRequestParameter(){
		// Created lazily, so pages without parameters carry no table. Once created, the same table
		// is returned on every call and callers can fill it in place. Hashtable throws on null
		// keys or values.
		if(this.requestParameter == null){
			this.requestParameter = new Hashtable<String, Object>();
		}
		return this.requestParameter;
	}
	/**
	 * @param requestParameter the requestParameter to set
	 */
	public void setRequestParamenter(Hashtable<String, Object> requestParameter) {
		// Replaces any table made by initRequestParameter. Passing null makes getRequestParameter
		// return null again.
		this.requestParameter = requestParameter;
	}
	/**
	 * @return
	 */
	public Hashtable<String, Object> getRequestParameter(){
		// May return null if neither initRequestParameter nor setRequestParamenter ran. Use
		// initRequestParameter when a table is required.
		return this.requestParameter;
	}
	/**
	 * initSavedData
	 * @return
	 */
	public Hashtable<String, Object> initSavedData(){
		// PageManager fills this table from the leaving page before a new page is shown, and hands
		// it back on a back entry. The data survives only because the same PageInfo object stays
		// in history.
		if(this.savedData == null){
			this.savedData = new Hashtable<String, Object>();
		}
		return this.savedData;
	}
	/**
	 * getSavedData
	 * @return
	 */
	public Hashtable<String, Object> getSavedData(){
		// Null until initSavedData runs, so a page entered by back without ever having been left
		// receives null.
		return this.savedData;
	}
	
	/**
	 * @return the isAllowRecordInHistory
	 */
	public boolean isAllowRecordInHistory() {
		return isAllowRecordInHistory;
	}
	/**
	 * @param isAllowRecordInHistory the isAllowRecordInHistory to set
	 */
	public void setAllowRecordInHistory(boolean isAllowRecordInHistory) {
		this.isAllowRecordInHistory = isAllowRecordInHistory;
	}
	/**
	 * the isClearPagesInSameTab to get
	 * @return the isClearPagesInSameTab
	 */
	public boolean isClearPagesInSameTab() {
		return isClearPagesInSameTab;
	}
	/**
	 * @param isClearPagesInSameTab the isClearPagesInSameTab to set
	 */
	public void setClearPagesInSameTab(boolean isClearPagesInSameTab) {
		this.isClearPagesInSameTab = isClearPagesInSameTab;
	}
	/**
	 * @return the isClickTabEnterPage
	 */
	public boolean isClickTabEnterPage() {
		return isClickTabEnterPage;
	}
	/**
	 * @param isClickTabEnterPage the isClickTabEnterPage to set
	 */
	public void setClickTabEnterPage(boolean isClickTabEnterPage) {
		this.isClickTabEnterPage = isClickTabEnterPage;
	}
	/**
	 * @return the is_allow_back
	 */
	public boolean isAllowBack() {
		return isAllowBack;
	}
	/**
	 * @param isAllowBack the is_allow_back to set
	 */
	public void setAllowBack(boolean isAllowBack) {
		this.isAllowBack = isAllowBack;
	}
	
	
	/** 
	 * 获得是否显示右边加号
	 * @return
	 */
	public boolean isAllowRightButton() {
		return isAllowRightButton;
	}
	
	/**
	 * 设置 是否显示加号
	 * @param isAllowRightButton
	 */
	public void setAllowRightButton(boolean isAllowRightButton) {
		this.isAllowRightButton = isAllowRightButton;
	}
	
	/** 强制显示右边按钮无论是否登录 */
	public boolean isForceShowRightButton() {
		return isForceShowRightButton;
	}
	
	/** 强制显示右边按钮无论是否登录 */
	public void setForceShowRightButton(boolean isForceShowRightButton) {
		this.isForceShowRightButton = isForceShowRightButton;
	}
	
	/**
	 * @param listener
	 */
	public void setListener(ClickButtonListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns false when no listener is set, so false also means not handled.
	 */
	public boolean handleClickButton(PageFragment pageFragment, View view, int buttonIndicator){
		boolean ret = false;
		
		if(this.listener != null){
			ret = this.listener.onPageInfoClickButton(this, pageFragment, view, buttonIndicator);
		}
		
		return ret;
	}
	
	public int getPageStatus() {
		return pageStatus;
	}
	
	public void setPageStatus(int pageStatus) {
		this.pageStatus = pageStatus;
	}
	
	public static interface ClickButtonListener{
		/**
		 * onPageInfoClickButton
		 * @param pageInfo
		 * @param pageFragment
		 * @param view
		 * @param viewIndicator
		 * @return
		 */
		public boolean onPageInfoClickButton(PageInfo pageInfo, PageFragment pageFragment, View view, int viewIndicator);
	}
}
