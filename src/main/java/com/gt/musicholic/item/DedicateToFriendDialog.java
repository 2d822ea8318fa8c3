/*
 * A full-screen dialog where the user picks a friend from a searchable list and sends that friend
 * the song now playing, along with a message. The Ok button works in two stages, tracked by
 * isPosting. The first click needs a selected friend, and it swaps the friend list for a post form
 * filled from the current song. The second click checks the message, shows a loading dialog and
 * calls the dedication API on a worker thread. A main-looper handler then alerts the result and
 * dismisses. show() requests the friends, setListData installs the adapter and row-tap selection,
 * and dismiss() resets all of this state.
 */
package com.gt.musicholic.item;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.facebook.FacebookManager;
import com.gt.facebook.pojo.Friend;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.adapter.DedicateToFriendAdapter;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Result;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.CommonUtil;

import java.util.List;

public class DedicateToFriendDialog extends Dialog implements android.view.View.OnClickListener, TextWatcher {
	// =================================
	//
	// Class Implementation
	//
	// =================================
	private static final String TAG = "DedicateToFriendDialog";

	/**
	 * Host activity, used for alerts, the loading dialog and the API manager. dismiss() sets it to
	 * null.
	 */
	private MusicholicTabActivity mTabActivity;

	/**
	 * Visible first; hidden on the first successful Ok click.
	 */
	private View mSelectFriendsLayout; // to select a friends to send message and song
	/**
	 * Shown in place of the friend list once the first Ok click passes.
	 */
	private View mPostToFrendForm;
	private View mCloseBtn;
	private View mSearchBtn;
	private TextView mTitleText;
	private TextView mOkBtn;
	private EditText mSearchInput;
	private ListView mFriendListView;

	private ItemImageView mAlbumImage;
	private TextView mSongTitle;
	private TextView mArtistName;
	private EditText mFriendName;
	private EditText mPostContent;

	/**
	 * Set by tapping a row; null until then and again after dismiss(). The Ok button refuses to
	 * continue while it is null.
	 */
	private Friend mSelectedFriend;

	/**
	 * Holds the same list object passed to setListData, so the clear() in dismiss() empties the
	 * caller's list too.
	 */
	private List<Friend> mFriendList;

	// In order to DISABLE handle fast click,
	// in handle click, if we are NOT yet post image to wall,
	// next time user click Ok button will be treated as post image to wall.
	private boolean isPosting;

