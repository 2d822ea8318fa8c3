/*
 * Abstract base page that, when given a container, inflates the category layout, binds its image
 * banner and category list into protected fields, and then calls the subclass init() hook. With no
 * container it returns a null view and init() is not called. Destruction only logs before passing
 * on to the superclass.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;

public abstract class DELETE_BaseCategoryFragment extends TabContentFragment {
	private static final String TAG = "CategoryFragment";
	
	protected ImageView promotionBannerView = null;
	protected ListView categoryListView = null;
	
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

	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		super.onDestroy();
	}

}
