/*
 * Inflates the user tips page, sets the header's title navigation, and points the page's WebView
 * at a bundled HTML file chosen by the current language setting.
 */
package com.gt.musicholic.fragment.base.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.manager.SettingManager;

/**
 * Settings' user tips: the tips page of the current language, from the app's assets, in a
 * WebView.
 */
public class UserTipsFragment extends TabContentFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.page_user_tips, container, false);
		getItemHeader().setupTitleNavigation(getActivity(), R.string.settings_user_tips);
		// English reads user_tips_en.html and every other language user_tips_b5.html, as the terms
		// page does.
		boolean isEnglish = SettingManager.getInstance().getCurrentLanguage() == SettingManager.LANGUAGE_TYPE.EN;
		WebView webView = (WebView) root.findViewById(R.id.page_user_tips_webview);
		webView.loadUrl("file:///android_asset/" + (isEnglish ? "user_tips_en.html" : "user_tips_b5.html"));
		return root;
	}
}
