/*
 * Base fragment that loads a browse page off the UI thread and turns the outcome into changes to a
 * loading indicator and an error tip. refreshData starts UpdateDataAsyncTask. Its onPreExecute
 * shows the indicator and hides the tip. doInBackground lets accessNetworkForDataDoInBackground
 * set a code on a LoadDataResult and stores that result in the PageInfo saved data. onPostExecute
 * passes the result to handleLoadDataResult unless onDestroy has already run. Subclasses supply
 * the indicator and tip views and react to success in onNetworkLoadDataResultSuccess;
 * handleLastLoadDataResult replays the stored result without a network call.
 */
package com.gt.musicholic.fragment.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.item.ItemLoadingView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.api.browse.BrowsePage;

import lib.gt.pagefragment.PageInfo;

/**
 * 用来处理有browse page由网络获取的fragment的基类
 *
 * 已有功能：<br>
 * 控制进度条{@link#showLoadingIndicator},<br>
 * 控制请求失败信息{@link#showIncorrectResultTip}<br>
 * <p>
 * 需要自己额外处理的，请回调下面的方法<br>
 * 1、{@link #onNetworkLoadDataResultSuccess()}<br>
 */

public abstract class BrowseNetworkFragment extends TabContentFragment {
	private static final String TAG = "BrowseNetworkFragment";

	public static final String KEY_LOADDATARESULT = "KEY_LOADDATARESULT";

	/**
	 * When still null at load time, this is read from the request parameter KEY_BROWSE_PAGE_URL
	 * and then kept for later refreshes.
	 */
	private String browseUrl = null;
	/**
	 * Written on the background thread and read by subclasses through getBrowsePage once the
	 * success callback runs.
	 */
	private BrowsePage browsePage = null;
	/**
	 * Set in onDestroy so that a task finishing later does not touch the fragment's views.
	 */
	private boolean isDestroy;
	/**
	 * True from refreshData until onPostExecute; it does not stop a second refreshData call from
	 * starting another task.
	 */
	private boolean isRefreshingData = false;

	public void refreshData() {
		isRefreshingData = true;
		new UpdateDataAsyncTask().execute((Void) null);
	}

	/**
	 * 返回true，表示当前pagestatus正常，browsepage需要继续处理<br>
	 * 
	 * @return
	 */
	protected final boolean judgeAndHandlePageStatus() {
		return checkPageStatusWhetherNormal();
	}
	
	@Override
    public void onDestroy() {
    	isDestroy = true;
        super.onDestroy();
    }

	/**
	 * 网络请求成功且有数据时回调
	 */
	public abstract void onNetworkLoadDataResultSuccess();

	public void onNetworkLoadDataResultNoNumber() {
	}

	protected void handleLoadDataResult(LoadDataResult result) {
		if (result == null) {
			Log.e(TAG, "result is null");
			showLoadingIndicator(false);
			showIncorrectResultTip(R.string.tips_network_error);
		} else {
			int resultCode = result.getResultCode();
			switch (resultCode) {
			// The success callback runs before the indicator is hidden, while browsePage already
			// holds the loaded items.
			case LoadDataResult.SUCCESS:
				// success condition
				onNetworkLoadDataResultSuccess();
				showLoadingIndicator(false);
				hideIncorrectResultTip();
				break;
			case LoadDataResult.NO_RESULT_NUMBER:
				// 空条目处理
				showLoadingIndicator(false);
				showIncorrectResultTip(getString(R.string.no_result));
				
				onNetworkLoadDataResultNoNumber();
				break;
			case LoadDataResult.NETWORK_ERROR:
				// browse page 请求失败
				showLoadingIndicator(false);
				showIncorrectResultTip(getString(R.string.tips_network_error));
				break;
			case LoadDataResult.PARAMETER_WRONG:
				// 缺少browse url参数
				showLoadingIndicator(false);
				// Literal text, not string resources, unlike the other cases.
				showIncorrectResultTip("The parameter is wrong.");
				break;
			case LoadDataResult.FAIL:
				showLoadingIndicator(false);
				showIncorrectResultTip("The operation is fail.");
				break;
			// An unknown code leaves the indicator and tip as they were.
			default:
				break;
			}
		}
	}

	protected void handleLastLoadDataResult() {
		// No saved data means no load has stored a result yet, so there is nothing to replay.
		if(getPageInfo().getSavedData() != null) { // avoid NPE :)
			LoadDataResult result = (LoadDataResult) getPageInfo().getSavedData().get(KEY_LOADDATARESULT);
			handleLoadDataResult(result);
		}
	}
	
