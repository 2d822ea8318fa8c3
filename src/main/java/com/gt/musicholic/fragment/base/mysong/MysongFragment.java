/*
 * Top page of the my-songs tab. It sets the tab title, attaches a MysongAdapter to the list, and
 * releases that adapter in onDestroy.
 */
package com.gt.musicholic.fragment.base.mysong;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.MysongAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;

public class MysongFragment extends NormalListFragment {
	private static final String TAG = "MysongFragment";
	
	private MysongAdapter adapter;


	@Override
	protected void init() {
		Log.i(TAG, "init");
		
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.tab_mysong);
		
		adapter = new MysongAdapter(getActivity());
		
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		
		// The null check covers a destroy that arrives before init has created the adapter.
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}
}
