/*
 * Shows the videos of one system video list and opens a tapped video's URL in an external viewer.
 * init reads the list name, code and id from the request parameters, sets the header title and
 * binds an MvListAdapter. It then either fetches or restores the saved Mvlist on back entry. The
 * background load fills resultData through findMvsInSystemMvlist, the success callback shows it,
 * onSaveData keeps it for the next back entry, and onDestroy releases the adapter.
 */
package com.gt.musicholic.fragment.base.library;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.gt.musicholic.adapter.MvListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.MvListItemView;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.api.common.Mv;
import com.gt.musicholic.pojo.api.common.Mvlist;

import java.util.Hashtable;

/**
 * This is the fragment for show mv list.<br/>
 * 
 */

public class MvListFragment extends CommonTabContentFragment {

	private static final String TAG = "MvListFragment";
	/**
	 * Parsed from "mvlist_id"; it stays null when that value is absent or blank, and then the
	 * background load sets no result code.
	 */
	Integer id = null;
	private String listName = null;
	private String code = null;
	private String mvlistId = null;
	private Mvlist resultData = null;
	private MvListAdapter adapter = null;

	@Override
	protected void init() {
		super.getItemHeader().showSwitchMVButton(false);
		Hashtable<String, Object> requestParameter = super.getPageInfo()
				.getRequestParameter();
		if (requestParameter != null) {
			listName = (String) requestParameter.get("mvlist_name");
			code = (String) requestParameter.get("mvlist_code");
			mvlistId = (String) requestParameter.get("mvlist_id");
		}
		if (listName != null) {
			super.getItemHeader().setupTitleNavigation(listName);
		}
		// Blank ids are skipped; a non-numeric id such as "x1" makes Integer.valueOf throw
		// NumberFormatException during init.
		if (mvlistId != null && !mvlistId.trim().equals("")) {
			id = Integer.valueOf(mvlistId);
		}
		adapter = new MvListAdapter(getActivity());
		listView.setAdapter(adapter);
		// Next or tab-click entry is checked before back; any other entry type loads nothing here.
		if (super.isEnterTypeNext() || super.getPageInfo().isClickTabEnterPage()) {
			refreshData();
		} else if (super.isEnterTypeBack()) {
			handleEnterTypeBack();
		}
	}

	/**
	 * handle the logic while navigation by press back button.
	 */
	private void handleEnterTypeBack() {
		// Restores the Mvlist that onSaveData stored; an absent or empty list triggers a new
		// fetch.
		resultData = (Mvlist) super.getPageInfo().getSavedData()
				.get(KEY_SAVEDDATA);
		// if <i>resultData</i> is null or the size of mvs in <i>resultData</i>
		// is 0 then reload data.
		if (resultData == null || resultData.getMvs() == null
				|| resultData.getMvs().size() == 0) {
			refreshData();
		} else {
			handleLastLoadDataResult();
		}
	}

	@Override
	public void onDestroy() {
		// The adapter is null if the fragment is destroyed before init creates it.
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}

	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult result) {
		if (id != null) {
			id.intValue();
			// Sends the list code along with the id, and uses 0 and 100 as the paging arguments.
			resultData = getMusicholicTabActivity().getMusicholicApplication()
					.getMusicholicApiManager()
					.findMvsInSystemMvlist(id, code, 0, 100);

			// Null counts as NETWORK_ERROR, a null or empty video list as NO_RESULT_NUMBER, and a
			// non-empty list as SUCCESS.
			if (resultData == null) {
				result.setResultCode(LoadDataResult.NETWORK_ERROR);
			} else {
				if (resultData.getMvs() == null
						|| resultData.getMvs().size() == 0) {
					result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
				} else {
					result.setResultCode(LoadDataResult.SUCCESS);
				}
			}
		}

	}

	@Override
	public void onNetworkLoadDataResultSuccess() {
		if (resultData != null) {
			// The response's list name replaces the title set from the request parameter.
			super.getItemHeader().setupTitleNavigation(
					resultData.getMvlistName());
			adapter.setDatas(resultData.getMvs());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		super.onSaveData(savedData);
		// put the <i>resultData</i> to the savedData for back action.
		if (resultData != null) {
			savedData.put(KEY_SAVEDDATA, resultData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof MvListItemView) {
			// Lite builds show a dialog instead of opening the video.
			if (getMusicholicTabActivity().getMusicholicApplication()
					.isLiteVersion()) {
				getMusicholicTabActivity().showDialogForLiteVersion();
			} else {
				Mv mv = ((MvListItemView) view).getData();
				if (mv != null) {
					String mvUrl = mv.getDataUrl();
					// Adds the msisdn from the property bean and ignoreHeader=true to the video's
					// data URL before it is opened.
					mvUrl = MusicholicApiManager
							.addParamToUrl(
									mvUrl,
									"msisdn",
									getMusicholicTabActivity()
											.getMusicholicApplication()
											.getPropertyBean().getMsisdn());
					mvUrl = MusicholicApiManager.addParamToUrl(mvUrl,
							"ignoreHeader", "true");
					Log.i(TAG, "mvUrl="+mvUrl);
					// startActivity throws ActivityNotFoundException when no app handles the URI;
					// the catch only prints it, so the tap does nothing.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(mvUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