	private class UpdateDataAsyncTask extends AsyncTask<Void, Void, LoadDataResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingIndicator(true);
			hideIncorrectResultTip();
		}

		@Override
		protected LoadDataResult doInBackground(Void... params) {
			LoadDataResult result = new LoadDataResult();
			accessNetworkForDataDoInBackground(result);

			if(result != null) {
				// Stored under KEY_LOADDATARESULT so handleLastLoadDataResult can show the same
				// outcome again later.
				getPageInfo().initSavedData().put(KEY_LOADDATARESULT, result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoadDataResult result) {
			super.onPostExecute(result);
			// Skips only the view updates; the refresh flag below is reset either way.
			if(isDestroy) {
				Log.w(TAG, "UpdateDataAsyncTask>>>Fragment has destroy, will not execute handle result!");
			} else {
				handleLoadDataResult(result);
			}
			isRefreshingData = false;
		}
	}

	/**
	 * 检查当前的pagestatus是否正常
	 * 
	 * @return
	 */
	private boolean checkPageStatusWhetherNormal() {
		// status == PAGE_STATUS_NORMAL
		if(getPageInfo().getPageStatus() == PageInfo.PAGE_STATUS_NORMAL) {
			return true;
		}
		return false;
	}

	/**
	 * 在异步线程里访问网络,设置resultcode
	 * 
	 * @param result
	 */
	protected void accessNetworkForDataDoInBackground(LoadDataResult result) {
		// An explicit setBrowseUrl value wins; the request parameter is used only when no URL has
		// been set.
		if(browseUrl == null) {
			browseUrl = (String) getPageInfo().getRequestParameter().get("KEY_BROWSE_PAGE_URL");
		}
		if (browseUrl == null) {
			result.setResultCode(LoadDataResult.PARAMETER_WRONG);
		} else {
			// A null page maps to NETWORK_ERROR and a page with null or zero items to
			// NO_RESULT_NUMBER; for example, a page with 3 items gives SUCCESS.
			browsePage = getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager().parseBrowsePage(browseUrl);
			if (browsePage == null) {
				result.setResultCode(LoadDataResult.NETWORK_ERROR);
			} else if(browsePage.getItems() != null && browsePage.getItems().size() != 0){
				result.setResultCode(LoadDataResult.SUCCESS);
			} else {
				result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
			}
		}
	}

	protected void showLoadingIndicator(boolean isShow) {
		ItemLoadingView loadingView = getLoadingIndicator();
		if (loadingView != null) {
			loadingView.loading(isShow);
		}
		
		// Showing the indicator also hides the tip, but hiding it leaves the tip alone, so
		// handleLoadDataResult shows the tip after hiding the indicator.
		if(isShow && getIncorrectResultTip() != null){
			getIncorrectResultTip().setVisibility(View.INVISIBLE);
		}
	}

	private void hideIncorrectResultTip() {
		if (getIncorrectResultTip() != null)
			getIncorrectResultTip().setVisibility(View.INVISIBLE);
	}
	
	private void showIncorrectResultTip(String text) {
		if (getIncorrectResultTip() != null) {
			getIncorrectResultTip().setVisibility(View.VISIBLE);
			getIncorrectResultTip().setText(text);
		}
	}

	private void showIncorrectResultTip(int resText) {
		if (getIncorrectResultTip() != null) {
			getIncorrectResultTip().setVisibility(View.VISIBLE);	
			getIncorrectResultTip().setText(resText);
		}
			
	}

	/**
	 * 返回加载进度条
	 * 
	 * @return
	 */
	public abstract ItemLoadingView getLoadingIndicator();

	public abstract TextView getIncorrectResultTip();

	public BrowsePage getBrowsePage() {
		return browsePage;
	}

	protected void setBrowsePage(BrowsePage browsePage) {
		this.browsePage = browsePage;
	}
	
	public void setBrowseUrl(String browseUrl) {
		this.browseUrl = browseUrl;
	}

	public boolean isRefreshingData() {
		return isRefreshingData;
	}

	/**
	 * Same pre- and post-execute steps as UpdateDataAsyncTask, but doInBackground returns a new
	 * LoadDataResult with no network call and no saved data.
	 */
	private class CheckDataAsyncTask_pending extends AsyncTask<Void, Void, LoadDataResult> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingIndicator(true);
			hideIncorrectResultTip();
		}
		
		@Override
		protected LoadDataResult doInBackground(Void... params) {
			LoadDataResult result = new LoadDataResult();
			return result;
		}

		@Override
		protected void onPostExecute(LoadDataResult result) {
			super.onPostExecute(result);
			if(isDestroy) {
				Log.w(TAG, "CheckDataAsyncTask>>>Fragment has destroy, will not execute handle result!");
			} else {
				handleLoadDataResult(result);
			}
			
			// Reset after the result is handled, even when the fragment is already destroyed.
			isRefreshingData = false;
		}
	}
}
