package com.gt.musicholic.fragment.base.library;

import android.view.View;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.LibraryAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.pojo.api.browse.BrowsePage;
import com.gt.musicholic.pojo.api.browse.Item;
import com.gt.musicholic.pojo.api.browse.Title;

import java.util.Hashtable;

/**
 * This is the fragment for library.<br/>
 * For library page, a promotion banner will be shown in first_page <br/>
 * 
 */
public class LibraryFragment extends CommonTabContentFragment {

	private static final String TAG = "LibraryFragment";
	// only the first page of library page has the promotion banner display
	// and the switch MV/music button
	private boolean isFirstPage = false;
	// the url for loading data is changed when switching between MV\Music
	private boolean isMv = false;
	private Item item = null;
	private LibraryAdapter adapter;

	@Override
	protected void init() {
		// On back navigation the page flags and browse item are read from the saved data.
		// Otherwise they are read from the request parameters.
		boolean isEnterTypeBack = false;
		if (super.isEnterTypeBack()) {
			isEnterTypeBack = true;
		} else if (super.isEnterTypeNext()
				|| super.getPageInfo().isClickTabEnterPage()) {
			Log.i(TAG, "init>>>refreshData");
			isEnterTypeBack = false;
		}
		if (!isEnterTypeBack) {
			Hashtable<String, Object> requestParameter = super.getPageInfo()
					.getRequestParameter();
			Boolean libraryFirstPage = (Boolean) requestParameter
					.get("KEY_LIBRARY_FIRST_PAGE");
			if (libraryFirstPage != null) {
				isFirstPage = libraryFirstPage.booleanValue();
			}
			Boolean libraryIsMv = (Boolean) requestParameter
					.get("KEY_LIBRARY_IS_MV");
			if (libraryIsMv != null) {
				isMv = libraryIsMv.booleanValue();
			}
			item = (Item) requestParameter.get("KEY_BROWSE_ITEM");
		} else {
			Boolean libraryFirstPage = (Boolean) super.getPageInfo()
					.getSavedData().get("KEY_LIBRARY_FIRST_PAGE");
			if (libraryFirstPage != null) {
				isFirstPage = libraryFirstPage.booleanValue();
			}
			Boolean libraryIsMv = (Boolean) super.getPageInfo().getSavedData()
					.get("KEY_LIBRARY_IS_MV");
			if (libraryIsMv != null) {
				isMv = libraryIsMv.booleanValue();
			}

			item = (Item) super.getPageInfo().getSavedData()
					.get("KEY_BROWSE_ITEM");
		}
		// Only the first page shows the MV/music switch and the promotion banner. Its header
		// title, switch state and browse URL all follow isMv.
		if (isFirstPage) {
			super.getItemHeader().showSwitchMVButton(true);
			// default is library for music
			if (!isMv) {
				super.getItemHeader().setupTitleNavigation(getActivity(),
						R.string.title_library);
				super.getItemHeader().setSwitchButtonTypeMusicOrMV(true);
				// setupUrlForMusic and setupUrlForMv also reassign isMv, so the mode stored by
				// onSaveData always matches the URL in use.
				setupUrlForMusic();
			} else {
				super.getItemHeader().setupTitleNavigation(getActivity(),
						R.string.title_library_mv);
				super.getItemHeader().setSwitchButtonTypeMusicOrMV(false);
				setupUrlForMv();
			}
			promotionBannerView.setVisibility(View.VISIBLE);
			topButtonBar.setVisibility(View.GONE);
		} else {
			promotionBannerView.setVisibility(View.GONE);
			super.getItemHeader().showSwitchMVButton(false);
		}

		// This runs after the first-page setup above. A browse item's text and "url" parameter
		// therefore replace the title and store URL set there.
		String action = null;
		if (item != null) {
			action = item.getAction();
			String titleText = item.getText();
			super.getItemHeader().setupTitleNavigation(titleText);

			String browseUrl = (String) item
					.getValueFromHashtableParams("url");
			super.setBrowseUrl(browseUrl);
		}
		// An adapter is created only when there is no action or the action is
		// "browser.BrowseHandler". For any other action no adapter is set here.
		if (action == null || isItemCategoryStyleListItem(action)) {
			adapter = new LibraryAdapter(getActivity(), true);
			listView.setAdapter(adapter);
		}

		Log.i(TAG, "init>>>");
		if (isEnterTypeBack) {
			handleEnterTypeBack();
		} else {
			Log.i(TAG, "init>>>refreshData");
			refreshData();
		}
	}

	/**
	 * handle the logic while navigation by press back button.
	 */
	private void handleEnterTypeBack() {
		BrowsePage browsePage = (BrowsePage) super.getPageInfo()
				.getSavedData().get(KEY_SAVEDDATA);
		// if <i>browsePage</i> is null or the size of items in
		// <i>browsePage</i> is 0 then reload data.
		if (browsePage == null || browsePage.getItems() == null
				|| browsePage.getItems().size() == 0) {
			refreshData();
		} else {
			// The restored page is handed to the base class first, so getBrowsePage returns it
			// from then on and onSaveData can store it again.
			super.setBrowsePage(browsePage);
			handleLastLoadDataResult();
		}
	}

	/**
	 * set the url to online store which is for MV
	 */
	private void setupUrlForMv() {
		String url = getMusicholicTabActivity().getMusicholicApplication()
				.getPropertyBean().getProperty("URL_onlineStoreMv");
		super.setBrowseUrl(url);
		isMv = true;
	}

	/**
	 * set the url to online store which is for normal music library
	 */
	private void setupUrlForMusic() {
		String url = getMusicholicTabActivity().getMusicholicApplication()
				.getPropertyBean().getProperty("URL_onlineStore");
		super.setBrowseUrl(url);
		isMv = false;
	}

	/**
	 * re-setup URL to MV and refresh data
	 */
	public void refreshDataForMv() {
		// The URL is switched before the reload so the new request uses it.
		setupUrlForMv();
		refreshData();
	}

	/**
	 * re-setup URL to normal music library and refresh data
	 */
	public void refreshDataForMusic() {
		setupUrlForMusic();
		refreshData();
	}

	/**
	 * to know if this is the first page of library page
	 * 
	 * @return the result
	 */
	public boolean isFirstPage() {
		return isFirstPage;
	}

	@Override
	public void onNetworkLoadDataResultSuccess() {
		BrowsePage browsePage = super.getBrowsePage();
		if (browsePage == null) {
			// With no browse page the list is emptied instead of keeping old items.
			adapter.setDatas(null);
		} else {
			// set title text for item header
			Title title = browsePage.getTitle();
			// A title sent in the page replaces the title taken from the browse item.
			if (title != null) {
				super.getItemHeader().setupTitleNavigation(title.getText());
			}
			adapter.setDatas(browsePage.getItems());
		}
		adapter.notifyDataSetChanged();

	}

	private boolean isItemCategoryStyleListItem(String action) {
		return action == null
				|| action.equals(ACTION_BrowseHandler) ? true
				: false;
	}

	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		super.onSaveData(savedData);
		// put the browse page to the savedData for back action.
		if (super.getBrowsePage() != null) {
			savedData.put(KEY_SAVEDDATA, super.getBrowsePage());
		}
		// The flags are always saved, and the item only when present. init reads these same keys
		// back on back navigation.
		savedData.put("KEY_LIBRARY_FIRST_PAGE", isFirstPage);
		savedData.put("KEY_LIBRARY_IS_MV", isMv);
		if (item != null) {
			savedData.put("KEY_BROWSE_ITEM", item);
		}
	}

}
