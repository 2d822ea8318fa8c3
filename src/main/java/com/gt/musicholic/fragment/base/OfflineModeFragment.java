/*
 * A TabContentFragment page that sets the header's title navigation to the offline-mode title and
 * then inflates its fixed layout without attaching it; it keeps no state and does nothing else.
 */
package com.gt.musicholic.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortafen.musicholic.R;

/**
 * Shown in place of the pages that need the network (Library, PlayToo, Search) while the app is
 * offline; its layout tells that only downloaded songs can be played.
 */
public class OfflineModeFragment extends TabContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getItemHeader().setupTitleNavigation(getActivity(), R.string.settings_offline);
		return inflater.inflate(R.layout.page_offline_mode, container, false);
	}
}
