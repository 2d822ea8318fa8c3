/*
 * Abstract network-browsing base page that inflates the category layout, binds the image banner
 * and the category list, and then calls the subclass init() hook. With no container, nothing is
 * built and null is returned.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.item.ItemLoadingView;

public abstract class DELETE_PromotionCategoryFragment extends BrowseNetworkFragment {
	private static final String TAG = "PromotionCategoryFragment";
	
	protected ImageView promotionBannerView = null;
	protected ListView categoryListView = null;
	protected ItemLoadingView loadingIndicator = null;
	protected TextView incorrectResultTip = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if(container != null) {
			view = inflater.inflate(R.layout.page_category, null);
			promotionBannerView = (ImageView)view.findViewById(R.id.promotion_banner);
			categoryListView = (ListView)view.findViewById(R.id.category_list);
			
			init();
		}
		return view;
	}
	

	protected abstract void init();
	

	
	/**
	 * Returns the field as it stands. onCreateView binds only the banner and the list, so this
	 * getter and the result-tip getter return whatever a subclass has assigned.
	 */
	public ItemLoadingView getLoadingIndicator() {
		return loadingIndicator;
	}
	
	
	public TextView getIncorrectResultTip() {
		return incorrectResultTip;
	}


	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		super.onDestroy();
	}

}
