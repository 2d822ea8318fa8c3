/*
 * Runs the settings tab. It inflates the settings page, shows the values kept by SettingManager on
 * its switches and rows, and writes each switch change back through that manager. Tapping the
 * nickname or status row swaps the read-only text for an input. When editing ends through Done,
 * the enter key or the keyboard hiding, a background task sends the text to the server and updates
 * the stored login result only if the call succeeds. The shared field mCurrentEdit allows one edit
 * at a time and tells that task which field the user typed. Facebook login state arrives through
 * the tab activity's listener, which is registered in onCreate and removed in onDestroy.
 */
package com.gt.musicholic.fragment.base.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.activity.login.LoginWithOptionActivity;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.ItemSwitcher;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.common.Result;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.CommonUtil;

import lib.gt.util.TextUtil;
import lib.gt.view.OhButton;
import lib.gt.view.OhEditText;

/**
 * The fragment is its own listener for clicks, switch toggles, Facebook messages and keyboard
 * hiding, so each callback picks its branch by comparing the source view or its id.
 */
public class SettingFragment extends TabContentFragment implements
		View.OnClickListener, ItemSwitcher.onSwitchListener,
		MusicholicTabActivity.FaceBookListener,
		OhEditText.OnSoftKeyboardHideListener {

	private static final String TAG = "SettingFragment";

	private SettingManager settingManager;
	private FacebookManager facebookManager;

	private View mNickNameLayout;
	private TextView mNickNameLabel;
	private TextView mNickName;
	private OhEditText mNickNameInput;

	private ItemSwitcher mFacebookSwitcher;
	private TextView mConnectedUserLabel;
	private TextView mFacebookName;

	private View mStatusLayout;
	private TextView mStatus;
	private TextView mStatusLabel;
	private OhEditText mStatusInput;
	
	private TextView mLanguageSwitcherLabel;
	private ItemSwitcher mLanguageSwitcher;

	private TextView mModeLabel;
	private ItemSwitcher mMode;

	private TextView mCDspinningLabel;
	private ItemSwitcher mCDspinning;

	private TextView mPlayTooSwitcherLabel;
	private ItemSwitcher mPlayTooSwitcher;

	private TextView mSyncPlaylistSwitcherLabel;
	private ItemSwitcher mSyncPlaylistSwitcher;
	
	private TextView mVersionText;

	private View mMemorySettings;
	private TextView mMemorySettingsText;

	private View mFontSizeButton;

	private View mUserTips;
	private TextView mUserTipsText;

	private TextView mAutoShareLabel;
	private ItemSwitcher mAutoShare;
	
	private OhButton mLogoutBtn;
	
	/**
	 * These two values are stored in mCurrentEdit and passed as text to UpdateMyInfo, which
	 * compares them to decide which field holds typed text.
	 */
	private static final int EDIT_NICKNAME = 10;
	private static final int EDIT_STATUS = 20;

	/**
	 * A value of -1 means no edit is open. onClick only opens an editor while it holds -1, and
	 * saveUserInfo puts it back to -1.
	 */
	private int mCurrentEdit = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingManager = SettingManager.getInstance();
		facebookManager = FacebookManager.getInstance();
		
		// The activity must already be attached here, and this registration is paired with the
		// unregister call in onDestroy.
		getMusicholicTabActivity().registerFacebookListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container, no views are looked up and the view fields stay null. The null checks
		// in updateViewsToUserInfo guard against that.
		if (container == null)
			return null;

		View root = inflater.inflate(R.layout.page_settings, container, false);

		findViews(root);

		// The header title is set once on creation, and setTexts sets it again after a language
		// change.
		getItemHeader().setupTitleNavigation(getMusicholicTabActivity(),
				R.string.tab_setting);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The connected user name is refreshed each time the page comes back, because login may
		// have finished while the page was away.
		if (facebookManager != null && facebookManager.isLogin())
			mFacebookName.setText(facebookManager.getUserName());
		
		updateViewsToUserInfo();

	}

	/**
	 * Update all views from remote user infomation.
	 */
	private void updateViewsToUserInfo() {
		// Without a login result there is nothing to show, so the views keep their last text.
		if (getMusicholicTabActivity().getMusicholicApplication().getLoginResult() == null)
			return;
		
		if (mNickName != null) {
			String displayUserName = getMusicholicTabActivity()
					.getMusicholicApplication().getLoginResult()
					.getUserNickname();
			// The shown text is shortened by TextUtil.ellipsizeString with a limit of 17. The
			// input is filled from the full stored value, not from this text.
			mNickName.setText(TextUtil.ellipsizeString(displayUserName, 17));
		}

		if (mStatus != null) {
			String displayUserStatus = getMusicholicTabActivity()
					.getMusicholicApplication().getLoginResult().getUserStatus();
			mStatus.setText(TextUtil.ellipsizeString(displayUserStatus, 17));
		}
		if (mPlayTooSwitcher != null) {
			boolean isOn = getMusicholicTabActivity()
					.getMusicholicApplication().getLoginResult().isSharingMyListening();
			// The switch mirrors the stored login value. After a failed share update, this call
			// therefore returns it to the last confirmed state.
			mPlayTooSwitcher.setSwitch(isOn, false);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops the activity from calling back into a
		// fragment that is going away.
		getMusicholicTabActivity().unregisterFacebookListener(this);
		super.onDestroy();
	}

	private void findViews(View root) {
		if (root == null)
			return;

		// Every field must be assigned before loadUserSave and setupListener run at the end of
		// this method. loadUserSave uses the switches without null checks.
		mLogoutBtn = (OhButton) root.findViewById(R.id.page_settings_logout);
		
		mNickNameLayout = root.findViewById(R.id.page_settings_nickname_layout);
		mNickName = (TextView) root.findViewById(R.id.page_settings_nickname);
		mNickNameLabel = (TextView) root
				.findViewById(R.id.page_settings_nickname_label);
		mNickNameInput = (OhEditText) root
				.findViewById(R.id.page_settings_nickname_input);

		mFacebookSwitcher = (ItemSwitcher) root
				.findViewById(R.id.page_settings_facebook_switch);

		mConnectedUserLabel = (TextView) root
				.findViewById(R.id.page_settings_connected_user_label);
		mFacebookName = (TextView) root
				.findViewById(R.id.page_settings_connected_user);

		mStatusLayout = root.findViewById(R.id.page_settings_status_layout);
		mStatus = (TextView) root.findViewById(R.id.page_settings_status);
		mStatusLabel = (TextView) root
				.findViewById(R.id.page_settings_status_label);
		mStatusInput = (OhEditText) root
				.findViewById(R.id.page_settings_status_input);
		
		mLanguageSwitcherLabel = (TextView) root
				.findViewById(R.id.page_settings_lang_switch_label);
		mLanguageSwitcher = (ItemSwitcher) root
				.findViewById(R.id.page_settings_lang_switch);

		mModeLabel = (TextView) root
				.findViewById(R.id.page_settings_mode_switch_label);
		mMode = (ItemSwitcher) root.findViewById(R.id.page_settings_mode_switch);

		mCDspinningLabel = (TextView) root
				.findViewById(R.id.page_settings_cd_spining_switch_label);
		mCDspinning = (ItemSwitcher) root
				.findViewById(R.id.page_settings_cd_spining_switch);

		mPlayTooSwitcherLabel = (TextView) root
				.findViewById(R.id.page_settings_share_playtoo_switch_label);
		mPlayTooSwitcher = (ItemSwitcher) root
				.findViewById(R.id.page_settings_share_playtoo_switch);

		mSyncPlaylistSwitcherLabel = (TextView) root
				.findViewById(R.id.page_settings_sync_playlist_switch_label);
		mSyncPlaylistSwitcher = (ItemSwitcher) root
				.findViewById(R.id.page_settings_sync_playlist_switch);

		mMemorySettings = root
				.findViewById(R.id.page_settings_memory_settings);

		mMemorySettingsText = (TextView) root
				.findViewById(R.id.page_settings_memory_settings_text);

		mFontSizeButton = root
				.findViewById(R.id.page_settings_change_font_size);

		mUserTips = root.findViewById(R.id.page_settings_user_tips);

		mUserTipsText = (TextView) root
				.findViewById(R.id.page_settings_user_tips_text);

		mVersionText = (TextView) root.findViewById(R.id.page_settings_version);

		mAutoShareLabel = (TextView) root
				.findViewById(R.id.page_settings_auto_share_switch_label);

		mAutoShare = (ItemSwitcher) root
				.findViewById(R.id.page_settings_auto_share_switch);
		
		// The version label is the two string resources joined by a single space.
		mVersionText.setText(getString(R.string.label_version) + " "
				+ getString(R.string.app_version));
		loadUserSave();

		setupListener();
	}

	/**
	 * Re-applies every label and switch caption from resources in the new language. onSwitch calls
	 * it only after a language change.
	 */
	private void setTexts() {
		getItemHeader().setupTitleNavigation(getMusicholicTabActivity(),
				R.string.tab_setting);
		
		mLogoutBtn.setText(R.string.settings_logout);
		
		mNickNameLabel.setText(R.string.settings_nickname);
		
		mFacebookSwitcher.setSwitchText(R.string.common_on, R.string.common_off);
		mConnectedUserLabel.setText(R.string.settings_connected_user);
		mStatusLabel.setText(R.string.settings_status);
		
		mLanguageSwitcherLabel.setText(R.string.settings_language);
		// The caption order matches the switch state: on means English and off means Chinese, both
		// here and in onSwitch and loadUserSave.
		mLanguageSwitcher.setSwitchText(R.string.common_english, R.string.common_chinese);
		
		mModeLabel.setText(R.string.settings_mode);
		mMode.setSwitchText(R.string.settings_online, R.string.settings_offline);
		
		mCDspinningLabel.setText(R.string.settings_cd_spining);
		mCDspinning.setSwitchText(R.string.common_on, R.string.common_off);
		
		mPlayTooSwitcherLabel.setText(R.string.settings_share_to_playtoo);
		mPlayTooSwitcher.setSwitchText(R.string.common_on, R.string.common_off);
		
		mSyncPlaylistSwitcherLabel.setText(R.string.settings_sync_playlist);
		mSyncPlaylistSwitcher.setSwitchText(R.string.common_on, R.string.common_off);
		
		mMemorySettingsText.setText(R.string.settings_memory_settings);
		mUserTipsText.setText(R.string.settings_user_tips);
		
		mAutoShareLabel.setText(R.string.settings_auto_share);
		mAutoShare.setSwitchText(R.string.common_on, R.string.common_off);
		
	}

	private void setupListener() {
		if (mLogoutBtn != null)
			mLogoutBtn.setOnClickListener(this);
		
		if (mFacebookSwitcher != null)
			mFacebookSwitcher.setOnSwitchListener(this);

		if (mMemorySettings != null)
			mMemorySettings.setOnClickListener(this);

		if (mFontSizeButton != null)
			mFontSizeButton.setOnClickListener(this);

		if (mUserTips != null)
			mUserTips.setOnClickListener(this);

		if (mLanguageSwitcher != null)
			mLanguageSwitcher.setOnSwitchListener(this);

		if (mMode != null)
			mMode.setOnSwitchListener(this);

		if (mCDspinning != null)
			mCDspinning.setOnSwitchListener(this);

		if (mPlayTooSwitcher != null)
			mPlayTooSwitcher.setOnSwitchListener(this);

		if (mSyncPlaylistSwitcher != null)
			mSyncPlaylistSwitcher.setOnSwitchListener(this);
		
		if (mStatusLayout != null)
			mStatusLayout.setOnClickListener(this);

		// The paired text view is passed along so that saving can swap the input back for it.
		if (mStatusInput != null)
			setupEditTextListener(mStatusInput, mStatus);

		if (mNickNameLayout != null)
			mNickNameLayout.setOnClickListener(this);

		if (mNickNameInput != null)
			setupEditTextListener(mNickNameInput, mNickName);

		if (mAutoShare != null)
			mAutoShare.setOnSwitchListener(this);
		
	}

	private void setupEditTextListener(final OhEditText input, final TextView text) {
		// Done and IME_NULL, which Android reports for the enter key, both save. Returning false
		// lets the default handling of the action continue.
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i(TAG, "onEditorAction>>>actionId=" + actionId);
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveUserInfo(input, text);
				} else if (actionId == EditorInfo.IME_NULL) {
					saveUserInfo(input, text);
					
					// force to hide soft input
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
	}
	
	@Override
	public void onSwitch(boolean on, View view) {

		// The source view is compared with each switch in turn, and a view matching none of them
		// is ignored.
		if (view.equals(mFacebookSwitcher)) {
			if (on) {
				// Turning the switch on only starts the login. Its final state is set later by
				// onReceiveFacebookMessage, and turning it off asks for confirmation first.
				getMusicholicTabActivity().facebookLogin();
			} else {
				showConfirmToLogout();
			}
		} else if (view.equals(mLanguageSwitcher)) {
			if (on) {
				settingManager.changeLanguage(SettingManager.LANGUAGE_TYPE.EN);
			} else {
				settingManager.changeLanguage(SettingManager.LANGUAGE_TYPE.TC);
			}

			// Text set from resources does not follow a language change, so the screen's language
			// is updated first, then every label, the header and the tab bar are refreshed.
			getMusicholicTabActivity().getMusicholicApplication()
					.updateLanguage(getMusicholicTabActivity());
			setTexts();
			getItemHeader().reDrawNowPlayingButtonText();
			getMusicholicTabActivity().updateTabBar();
		} else if (view.equals(mMode)) {
			// On means online mode. The restart dialog appears only when the app was launched in
			// offline mode and the user now switches to online.
			settingManager.changeMode(on);

			if (on
					&& getMusicholicTabActivity().getMusicholicApplication()
							.isLaunchByOfflineMode()) {
				UIFactory
						.showDialogRestartForOnlineMode(getMusicholicTabActivity());
			}
		} else if (view.equals(mCDspinning)) {
			settingManager.changeCDSpining(on);
			// The activity applies the new spinning setting at once, without waiting for a
			// restart.
			getMusicholicTabActivity().updateCDCoverRotate();
		} else if (view.equals(mPlayTooSwitcher)) {
			// The setting is saved locally and also sent to the server. If the server call fails,
			// the task resets the switch from the login result.
			settingManager.changeSharePlayToo(on);
			updateMyInfoOnlyShareMyListening(on);
		} else if (view.equals(mSyncPlaylistSwitcher)) {
			settingManager.changeSyncPlaylist(on);
		} else if (view.equals(mAutoShare)) {
			settingManager.setAllowAutoShareToFacebook(on);
		}

	}

	/**
	 * Copies the persisted values onto the switches. Any language other than TC shows as on,
	 * meaning English.
	 */
	private void loadUserSave() {
		if (facebookManager.isLogin()) {
			mFacebookSwitcher.setSwitch(true, false);
		} else {
			mFacebookSwitcher.setSwitch(false, false);
		}

		SettingManager.LANGUAGE_TYPE languageType = settingManager.getCurrentLanguage();
		if (languageType.equals(SettingManager.LANGUAGE_TYPE.TC)) {
			mLanguageSwitcher.setSwitch(false);
		} else {
			mLanguageSwitcher.setSwitch(true);
		}

		if (settingManager.getMode()) {
			mMode.setSwitch(true);
		} else {
			mMode.setSwitch(false);
		}

		if (settingManager.getCDSpining()) {
			mCDspinning.setSwitch(true);
		} else {
			mCDspinning.setSwitch(false);
		}

		if (settingManager.getSharePlayToo()) {
			mPlayTooSwitcher.setSwitch(true);
		} else {
			mPlayTooSwitcher.setSwitch(false);
		}

		if (settingManager.getSyncPlaylist()) {
			mSyncPlaylistSwitcher.setSwitch(true);
		} else {
			mSyncPlaylistSwitcher.setSwitch(false);
		}
		
		if (settingManager.isAllowAutoShareToFacebook()) {
			mAutoShare.setSwitch(true);
		} else {
			mAutoShare.setSwitch(false);
		}
	}

	@Override
	public void onReceiveFacebookMessage(int msgWhat) {
		// The first group of three codes shows the network error dialog and turns the switch off.
		// Code 204 turns it on, and 504 also fills in the connected user name. Any other code
		// leaves the switch off.
		if (msgWhat == 205
				|| msgWhat == 905
				|| msgWhat == 203) {
			getMusicholicTabActivity().showConnectNetWorkExceptionDialog(null);
			mFacebookSwitcher.setSwitch(false, false);
		} else if (msgWhat == 204) {
			mFacebookSwitcher.setSwitch(true, false);
		} else if (msgWhat == 504) {
			if (mFacebookName != null)
				mFacebookName.setText(FacebookManager.getInstance().getUserName());
			mFacebookSwitcher.setSwitch(true, false);
		} else {
			mFacebookSwitcher.setSwitch(false, false);
		}

	}

	public void showConfirmToLogout() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setMessage(getResources().getString(
				R.string.settings_facebook_logout_confirm_question));

		// The positive button is labelled as the answer "no": it keeps the login and flips the
		// switch back on.
		alert.setPositiveButton(
				getResources().getString(
						R.string.settings_facebook_logout_confirm_no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mFacebookSwitcher.setSwitch(true, false);
					}
				}).setNegativeButton(
				getResources().getString(
						R.string.settings_facebook_logout_confirm_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button, labelled "yes", logs out and clears the shown user
						// name.
						getMusicholicTabActivity().facebookLogout();
						if (mFacebookName != null)
							mFacebookName.setText("");
					}
				});
		// The dialog cannot be dismissed, so one of the two buttons always settles the switch
		// state.
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Builds navigation info for the next page with the header's right button turned off.
	 */
	private SelectionInfo createSelectionInfo(String pageName, Class<? extends TabContentFragment> destFragment) {
		SelectionInfo si = SelectionInfo.newInstance(pageName, destFragment);
		si.setAllowRightButton(false);
		return si;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the fragment is hidden.
		if (!super.isHidden()) {
			if (v.getId() == R.id.page_settings_user_tips) {
				getMusicholicTabActivity().showNextPageBySelectionInfo(
						createSelectionInfo("PAGENAME_SETTINGS_USER_TIP",
								UserTipsFragment.class));
			} else if (v.getId() == R.id.page_settings_memory_settings) {
				getMusicholicTabActivity().showNextPageBySelectionInfo(
						createSelectionInfo("PAGENAME_SETTINGS_MEMORY_SETTINGS",
								MemorySettingsFragment.class));
			} else if (v.getId() == R.id.page_settings_status_layout) {
				// Status and nickname can only be opened for editing when no other edit is in
				// progress and a login result holds them.
				if (mCurrentEdit == -1 && getMusicholicTabActivity()
						.getMusicholicApplication().getLoginResult() != null) {
					mCurrentEdit = EDIT_STATUS;
					String fillText = getMusicholicTabActivity()
							.getMusicholicApplication().getLoginResult()
							.getUserStatus();
					editUserInfo(mStatusInput, mStatus, fillText);
				}
			} else if (v.getId() == R.id.page_settings_nickname_layout) {
				if (mCurrentEdit == -1 && getMusicholicTabActivity()
						.getMusicholicApplication().getLoginResult() != null) {
					mCurrentEdit = EDIT_NICKNAME;
					String fillText = getMusicholicTabActivity()
							.getMusicholicApplication().getLoginResult()
							.getUserNickname();
					editUserInfo(mNickNameInput, mNickName, fillText);
				}
			} else if (v.getId() == R.id.page_settings_logout) {
				// Cancel does nothing. OK clears the saved account, opens the login screen and
				// finishes the tab activity, so Back cannot return to this page.
				new AlertDialog.Builder(getMusicholicTabActivity())
                .setMessage(R.string.settings_facebook_logout_confirm_question)
                .setPositiveButton(R.string.common_cancel, null)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	getMusicholicTabActivity().getMusicholicApplication().clearLastAccount();
                        Intent intent = new Intent(getMusicholicTabActivity(), LoginWithOptionActivity.class);
                        startActivity(intent);
                        getMusicholicTabActivity().finish();
                    }
                })
                .setCancelable(false)
                .create().show();

			}
		}

	}

	private void editUserInfo(OhEditText targetEditText, TextView targetTextView, String fillText) {
		// Runs only when the input is not shown yet. INVISIBLE keeps the text view's space in the
		// layout, so the input takes its place without the row shifting. A null fillText leaves the
		// input empty.
		if (targetEditText.getVisibility() != View.VISIBLE) {
			targetTextView.setVisibility(View.INVISIBLE);
			targetEditText.setVisibility(View.VISIBLE);
			
			targetEditText.setText(fillText);
			// Places the caret after the prefilled text so typing continues at its end.
			targetEditText.setSelection(targetEditText.getText().length());
			targetEditText.requestFocus();
			// Registers the fragment so that hiding the keyboard saves the edit through
			// onKeyboardHide.
			targetEditText.setOnSoftKeyboardHideListener(this);
			CommonUtil.showSoftKeyboard(targetEditText);
		}
	}
	
	/**
	 * The views are swapped back first, then the update starts. mCurrentEdit is reset only
	 * afterwards, because updateMyInfo reads it to tell the task which field was edited.
	 */
	private void saveUserInfo(OhEditText targetEditText, TextView targetTextView) {

		CommonUtil.hideSoftKeyboard(targetEditText);
		
		targetTextView.setVisibility(View.VISIBLE);
		targetEditText.setVisibility(View.INVISIBLE);
		
		updateMyInfo();
		mCurrentEdit = -1;
	}

	private void updateMyInfo() {
		// The value is copied and sent as text because every parameter of the task is a String.
		int currentEdit = mCurrentEdit;
		
		// The texts of both inputs are sent, and the task keeps only the edited one. The shown
		// text changes only after the server confirms.
		new UpdateMyInfo().execute(mNickNameInput.getText().toString(),
				mStatusInput.getText().toString(), String.valueOf(currentEdit));
	}

	private void updateMyInfoOnlyShareMyListening(boolean isOn) {
		new UpdateMyInfoOnlyShareMyListening().execute(Boolean.valueOf(isOn));
	}

	@Override
	public void onKeyboardHide() {
		// After saving, the listener is cleared so that later keyboard hides do not save again,
		// and editUserInfo sets it again on the next edit. When mCurrentEdit is -1, for example
		// after Done already saved, neither branch runs.
		if (mCurrentEdit == EDIT_NICKNAME) {
			saveUserInfo(mNickNameInput, mNickName);
			mNickNameInput.setOnSoftKeyboardHideListener(null);
		} else if (mCurrentEdit == EDIT_STATUS) {
			saveUserInfo(mStatusInput, mStatus);
			mStatusInput.setOnSoftKeyboardHideListener(null);
		}
	}

	/**
	 * Sends only the "share my listening" flag, and updates the stored login result on success.
	 */
	private class UpdateMyInfoOnlyShareMyListening extends
			AsyncTask<Boolean, Void, Result> {

		/**
		 * The flag is kept in a field so that onPostExecute writes the same value into the login
		 * result.
		 */
		private boolean isSharingMyListening = false;

		@Override
		protected Result doInBackground(Boolean... params) {

			isSharingMyListening = params[0];

			MusicholicApplication ma = getMusicholicTabActivity()
					.getMusicholicApplication();
			Login loginResult = ma.getLoginResult();

			// With no login result nothing is sent. The null result then makes the post step show
			// the failure toast.
			if (loginResult == null)
				return null;

			Result result = getMusicholicTabActivity()
					.getMusicholicApplication().getMusicholicApiManager()
					.updateMyInfoOnlyShareMyListening(isSharingMyListening);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null && result.isStatusSuccess()) {
				MusicholicApplication ma = getMusicholicTabActivity()
						.getMusicholicApplication();
				Login loginResult = ma.getLoginResult();
				// The stored value changes only after the server reports success, so the switch
				// reflects the server state.
				loginResult.setSharingMyListening(isSharingMyListening);

				updateViewsToUserInfo();
			} else {
				Toast.makeText(getMusicholicTabActivity(),
						R.string.tip_update_my_info_fail, Toast.LENGTH_SHORT)
						.show();
				updateViewsToUserInfo();
			}

		}
	}

	/**
	 * Sends the nickname and status together with the stored share flag, then copies the values
	 * that were sent into the login result on success.
	 */
	private class UpdateMyInfo extends AsyncTask<String, Void, Result> {
		private String nickname = null;
		private String status = null;

		@Override
		protected Result doInBackground(String... params) {
			nickname = params[0];
			status = params[1];
			// The third parameter holds mCurrentEdit as text. For example, "10" means only the
			// nickname input counts.
			int currentEdit = Integer.parseInt(params[2]);

			MusicholicApplication ma = getMusicholicTabActivity()
					.getMusicholicApplication();
			Login loginResult = ma.getLoginResult();

			if (loginResult == null)
				return null;

			// Only the edited field is sent as typed; the other one is sent as stored, so it stays
			// as it was on the server.
			nickname = currentEdit == EDIT_NICKNAME ? nickname : loginResult
					.getUserNickname();
			status = currentEdit == EDIT_STATUS ? status : loginResult.getUserStatus();
			Result result = getMusicholicTabActivity()
					.getMusicholicApplication().getMusicholicApiManager()
					.updateMyInfo(nickname, status, loginResult.isSharingMyListening());
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null && result.isStatusSuccess()) {
				MusicholicApplication ma = getMusicholicTabActivity()
						.getMusicholicApplication();
				Login loginResult = ma.getLoginResult();
				// These fields hold exactly the values sent, so the local copy matches what the
				// server accepted.
				loginResult.setUserNickname(nickname);
				loginResult.setUserStatus(status);
				updateViewsToUserInfo();
			} else {
				// On failure the stored values are unchanged, and updateViewsToUserInfo shows them
				// again over whatever the user typed.
				Toast.makeText(getMusicholicTabActivity(),
						R.string.tip_update_my_info_fail, Toast.LENGTH_LONG).show();
				updateViewsToUserInfo();
			}

		}
	}
}
