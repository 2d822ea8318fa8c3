/*
 * A header bar inflated from item_header. Its title area shows either one navigation text or two
 * song-info lines, never both. Its buttons are now playing, playlist, create playlist, back and a
 * music/MV switch. Each click is mapped to a HeaderButton value and sent to one listener, and the
 * switch flips its selected state before the listener is told. The show helpers keep the
 * now-playing, playlist and create buttons from appearing together. show, hide and invisible also
 * set an optional placeholder view to the opposite visibility.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortafen.musicholic.R;

/**
 * col 1 = button
 * col 2 = title
 */
public class ItemHeader extends LinearLayout implements View.OnClickListener {
	// =======================================
	//
	// Class Implementation
	//
	// =======================================
	private static final String TAG = "ItemHeader";

	/**
	 * The values passed to the listener, one for each header button.
	 */
	public static enum HeaderButton {
		Nowplaying, Back, SwitchMV, // Switch between Music and MV
		Playlist, CreatePlaylist,
	}

	private TextView tvTitleNavigation = null;
	private LinearLayout llTitleSongInfo = null;
	private TextView tvTitleSongText1 = null;
	private TextView tvTitleSongText2 = null;
	private View btnNowPlaying = null;
	private View btnPlaylist = null;
	private View btnPlaylistCreate = null;
	private View btnBack = null;
	/**
	 * Unselected means music and selected means MV; see isSwitchButtonTypeMusic.
	 */
	private View mBtnSwitchLibAndMV;

	private OnClickHeaderButtonListener mListener;

	/**
	 * Optional view set to GONE while the header is visible or invisible, and to INVISIBLE while
	 * the header is gone. It therefore holds space in the layout only while the header does not.
	 */
	private View spaceHodlerView = null;

	public ItemHeader(Context context) {
		super(context);
		setupViews();
	}

	public ItemHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	private void setupViews() {
		// inflate view
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_header, this);

		tvTitleNavigation = (TextView) findViewById(R.id.title_navigation);
		llTitleSongInfo = (LinearLayout) findViewById(R.id.title_song_info);
		tvTitleSongText1 = (TextView) findViewById(R.id.title_song_text1);
		tvTitleSongText2 = (TextView) findViewById(R.id.title_song_text2);
		btnNowPlaying = findViewById(R.id.btn_now_playing);
		btnNowPlaying.setOnClickListener(this);
		btnPlaylist = findViewById(R.id.btn_playlist);
		btnPlaylist.setOnClickListener(this);
		btnPlaylistCreate = findViewById(R.id.btn_playlist_create);
		btnPlaylistCreate.setOnClickListener(this);

		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		mBtnSwitchLibAndMV = findViewById(R.id.btn_switch_lib_and_mv);
		mBtnSwitchLibAndMV.setOnClickListener(this);

