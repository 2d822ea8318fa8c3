/*
 * Shows downloaded songs through a DownloadedSongsAdapter under a titled header, and releases that
 * adapter in onDestroy before the base class is destroyed.
 */
package com.gt.musicholic.fragment.base.mysong;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.DownloadedSongsAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;

public class DownloadedSongsFragment extends NormalListFragment {
	private static final String TAG = "DownloadedSongsFragment";

	private DownloadedSongsAdapter adapter;


	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.mysong_downloaded_songs);

		adapter = new DownloadedSongsAdapter(getActivity());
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
