/*
 * A song row in a standard list. The constructor fills a StandardListItem with fixed icons and the
 * caller's choice to show the add-to-playlist button, then hands it to the base init. setData
 * binds a Song. If the album id is missing it borrows it from MediaManager's downloaded-song map,
 * then points the icon at the local album picture or clears it. It marks the row as playing when
 * the song id matches the player's current song, and finally redraws the image.
 */
package com.gt.musicholic.item;

import android.content.Context;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

public class DownloadedSongView extends StandardListItemView {

	// =======================================
	//
	// Class Implementation
	//
	// =======================================
	private static final String TAG = "DownloadedSongView";

	/**
	 * The same instance is given to super.init, and setData changes its fields in place.
	 */
	private StandardListItem item = null;
	private Song data = null;
	private int statusIconValue = SongListItemView.STATUS_ICON_DOWNLOAD;

	public DownloadedSongView(Context context, StandardListListener listener, boolean isShowAddToPlaylistIcon) {
		super(context);

		// 這邊利用 StandardListItem 產生 item
		item = new StandardListItem();
		item.iconRes = R.drawable.my_song_btn_lyrics;
		item.title = "";
		item.subtitle = "";
		item.operationButtonRes = R.drawable.sl_btn_add2playlist;
		item.showOperationButton = isShowAddToPlaylistIcon;
		item.selectionIcon = R.drawable.sl_mysong_selection;

		super.setStandardListListener(listener);
		super.init(this, item);
	}

	public Song getData() {
		return data;
	}

	/**
	 * data must not be null, since it is dereferenced right away.
	 */
	public void setData(Song data) {

		Log.v(TAG, "setData>>" + data.getSongID());

		this.data = data;
		// An id of 0 or less counts as missing. The downloaded copy's id is written back into the
		// passed Song, so callers see the change.
		if (data.getAlbumId() <= 0) {
			Log.i(TAG, "setData>>>try to apply the id of downloaded song.");
			Song downloadedSong = MediaManager.getInstance().getSongFromMap(data.getSongID());
			if (downloadedSong != null) {
				data.setAlbumId(downloadedSong.getAlbumId());
			}
		}

		if (data.getAlbumId() > 0) {
			item.iconUrl = "";
			item.iconFileName = FileStoreManager.getAlbumPicPath(String.valueOf(data.getAlbumId()));
		} else {
			// Cleared so this reused row shows iconRes, not the album picture of an earlier song.
			item.iconUrl = null;
			item.iconFileName = null;
			Log.i(TAG, "setData>>>ablum is wrong>>>song name=" + data.getSongName());
		}
		// Reset first, so a reused row does not keep a playing mark from an earlier song. It is
		// set again only when the ids are equal.
		showPlayingIcon(false);
		if (PlayerManager.getInstance() != null) {
			Song playingSong = PlayerManager.getInstance().getCurrentFullSong();
			if (playingSong != null) {
				Log.v(TAG, "play song>>" + playingSong.getSongID() + ",");
				try {
					if (playingSong.getSongID() == data.getSongID()) {
						showPlayingIcon(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Must run after the item's icon fields are updated, so the new picture or fallback is
		// used.
		super.setImageResource();
	}

	/**
	 * Only the selection icon's state changes. Because the override does not call super, the row
	 * view's own selected state is left untouched.
	 */
	@Override
	public void setSelected(boolean selected) {

		if (selectionIcon != null) {
			selectionIcon.setSelected(selected);
		}
	}

}