		// Starts with the now-playing button hidden; the playlist button keeps its layout state.
		showNowPlayingButton(false);
	}

	public void setBackButtonValid(boolean isValid) {
		// INVISIBLE rather than GONE, so the button keeps its space and the title does not shift.
		btnBack.setVisibility(isValid ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Showing this button hides the playlist button, but hiding it does not bring the playlist
	 * button back. For example, showNowPlayingButton(false) leaves the playlist button as it was.
	 */
	public void showNowPlayingButton(boolean isShow) {
		btnNowPlaying.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		if (btnNowPlaying.getVisibility() == View.VISIBLE) {
			btnPlaylist.setVisibility(View.INVISIBLE);
		}
	}

	public void showPlaylistButton(boolean isShow) {
		btnPlaylist.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		if (btnPlaylist.getVisibility() == View.VISIBLE) {
			btnNowPlaying.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The create button wins over the other two: showing it hides both the playlist and
	 * now-playing buttons.
	 */
	public void showPlaylistCreateButton(boolean isShow) {
		btnPlaylistCreate.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		if (btnPlaylistCreate.getVisibility() == View.VISIBLE) {
			btnPlaylist.setVisibility(View.INVISIBLE);
			btnNowPlaying.setVisibility(View.INVISIBLE);
		}
	}

	public void reDrawNowPlayingButtonText() {
	}

	public void setOnClickHeaderButtonListener(OnClickHeaderButtonListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored and the switch does not toggle either.
		if (mListener != null) {
			int vId = v.getId();
			if (vId == R.id.btn_now_playing) {
				mListener.onClickButton(HeaderButton.Nowplaying, v);
			} else if (vId == R.id.btn_playlist) {
				mListener.onClickButton(HeaderButton.Playlist, v);
			} else if (vId == R.id.btn_back) {
				mListener.onClickButton(HeaderButton.Back, v);
			} else if (vId == R.id.btn_switch_lib_and_mv) {
				// Toggled before notifying, so the listener reads the new state from the view
				// passed to it.
				mBtnSwitchLibAndMV.setSelected(!mBtnSwitchLibAndMV.isSelected());
				mListener.onClickButton(HeaderButton.SwitchMV, mBtnSwitchLibAndMV);
			} else if (vId == R.id.btn_playlist_create) {
				mListener.onClickButton(HeaderButton.CreatePlaylist, v);
			}
		}
	}

	public void setupTitleNavigation(Context context, int textResid) {
		setupTitleNavigation((String) (context.getResources().getText(textResid)));
	}

	public void setupTitleNavigation(String title) {
		// A null title is shown as an empty string.
		String s = title == null ? "" : title;
		tvTitleNavigation.setText(s);
		tvTitleNavigation.setVisibility(View.VISIBLE);
		llTitleSongInfo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the song lines and hides the navigation text, the reverse of setupTitleNavigation.
	 */
	public void setupTitleSongInfo(String songText1, String songText2) {
		tvTitleNavigation.setVisibility(View.INVISIBLE);
		tvTitleSongText1.setText(songText1);
		tvTitleSongText2.setText(songText2);
		llTitleSongInfo.setVisibility(View.VISIBLE);
	}

	// Methods for Switch Music/MV Button
	public void showSwitchMVButton(boolean show) {
		if (mBtnSwitchLibAndMV != null) {
			// Visibility is changed only when it differs from the request. Hiding uses GONE,
			// unlike the other buttons, so the switch frees its space.
			if ((mBtnSwitchLibAndMV.getVisibility() == VISIBLE) != show) {
				mBtnSwitchLibAndMV.setVisibility(show ? VISIBLE : GONE);
			}
		}
	}

	/**
	 * Music is shown as unselected, so isMusic is inverted.
	 */
	public void setSwitchButtonTypeMusicOrMV(boolean isMusic) {
		if (mBtnSwitchLibAndMV != null) {
			mBtnSwitchLibAndMV.setSelected(!isMusic);
		}
	}

	/**
	 * True while the switch is unselected (music), false for MV or when there is no switch view.
	 */
	public boolean isSwitchButtonTypeMusic() {
		return mBtnSwitchLibAndMV != null ? !mBtnSwitchLibAndMV.isSelected() : false;
	}

	public void setSpaceHodlerView(View spaceHodlerView) {
		this.spaceHodlerView = spaceHodlerView;
	}

	public synchronized void show() {
		// Uses the view's own setVisibility; the placeholder is then set to the opposite state.
		super.setVisibility(View.VISIBLE);
		if (spaceHodlerView != null) {
			spaceHodlerView.setVisibility(View.GONE);
		}
	}

	public synchronized void hide() {
		super.setVisibility(View.GONE);
		if (spaceHodlerView != null) {
			spaceHodlerView.setVisibility(View.INVISIBLE);
		}
	}

	public synchronized void invisible() {
		super.setVisibility(View.INVISIBLE);
		if (spaceHodlerView != null) {
			spaceHodlerView.setVisibility(View.GONE);
		}
	}

	// ======================================
	//
	// Interface Definition
	//
	// ======================================
	public interface OnClickHeaderButtonListener {
		/**
		 * button identifies which header button was clicked. btn is the clicked view, which for
		 * the switch already carries its new selected state.
		 */
		public void onClickButton(HeaderButton button, View btn);
	}
}
