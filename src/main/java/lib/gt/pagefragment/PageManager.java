/*
 * Keeps one PageInTabHistory per tab id and swaps PageFragment pages into a single container view
 * of the activity. Every page change goes through showPageByPageInfo. It builds the destination
 * fragment from the class in its PageInfo and lets the outgoing page save into its own PageInfo.
 * It then commits the replace at once, and either restores saved data on back or records the page
 * in the tab's history on next. The back methods pop history entries first and then show the new
 * last entry. Navigation and history-map methods lock the manager, while the lookup helpers call
 * the locked fetch.
 */
package lib.gt.pagefragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Hashtable;

/**
 * 1. 页面管理器<br>
 * 2. 维护所有Tab下的历史点集合<br>
 * 3. 替换fragment页面<br>
 */
public class PageManager {
	///////////////////////////////////////////////////////////////////////////
	// 常量数据
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 离开页面时是否保存数据
	 */
	private static final boolean isSaveDataBeforeLeavePage = true;
	
	
	///////////////////////////////////////////////////////////////////////////
	// 页面管理数据
	///////////////////////////////////////////////////////////////////////////
	/// 页面容器视图ID
	private int containerViewID = 0;
	/// 当前Activity
	private FragmentActivity fragmentActivity;	
	/// 保存Tab列表的历史点集合
	private Hashtable<String, PageInTabHistory> pageInTabHistoryMap = new Hashtable<String, PageInTabHistory>();	
	/// 上一个显示的PageFragment
	private PageFragment lastDisplayedPageFragment = null;
		
		
	/**
	 * 构造函数
	 * @param activity
	 * @param viewID
	 */
	public PageManager(FragmentActivity activity, int viewID){
		// The activity supplies the FragmentManager for every transaction, and viewID is the
		// container whose content each shown page replaces.
		super();
		this.fragmentActivity = activity;
		this.containerViewID = viewID;
	}
	
	/**
	 * 是否包含此页面的历史
	 * @param tabID
	 * @param pageName
	 * @return
	 */
	public boolean containsPageInfoByPageName(String tabID, String pageName){
		// Fetching registers a new history object for an unknown tab, so these lookups never see a
		// null history and a first query also creates that tab's entry.
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.containsPageInfoByPageName(pageName);
	}
	
	public boolean containsPageInfoByPageFragment(String tabID, Class<? extends PageFragment> pageFragment){
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.containsPageInfoByPageFragment(pageFragment);
	}
	
	
	/**
	 * 获取pageInfo by pageName and tabID该历史页面情况
	 * @param tabID
	 * @param pageName
	 * @return
	 */
	public PageInfo getPageInfoByPageName(String tabID, String pageName){
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.getPageInfoByPageName(pageName);
	}

	public PageInfo getPageInfoByPageFragment(String tabID, Class<? extends PageFragment> pageFragment){
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.getPageInfoByPageFragment(pageFragment);
	}
	
	/**
	 * 获取该历史页面情况
	 * @param tabID
	 * @return
	 */
	public synchronized PageInfo getLastPageInfo(String tabID){
		// This is the tab's current page entry, the one that back navigation shows after popping.
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.getLastPage();
	}
	
	
	/**
	 * 获取给定的Tab页面对象<br>
	 * 如果存在则返回，如果不存在则新建并返回
	 * @param tabID
	 * @return
	 */
	public synchronized PageInTabHistory fetchPageInTabHistory(String tabID){
		// The check and the put both run under the manager's lock, since addPageInTabHistory takes
		// the same reentrant monitor, so two callers cannot create two histories for one tab.
		if(!this.pageInTabHistoryMap.containsKey(tabID)){
			PageInTabHistory pageInTabHistory = new PageInTabHistory(tabID);
			this.addPageInTabHistory(pageInTabHistory);
		}
		return this.pageInTabHistoryMap.get(tabID);
	}
	/**
	 * 添加Tab Hisitory对象
	 * @param pageInTabHistoryObject
	 */
	public synchronized void addPageInTabHistory(PageInTabHistory pageInTabHistoryObject){
		// Keyed by the history's own tab id, so an existing history under that id is replaced; a
		// null tab id makes Hashtable throw NullPointerException.
		this.pageInTabHistoryMap.put(pageInTabHistoryObject.getTabID(), pageInTabHistoryObject);
	}
	/**
	 * 删除Tab Hisitory对象
	 * @param tabID
	 */
	public synchronized void removePageInTabHistory(String tabID){
		// A later fetch for this tab registers a fresh history object.
		this.pageInTabHistoryMap.remove(tabID);
	}
	
	
	
