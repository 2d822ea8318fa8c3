/*
 * A single tab button. It inflates an image-and-text layout, and init maps one of five known tab
 * IDs to a label string and a drawable and stores the ID. Selection is shown by setting the
 * selected state on both the image and the button itself.
 */
package com.gt.musicholic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.Constants;

public class TabButtonView extends LinearLayout {
	private static final String TAG = "TabButtonView";

	private ImageView imageView;
	private TextView textView;

	private String tabID;

	public TabButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater factory = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.view_tab_button, this);

		imageView = (ImageView) super.findViewById(R.id.TabButtonView_image);
		textView = (TextView) super.findViewById(R.id.TabButtonView_text);
	}

	public void init(String tabID) {
		int textResid = 0;
		int imageResid = 0;

		// tabID must be non-null. An unknown ID is logged and still stored, with both resource ids
		// left at 0.
		if (tabID.equals(Constants.TAB_ID_MYSONG)) {
			textResid = R.string.tab_mysong;
			imageResid = R.drawable.sl_tab_mysong;

		} else if (tabID.equals(Constants.TAB_ID_LIBRARY)) {
			textResid = R.string.tab_library;
			imageResid = R.drawable.sl_tab_library;

		} else if (tabID.equals(Constants.TAB_ID_PLAYTOO)) {
			textResid = R.string.tab_playtoo;
			imageResid = R.drawable.sl_tab_playtoo;

		} else if (tabID.equals(Constants.TAB_ID_SEARCH)) {
			textResid = R.string.tab_search;
			imageResid = R.drawable.sl_tab_search;

		} else if (tabID.equals(Constants.TAB_ID_SETTING)) {
			textResid = R.string.tab_setting;
			imageResid = R.drawable.sl_tab_setting;

		} else {
			Log.e(TAG, "No such tab id:" + tabID);
		}

		setTabID(tabID);

		// The background is reset on every init, including the calls from reRenderTabbar.
		super.setBackgroundResource(R.drawable.sl_tab_bg);

		imageView.setImageResource(imageResid);
		textView.setText(textResid);
	}

	public String getTabID() {
		return tabID;
	}

	private void setTabID(String tabID) {
		this.tabID = tabID;
	}

	/**
	 * Both the image and the button are marked selected, so state-dependent drawables on either
	 * one can change.
	 */
	public void onTabSelected() {
		imageView.setSelected(true);
		super.setSelected(true);
	}

	public void onTabUnselected() {
		imageView.setSelected(false);
		super.setSelected(false);
	}

	/**
	 * Does nothing, so choosing the tab again leaves its state as it was.
	 */
	public void onTabReselected() {
	}

}
