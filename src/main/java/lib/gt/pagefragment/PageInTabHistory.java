/*
 * One tab's stack of visited pages, stored as a list whose last element is the current page. Every
 * access to the list is synchronized on the instance. Lookups walk from the newest entry to the
 * oldest.
 */
package lib.gt.pagefragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个Tab的历史页面栈，最后一个为当前页面
 */
public class PageInTabHistory {
	private String tabID;
	private List<PageInfo> history = new ArrayList<PageInfo>();

	public PageInTabHistory(String tabID) {
		super();
		this.tabID = tabID;
	}

	public String getTabID() {
		return tabID;
	}

	public synchronized void addPageInfoToHistory(PageInfo pageInfo) {
		history.add(pageInfo);
	}

	public synchronized void clearHistory() {
		history.clear();
	}

	/**
	 * 当前页面，历史为空时返回null
	 */
	public synchronized PageInfo getLastPage() {
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	/**
	 * 弹出当前页面，历史为空时返回null
	 */
	public synchronized PageInfo popupLastPage() {
		return history.isEmpty() ? null : history.remove(history.size() - 1);
	}

	/**
	 * 当前页面之前还有页面
	 */
	public synchronized boolean hasPreviousPage() {
		// A single page has nothing before it, so at least two entries are needed.
		return history.size() > 1;
	}

	/**
	 * The latest page with that name, or null.
	 */
	public synchronized PageInfo getPageInfoByPageName(String pageName) {
		// Walking from the end returns the newest page when several share a name.
		for (int i = history.size() - 1; i >= 0; i--) {
			PageInfo pageInfo = history.get(i);
			// A null name never matches, so it always yields null.
			if (pageName != null && pageName.equals(pageInfo.getPageName())) {
				return pageInfo;
			}
		}
		return null;
	}

	/**
	 * The latest page showing that fragment class, or null.
	 */
	public synchronized PageInfo getPageInfoByPageFragment(Class<? extends PageFragment> pageFragment) {
		for (int i = history.size() - 1; i >= 0; i--) {
			PageInfo pageInfo = history.get(i);
			// Compares class identity, so a subclass of the given fragment class does not match.
			if (pageInfo.getDestFragment() == pageFragment) {
				return pageInfo;
			}
		}
		return null;
	}

	/**
	 * The lookup it relies on is synchronized, so the check sees a consistent list.
	 */
	public boolean containsPageInfoByPageName(String pageName) {
		return getPageInfoByPageName(pageName) != null;
	}

	public boolean containsPageInfoByPageFragment(Class<? extends PageFragment> pageFragment) {
		return getPageInfoByPageFragment(pageFragment) != null;
	}
}