	/**
	 * 处理进入下一个页面
	 * @param tabID
	 * @param pageInfo
	 */
	public synchronized void handleAccessNextPage(String tabID, PageInfo pageInfo){
		// 100: 进入下一页面
		this.showPageByPageInfo(tabID, pageInfo, PageFragment.ENTER_TYPE_NEXT);
	}
	/**
	 * 处理从历史页面进入指定页面<br>
	 * 该情况下不需要保留历史点
	 * @param tabID
	 * @param pageInfo
	 */
	public synchronized void handleAccessHistoryPage(String tabID, PageInfo pageInfo){
		// 300: 从历史记录进入
		this.showPageByPageInfo(tabID, pageInfo, PageFragment.ENTER_TYPE_FROM_HISTORY);
	}
	/**
	 * 处理返回
	 * @param tabID
	 */
	public synchronized void handleBackPreviousPage(String tabID){
		// Any exception is printed and swallowed, so the caller gets no signal of failure.
		try {
			PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
			// 判断当前tab记录是否有前一页面
			if(pageInTabHistory.hasPreviousPage()){
				// 弹出当前页面
				pageInTabHistory.popupLastPage();
				// 获取前一页面并打开（200: 返回）
				PageInfo pageInfo = pageInTabHistory.getLastPage();
				// The back type makes the page restore its savedData, and the page is not added to
				// the history again.
				this.showPageByPageInfo(tabID, pageInfo, PageFragment.ENTER_TYPE_BACK);
			}
		} catch (Exception e) {
			// 系统异常
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 处理返回事件<br>
	 * @param tabID
	 * @param step : 要回退到倒数第几个页面？1-返回前一个，2-返回前两个...<br>
	 */
	public synchronized void handleBackPreviousPage(String tabID, int step){
		// A step of zero or less does nothing.
		if(step > 0){
			try {
				PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
				int numberOfPageInfoRemovedFromHistory = 0;
				// 最多弹出step个页面，没有前一页面时停止
				for(int i = 0; i < step; i++){
					// 判断当前tab记录是否有前一页面
					if(pageInTabHistory.hasPreviousPage()){
						// 弹出当前页面
						pageInTabHistory.popupLastPage();
						// If hasPreviousPage holds only once, a step of 3 pops one page, breaks
						// out of the loop, and then shows the new last page.
						numberOfPageInfoRemovedFromHistory ++;
					} else {
						// 没办法处理
						break;
					}
				}
				// The resulting page is shown once after all pops rather than once per step, and
				// not at all when nothing was popped.
				if(numberOfPageInfoRemovedFromHistory > 0){
					// 获取前一页面并打开（200: 返回）
					PageInfo pageInfo = pageInTabHistory.getLastPage();
					this.showPageByPageInfo(tabID, pageInfo, PageFragment.ENTER_TYPE_BACK);
				}
			} catch (Exception e) {
				// 系统异常
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 是否拥有前一页面
	 * @param tabID
	 * @return
	 */
	public synchronized boolean hasPreviousPage(String tabID){
		PageInTabHistory pageInTabHistory = this.fetchPageInTabHistory(tabID);
		return pageInTabHistory.hasPreviousPage();
	}
	
	
	/**
	 * 上一个显示的页面
	 * @return
	 */
	public PageFragment getLastDisplayedPageFragment() {
		// Set in showPageByPageInfo before the commit; it stays null until the first page is
		// shown.
		return lastDisplayedPageFragment;
	}
	
	
	/**
	 * 打开指定的Tab页面<br>
	 * 1. 打开页面
	 * 2. 记录历史点（历史点处理取决于PageInfo中的参数）
	 * @param tabID
	 * @param pageInfo
	 * @param enterType
	 */
	public synchronized void showPageByPageInfo(String tabID, PageInfo pageInfo, int enterType) {
		try {
			// A null PageInfo or destination class, or a class without a public no-argument
			// constructor for newInstance, throws before anything changes and lands in the catch
			// below.
			Class<? extends PageFragment> destinationPageFragment = pageInfo.getDestFragment();
			
			// the FragmentManager
			FragmentManager fragmentManager = this.fragmentActivity.getSupportFragmentManager();			
			// create the fragment instance
			PageFragment theFragment = destinationPageFragment.newInstance();
			// The page gets its PageInfo and enter type before the transaction runs, so its
			// lifecycle callbacks can already read them.
			theFragment.setPageInfo(pageInfo);
			theFragment.setEnterType(enterType);
			
			
			//############ save data ############
			if (PageManager.isSaveDataBeforeLeavePage) {
				// Both branches make the same call, so the outgoing page saves into its PageInfo's
				// savedData for every enter type, with initSavedData creating the table on first
				// use.
				if(theFragment.isEnterTypeNext() && !pageInfo.isClearPagesInSameTab()){
					if(lastDisplayedPageFragment != null){					
						lastDisplayedPageFragment.onSaveData(lastDisplayedPageFragment.getPageInfo().initSavedData());
					}				
				} else {
					if(lastDisplayedPageFragment != null){					
						lastDisplayedPageFragment.onSaveData(lastDisplayedPageFragment.getPageInfo().initSavedData());
					}
				}
			}	
			
			
			// changes the fragment
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// container
			ft.replace(this.containerViewID, theFragment);
			// before commit
			this.lastDisplayedPageFragment = theFragment;
			// commit only schedules the replace; running it at once gives the page its views
			// (and list) before the restore below.
			ft.commit();
			fragmentManager.executePendingTransactions();
			
			
			//############ restore data ############
			if(theFragment.isEnterTypeBack()){
				// savedData is null when nothing ever called initSavedData on this PageInfo, and
				// the fragment receives it as is.
				theFragment.onRestoreSavedData(pageInfo.getSavedData());
				
			} else {
				
				// 不从历史记录进入，处理历史记录
				if (!theFragment.isEnterTypeFromHistory()) {
					// 向后进入，记录
					if(theFragment.isEnterTypeNext()){
						// History changes only for next entries that allow recording; with
						// recording off, clearing is skipped too, even if it was requested.
						if(pageInfo.isAllowRecordInHistory()){
							// 清空历史记录
							if(pageInfo.isClearPagesInSameTab()){							
								// Clearing runs after the replace, so the outgoing page has
								// already saved its data before its entry is dropped.
								this.fetchPageInTabHistory(tabID).clearHistory();
							}
							// 添加历史记录
							this.fetchPageInTabHistory(tabID).addPageInfoToHistory(pageInfo);								
						} else {
							// do nothing
						}
					} else {
						// do nothing
					}
				} else {
					// 从历史记录进入，已记录，无需处理
				}
			}

		} catch (Exception e) {
			// 系统异常
			e.printStackTrace();
		}		
	}	
	
}
