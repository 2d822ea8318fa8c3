/*
 * Base fragment that carries its PageInfo and the way it was entered. Subclasses read the
 * isEnterType checks and override the save and restore hooks, whose default bodies do nothing.
 */
package lib.gt.pagefragment;

import android.support.v4.app.Fragment;

import java.util.Hashtable;

/**
 * 页面Fragment基类<br>
 * PageManager sets the PageInfo and the enter type before the fragment is attached.
 */
public abstract class PageFragment extends Fragment {
	/**
	 * Only these three values make one of the isEnterType checks true; any other value set through
	 * setEnterType makes all three false.
	 */
	static final int ENTER_TYPE_NEXT = 100;
	static final int ENTER_TYPE_BACK = 200;
	static final int ENTER_TYPE_FROM_HISTORY = 300;

	private PageInfo pageInfo = null;
	/**
	 * Counts as a forward entry until setEnterType says otherwise.
	 */
	private int enterType = ENTER_TYPE_NEXT;

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setEnterType(int enterType) {
		this.enterType = enterType;
	}

	/** 进入下一个页面 */
	public boolean isEnterTypeNext() {
		return enterType == ENTER_TYPE_NEXT;
	}

	/** 返回 */
	public boolean isEnterTypeBack() {
		return enterType == ENTER_TYPE_BACK;
	}

	/** 从历史记录进入 */
	public boolean isEnterTypeFromHistory() {
		return enterType == ENTER_TYPE_FROM_HISTORY;
	}

	/**
	 * Called when another page replaces this one; whatever is put in savedData comes back to
	 * onRestoreSavedData when this page is entered by back.
	 */
	public void onSaveData(Hashtable<String, Object> savedData) {
	}

	/**
	 * Called on a back entry with the data this page saved when it was left, or null.
	 */
	public void onRestoreSavedData(Hashtable<String, Object> savedData) {
	}
}