	/**
	 * Views are not looked up until onCreate, which runs on the first show(). A setListData call
	 * before that finds mFriendListView null and does nothing.
	 */
	public DedicateToFriendDialog(MusicholicTabActivity activity) {
		super(activity, R.style.dedicate_dialog);
		this.mTabActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dedicate_to_friend);
		// The dialog window fills the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Must follow setContentView, or findViewById would find none of the layout's views.
		this.initComponent();
	}

	private void initComponent() {
		mSelectFriendsLayout = findViewById(R.id.dialog_dtf_select_friends_layout);
		mPostToFrendForm = findViewById(R.id.dialog_dtf_post_to_friend_form);
		mCloseBtn = findViewById(R.id.dialog_dtf_close_btn);
		mSearchBtn = findViewById(R.id.dialog_dtf_search_btn);
		mTitleText = (TextView) findViewById(R.id.dialog_dtf_title_text);
		mOkBtn = (TextView) findViewById(R.id.dialog_dtf_ok_btn);
		mSearchInput = (EditText) findViewById(R.id.dialog_dtf_search_input);
		mFriendListView = (ListView) findViewById(R.id.dialog_dtf_friends_listview);

		mAlbumImage = (ItemImageView) findViewById(R.id.dialog_dtf_music_image);
		mSongTitle = (TextView) findViewById(R.id.dialog_dtf_music_title);
		mArtistName = (TextView) findViewById(R.id.dialog_dtf_music_author);
		mFriendName = (EditText) findViewById(R.id.dialog_dtf_friends_name);
		mPostContent = (EditText) findViewById(R.id.dialog_dtf_friends_txt);

		mCloseBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		// Each edit of the search box calls onTextChanged below.
		mSearchInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_dtf_ok_btn) {
			// Closes the keyboard left open by the search box before any alert or form switch.
			CommonUtil.hideSoftKeyboard(mSearchInput);
			// With no friend tapped yet, only an alert is shown and the dialog stays in the list
			// stage.
			if (mSelectedFriend == null) {
				new AlertDialog.Builder(mTabActivity).setMessage(
						R.string.np_share_please_select_a_friend_for_song_dedication).setPositiveButton(
						R.string.OK, null).create().show();
			} else if (!this.isPosting) { // 1st click Ok
				// Makes the next Ok click take the posting branch. dismiss() resets it, so a
				// reopened dialog starts at the list stage again.
				isPosting = true;
				mSelectFriendsLayout.setVisibility(View.GONE);
				mPostToFrendForm.setVisibility(View.VISIBLE);

				mTitleText.setText(R.string.np_share_post_to_wall);
				mOkBtn.setText(R.string.np_share_post);

				// If no song is playing, the form is still shown but its song and friend fields
				// are not filled.
				Song song = PlayerManager.getInstance().getCurrentFullSong();
				if (song != null) {
					// English picks the En fields, and any other language falls back to the B5
					// fields.
					boolean isEN = SettingManager.getInstance().getCurrentLanguage() == SettingManager.LANGUAGE_TYPE.EN ? true : false;
					// The local picture path is built from the album id. The image is loaded only
					// at the end, after the file name and text fields are set.
					mAlbumImage.setFileName(song.getAlbumPictureUrl(), FileStoreManager.getAlbumPicPath(String
							.valueOf(song.getAlbumId())));
					mSongTitle.setText(isEN ? song.getSongNameMlEn() : song.getSongNameMlB5());
					mArtistName.setText(isEN ? song.getDisplayArtistNameTextMlEn() : song
							.getDisplayArtistNameTextMlB5());
					mFriendName.setText(mSelectedFriend.getName());
					mAlbumImage.loadImageFromFileName();
				}
			} else { // 2nd click Ok

				// process post message to wall
				final MusicholicTabActivity tabActivity = mTabActivity;

				// Only an exactly empty message is rejected, so one made of spaces passes. On
				// rejection the form stays open for another try.
				if ("".equals(this.mPostContent.getText().toString())) {
					this.alert(tabActivity, R.string.np_share_please_write_message);
				} else {
					final Song song = PlayerManager.getInstance().getCurrentFullSong();
					// With no current song this click does nothing: there is no loading dialog and
					// no alert.
					if (song != null) {
						UIFactory.showLoadingDialog(tabActivity);
						// Bound to the main looper, so the worker's message is handled on the UI
						// thread. A what of 1 counts as success and any other value as failure,
						// and the dialog is closed in both cases.
						final Handler handler = new Handler(tabActivity.getMainLooper()) {
							public void handleMessage(Message msg) {
								UIFactory.dismissLoadingDialog();
								boolean isSuccess = msg.what == 1 ? true : false;
								DedicateToFriendDialog.this.alert(tabActivity,
										isSuccess ? R.string.np_share_post_success : R.string.np_share_post_fail);
								DedicateToFriendDialog.this.dismiss();
							}
						};

						// The song id, receiver and message are read into finals here on the UI
						// thread, so the worker never touches the views.
						final String songId = String.valueOf(song.getSongID());
						final String receiver = new String(mSelectedFriend.getName());
						final String message = mPostContent.getText().toString();
						// call dedication API to post message to the receiver.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String accessToken = FacebookManager.getInstance().getFacebookAccessToken();
								MusicholicApiManager apiManager = tabActivity.getMusicholicApplication()
										.getMusicholicApiManager();
								// A null result and a non-success status are both reported as
								// failure (message 0).
								Result result = apiManager.dedicateSongToFriend(songId, receiver, message, accessToken);
								if (result == null || result.isStatusSuccess() == false) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						}).start();
					}
				}
			}
		} else if (v.getId() == R.id.dialog_dtf_close_btn) { // close button on top-right corner
			dismiss();
		} else if (v.getId() == R.id.dialog_dtf_search_btn) { // Search button
			// A keyword that is blank after trim(), such as "  ", raises an alert. Any other
			// keyword is passed untrimmed to the adapter's filter, if setListData has installed
			// one.
			if (mSearchInput != null && mFriendListView != null) {
				String keyword = mSearchInput.getText().toString();
				if (keyword.trim().equals("")) {
					new AlertDialog.Builder(this.getContext())
							.setMessage(R.string.search_please_input_keyword).setPositiveButton(R.string.OK, null)
							.create().show();
				} else {
					DedicateToFriendAdapter adapter = (DedicateToFriendAdapter) mFriendListView.getAdapter();
					if (adapter != null) {
						adapter.filter(keyword);
					}
				}
			}
		}
	}

	/**
	 * Each call makes a new adapter and a new row-tap listener over the given list. The call is
	 * ignored while the dialog's views do not yet exist.
	 */
	public void setListData(List<Friend> friends) {
		if (mFriendListView != null) {
			mFriendList = friends;
			final DedicateToFriendAdapter adapter = new DedicateToFriendAdapter(mTabActivity, mFriendList);
			mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter maps the tapped position to the friend, so whatever list the
					// adapter currently holds decides which friend is chosen.
					mSelectedFriend = (Friend) adapter.getItem(position);

					// clear the selection mark on every visible row
					int childCount = parent.getChildCount();
					// Only rows now on screen are children, so only their tags are reset. The
					// adapter then records the position and redraws, which marks the chosen row.
					for (int i = 0; i < childCount; i++) {
						parent.getChildAt(i).setTag(false);
					}

					adapter.setSelected(position);
					adapter.notifyDataSetChanged();
				}

			});

			mFriendListView.setAdapter(adapter);
		}
	}

	/**
	 * Frees the adapter, empties the friend list, drops the selection, resets the two-stage Ok
	 * state and releases the activity before the window closes.
	 */
	@Override
	public void dismiss() {
		// clear list data with setListData(...) called
		if (mFriendListView != null && mFriendListView.getAdapter() != null) {
			((DedicateToFriendAdapter) mFriendListView.getAdapter()).release();
		}

		if (mFriendList != null) {
			mFriendList.clear();
			mFriendList = null;
		}

		// clear selected friends
		mSelectedFriend = null;

		// clear status for next post
		this.isPosting = false;
		mTabActivity = null;
		super.dismiss();
	}

	@Override
	public void show() {
		// The first super.show() runs onCreate, so the views exist by the time friends are
		// requested.
		super.show();

		// Request Facebook Friends
		FacebookManager.getInstance().requestUserFriends();
	}

	/**
	 * Shows a one-button alert with the given string resource on the given context.
	 */
	private void alert(Context context, int msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.OK, null).create().show();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Filtering runs here only when the box becomes empty, which passes "" to the adapter.
		// Typed keywords wait for the search button.
		if (mSearchInput != null && mFriendListView != null) {
			String keyword = mSearchInput.getText().toString();
			if (keyword.equals("")) {
				DedicateToFriendAdapter adapter = (DedicateToFriendAdapter) mFriendListView.getAdapter();
				if (adapter != null) {
					adapter.filter(keyword);
				}
			}
		}
	}
}
