/*
 * A list row that shows a playlist through the shared standard item layout and holds the Playlist
 * it stands for, so callers can read it back.
 */
package com.gt.musicholic.item;

import android.content.Context;

import com.dortafen.musicholic.R;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.view.StandardListItemView;

public class PlaylistListItemView extends StandardListItemView {

	private StandardListItem item=null;
	private Playlist data=null;

	public PlaylistListItemView(Context context, StandardListListener standardListener, boolean isShowIcon) {
		super(context);
		item = new StandardListItem();
		// The icon resource is set only when isShowIcon is true; otherwise the StandardListItem
		// default is kept.
		if(isShowIcon) {
			item.iconRes = R.drawable.my_song_btn_lyrics_off;
		}
		item.title = "";
		super.setStandardListListener(standardListener);
		super.init(this, item);
	}

	public Playlist getData() {
		return data;
	}

	public void setData(Playlist data) {
		// Storing the playlist changes nothing on screen, and the title stays empty.
		this.data = data;
	}


}
