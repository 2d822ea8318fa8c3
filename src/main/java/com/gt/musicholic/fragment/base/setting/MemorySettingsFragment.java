/*
 * Shows how many songs are downloaded and lets the user pick a maximum memory storage option from
 * a popup list at the bottom of the screen. onCreateView builds the popup before findViews,
 * because findViews looks up the done button and list inside the popup's content view. The limit
 * button toggles the popup and loads the saved index into the adapter before showing it. The done
 * button stores the chosen index and, when that option's text is a number, the number as the
 * maximum. updateLimitButton puts the saved option's text on the button, and onDestroyView
 * dismisses the popup and releases the adapter.
 */
package com.gt.musicholic.fragment.base.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.MemorySettingsAdapter;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.SettingManager;

public class MemorySettingsFragment extends TabContentFragment implements View.OnClickListener {
	private TextView mDownloadedSongsNumber;
	private Button mUnlimitedSongsButton;
	private PopupWindow mPopupWindow;
	private View mDoneButton;
	private MemorySettingsAdapter mListAdapter;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_memory_settings, container, false);
		
		// The popup fills the parent's width; its height in pixels comes from a dimension
		// resource.
		mPopupWindow = new PopupWindow(inflater.inflate(R.layout.popup_window_memory_settings, null), 
							LayoutParams.MATCH_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.memory_settings_unlimited_songs_menu_height));
		
		// This must run after the popup exists, because findViews reads mPopupWindow's content
		// view.
		findViews(rootView);
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Dismissing here keeps the popup from staying on the activity window after this view is
		// gone.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (mListAdapter != null) {
			mListAdapter.release();
			// Nulling the adapter makes loadUserSave skip it after destruction.
			mListAdapter = null;
		}
		super.onDestroyView();
	}
	
	private void findViews(View root) {
		mUnlimitedSongsButton = (Button)root.findViewById(R.id.page_memory_settings_unlimited_songs_btn);
		mDownloadedSongsNumber = (TextView)root.findViewById(R.id.page_memory_settings_number_of_downloaded_songs);
		
		View windowView = mPopupWindow.getContentView();
		mDoneButton = windowView.findViewById(R.id.page_memory_settings_unlimited_songs_menu_done_btn);
		
		mListView = (ListView)windowView.findViewById(R.id.page_memory_settings_list);
		mListAdapter = new MemorySettingsAdapter(getActivity(), 
							getResources().getStringArray(R.array.memory_settings_list_array));
		mListView.setAdapter(mListAdapter);
		
		// The count is the size of the media manager's song map when the view is created; this
		// class does not refresh it later.
		mDownloadedSongsNumber.setText(String.valueOf(MediaManager.getInstance().getSongMap().size()));
		
		setupListener();
		updateLimitButton();
	}
	
	private void setupListener() {
		if (mUnlimitedSongsButton != null) {
			mUnlimitedSongsButton.setOnClickListener(this);
		}
		if (mDoneButton != null) {
			mDoneButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_memory_settings_unlimited_songs_btn:
			if (mPopupWindow != null) {
				// The same button opens and closes the popup, and its selected state follows
				// whether the popup is shown.
				boolean isShowing = mPopupWindow.isShowing();
				if (!isShowing) {
					// The list is reset to the saved index before each show, so a choice left
					// without pressing Done is not shown again.
					loadUserSave();
					mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					mUnlimitedSongsButton.setSelected(true);
				} else {
					mPopupWindow.dismiss();
					mUnlimitedSongsButton.setSelected(false);
				}
			}
			break;
		case R.id.page_memory_settings_unlimited_songs_menu_done_btn:
			if (mPopupWindow != null) {
				
				// The index is saved first; the code below reads it back from SettingManager to
				// work out the numeric maximum.
				SettingManager.getInstance().changeMaximumMemoryStorageIndex(mListAdapter.getSelectionIndex());
				
				mPopupWindow.dismiss();
				mUnlimitedSongsButton.setSelected(false);
				
				// Non-numeric options (e.g. "unlimited") are stored as -1
				int selectedIndex = SettingManager.getInstance().getMaximumMemoryStorageIndex();
				String[] options = getResources().getStringArray(R.array.memory_settings_list_array);
				// A negative or out-of-range index leaves the stored maximum unchanged.
				if (options != null && selectedIndex >= 0 && selectedIndex < options.length) {
					try {
						// For example, option text "500" saves a maximum of 500; text that does
						// not parse goes to the catch below.
						int maximum = Integer.parseInt(options[selectedIndex]);
						SettingManager.getInstance().saveMaxinumMemoryStorage(maximum);
					} catch (NumberFormatException ex) {
						SettingManager.getInstance().saveMaxinumMemoryStorage(-1);
					}
				}
			}
			// This runs even when the popup is null, so the button text still matches the saved
			// index.
			updateLimitButton();
			break;
		}
	}
	
	private void loadUserSave() {
		if (mListView != null && mListAdapter != null) {
			// clearSelection is given the list view as well as the adapter, so stale row
			// highlights are cleared before the saved index is applied.
			mListAdapter.clearSelection(mListView);
			
			int userSelectedIndex = SettingManager.getInstance().getMaximumMemoryStorageIndex();
			mListAdapter.setSelectionIndex(userSelectedIndex);
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void updateLimitButton() {
		if (mUnlimitedSongsButton != null) {
			int selectedIndex = SettingManager.getInstance().getMaximumMemoryStorageIndex();
			String[] options = getResources().getStringArray(R.array.memory_settings_list_array);
			// A negative or out-of-range saved index leaves the button's current text as it is.
			if (options != null && selectedIndex >= 0 && selectedIndex < options.length) {
				mUnlimitedSongsButton.setText(options[selectedIndex]);
			}
		}
	}
}
