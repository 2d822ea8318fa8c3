/*
 * A StandardListItemView row for one User. It starts with a user icon, a clickable empty title, a
 * handset subtitle icon and a hidden download button. setData points the icon at the user's album
 * picture, stored under a per-song-id file name. The status methods move the operation icon
 * between download, downloading (selected and animated) and downloaded (hidden), and record the
 * matching SongListItemView constant for getStatusIconValue.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.User;
import com.gt.musicholic.view.StandardListItemView;

public class PlayTooListItemView extends StandardListItemView {

	private static final String TAG = "PlayTooListItemView";
	private StandardListItem item = null;
	private User data = null;
	/**
	 * Starts at the download value even though the button stays hidden until a status method shows
	 * it.
	 */
	private int statusIconValue = SongListItemView.STATUS_ICON_DOWNLOAD;

	public PlayTooListItemView(Context context,
			StandardListListener standardListListener) {
		super(context);

		item = new StandardListItem();
		item.iconRes = R.drawable.my_song_btn_user;
		item.title = "";
		item.isTitleClickable = true;
		item.subtitle = "";
		item.subtitleIcon = R.drawable.playtoo_handset;
		item.operationButtonRes = R.drawable.sl_btn_download;
		item.showOperationButton = false;

		super.setStandardListListener(standardListListener);
		super.init(this, item);
	}

	public User getData() {
		return data;
	}

	public void setData(User user) {
		data = user;
		// The user must not be null, since this line dereferences it. For example, song id 12
		// gives the icon file "User/12.png".
		item.iconUrl = data.getAlbumPictureUrl();
		Log.d(TAG, "icon URL >> " + item.iconUrl);
		item.iconFileName = (new StringBuffer("User/")).append(data.getSongId())
				.append(".png").toString();
		super.setImageResource();
	}

	public void setStatusIconAllowDownload() {
		// Clears any animation left by setStatusIconDownloading and deselects the icon before
		// showing it.
		operationIcon.clearAnimation();
		operationIcon.setSelected(false);
		super.showOperationIcon(true);
		statusIconValue = SongListItemView.STATUS_ICON_DOWNLOAD;
	}

	public void setStatusIconDownloading() {
		operationIcon.setSelected(true);
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.downloading);
		operationIcon.startAnimation(anim);
		super.showOperationIcon(true);
		statusIconValue = SongListItemView.STATUS_ICON_DOWNLOADING;
	}

	public void setStatusIconDownloaded() {
		// Stops the animation and hides the icon; the selected state is left unchanged.
		operationIcon.clearAnimation();
		super.showOperationIcon(false);
		statusIconValue = SongListItemView.STATUS_ICON_DOWNLOADED;
	}

	public int getStatusIconValue() {
		return statusIconValue;
	}
}
