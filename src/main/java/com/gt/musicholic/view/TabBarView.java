/*
 * A tab bar that inflates a layout of five tab buttons, tags each with a tab ID, keeps them in
 * display order and sends their clicks through updateTab. updateTab tracks the one selected
 * button. Choosing it again reports a reselect, while a new choice first unselects the previous
 * button, then selects the new one and records it. Listener callbacks fire only when notification
 * is requested and a listener is set; the buttons' selected state changes either way.
 */
package com.gt.musicholic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortafen.musicholic.R;
import com.gt.musicholic.Constants;

import java.util.ArrayList;

public class TabBarView extends LinearLayout implements View.OnClickListener {
	public static interface TabBarListener {
		void onTabUnselected(TabBarView sender, TabButtonView tb, int tabIndex);

		void onTabSelected(TabBarView sender, TabButtonView tb, int tabIndex);

		void onTabReselected(TabBarView sender, TabButtonView tb, int tabIndex);
	}

	@SuppressWarnings("unused")
	private static final String TAG = "TabBarView";

	private TabBarListener tabBarListener;

	/**
	 * The order in which findViews adds the buttons sets the tab indexes 0 to 4 used by the index
	 * methods and the callbacks.
	 */
	private ArrayList<TabButtonView> tabButtons = new ArrayList<TabButtonView>();

	/**
	 * Null until the first selection, so getSelectedTabID returns null until then.
	 */
	private TabButtonView lastSelectedTabButton = null;

	private TabButtonView tbMysong = null;
	private TabButtonView tbLibrary = null;
	private TabButtonView tbPlaytoo = null;
	private TabButtonView tbSearch = null;
	private TabButtonView tbSetting = null;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setupView();
		findViews();
	}

	private void setupView() {
		LayoutInflater factory = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.view_tab_bar, this);
	}

	private void findViews() {

		// find tabs and set listener
		{
			tbMysong = (TabButtonView) super.findViewById(R.id.tab_btn_mysong);
			tbMysong.init(Constants.TAB_ID_MYSONG);
			tabButtons.add(tbMysong);

			tbLibrary = (TabButtonView) super
					.findViewById(R.id.tab_btn_library);
			tbLibrary.init(Constants.TAB_ID_LIBRARY);
			tabButtons.add(tbLibrary);

			tbPlaytoo = (TabButtonView) super
					.findViewById(R.id.tab_btn_playtoo);
			tbPlaytoo.init(Constants.TAB_ID_PLAYTOO);
			tabButtons.add(tbPlaytoo);

			tbSearch = (TabButtonView) super.findViewById(R.id.tab_btn_search);
			tbSearch.init(Constants.TAB_ID_SEARCH);
			tabButtons.add(tbSearch);

			tbSetting = (TabButtonView) super
					.findViewById(R.id.tab_btn_setting);
			tbSetting.init(Constants.TAB_ID_SETTING);
			tabButtons.add(tbSetting);

			for (TabButtonView tbv : tabButtons) {
				tbv.setOnClickListener(this);
			}
		}
	}

	/**
	 * Re-runs init on each button to reload its text, icon and background; which button is
	 * selected is left unchanged.
	 */
	public void reRenderTabbar() {
		tbMysong.init(Constants.TAB_ID_MYSONG);
		tbLibrary.init(Constants.TAB_ID_LIBRARY);
		tbPlaytoo.init(Constants.TAB_ID_PLAYTOO);
		tbSearch.init(Constants.TAB_ID_SEARCH);
		tbSetting.init(Constants.TAB_ID_SETTING);
	}

	public void setTabBarListener(TabBarListener listener) {
		this.tabBarListener = listener;
	}

	public TabButtonView getLastSelectedTabButton() {
		return lastSelectedTabButton;
	}

	public String getSelectedTabID() {
		return lastSelectedTabButton != null ? lastSelectedTabButton.getTabID()
				: null;
	}

	/**
	 * A linear search that returns -1 when no button has the ID; a null tabID throws
	 * NullPointerException.
	 */
	public int getIndexOfTabID(String tabID) {
		for (int i = 0; i < tabButtons.size(); ++i) {
			TabButtonView tbv = tabButtons.get(i);
			if (tabID.equals(tbv.getTabID())) {
				return i;
			}
		}
		return -1;
	}

	public void setSelectedTabIndex(int tabIndex) {
		setSelectedTabIndex(tabIndex, true);
	}

	/**
	 * tabIndex must be 0 to 4, or get throws IndexOutOfBoundsException. Passing false updates the
	 * buttons without calling the listener.
	 */
	public void setSelectedTabIndex(int tabIndex, boolean isNotifyListener) {
		TabButtonView v = tabButtons.get(tabIndex);
		updateTab(v, isNotifyListener);
	}

	private void updateTab(TabButtonView tb, boolean isNotifyListener) {
		// The index is taken before any state changes, so every callback for this button gets the
		// same value.
		final int tabIndex = tabButtons.indexOf(tb);

		if (tb == lastSelectedTabButton) {
			tb.onTabReselected();
			if (isNotifyListener && (tabBarListener != null)) {
				tabBarListener.onTabReselected(TabBarView.this, tb, tabIndex);
			}
		} else {

			// The previous tab's unselect callback always fires before the new tab's select
			// callback.
			if (lastSelectedTabButton != null) {
				lastSelectedTabButton.onTabUnselected();
				if (isNotifyListener && (tabBarListener != null)) {
					tabBarListener.onTabUnselected(TabBarView.this, lastSelectedTabButton,
							tabButtons.indexOf(lastSelectedTabButton));
				}
			}

			tb.onTabSelected();
			if (isNotifyListener && (tabBarListener != null)) {
				tabBarListener.onTabSelected(TabBarView.this, tb, tabIndex);
			}

			// This is recorded after the callbacks, so a listener inside onTabSelected still sees
			// the old button through getLastSelectedTabButton.
			lastSelectedTabButton = tb;
		}
	}

	public void showTabBar() {
		setVisibility(View.VISIBLE);
	}

	public void hideTabBar() {
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Clicks from views other than tab buttons are ignored.
		if (v instanceof TabButtonView) {
			TabButtonView tb = (TabButtonView) v;
			updateTab(tb, true);
		}
	}
}
