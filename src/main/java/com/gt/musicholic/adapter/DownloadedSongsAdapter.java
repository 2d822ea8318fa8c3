/*
 * A fixed three-row menu for downloaded songs: song, artist and album. Each row is an ItemCategory
 * filled from three parallel static arrays indexed by position. Its SelectionInfo pairs a page
 * name with the fragment class to open.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortafen.musicholic.R;
import com.gt.musicholic.fragment.base.mysong.AlbumFragment;
import com.gt.musicholic.fragment.base.mysong.ArtistFragment;
import com.gt.musicholic.fragment.base.mysong.SongFragment;
import com.gt.musicholic.item.ItemCategory;
import com.gt.musicholic.pojo.SelectionInfo;

public class DownloadedSongsAdapter extends BaseListAdapter {
	
	/**
	 * Icons, labels and selection infos share indexes, so all three arrays must keep the same
	 * length and order.
	 */
	private static final int[] iconResIds = {R.drawable.my_song_btn_lyrics, R.drawable.my_song_btn_user, R.drawable.my_song_btn_album};
	private static final int[] labelResIds = {R.string.mysong_ds_song, R.string.mysong_ds_artist, R.string.mysong_ds_album};
	private static final SelectionInfo[] selectionInfos = {
		SelectionInfo.newInstance("PAGENAME_MYSONG_DOWNLOADED_SONGS_SONG", SongFragment.class),
		SelectionInfo.newInstance("PAGENAME_MYSONG_DOWNLOADED_SONGS_ARTIST", ArtistFragment.class),
		SelectionInfo.newInstance("PAGENAME_MYSONG_DOWNLOADED_SONGS_ALBUM", AlbumFragment.class)
		};

	public DownloadedSongsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The count comes from the labels, so a shorter icon or selection array would fail in
		// getView.
		return labelResIds.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCategory itemCatagory;
		if (convertView == null) {
			itemCatagory = new ItemCategory(mContext);
		} else {
			itemCatagory = (ItemCategory) convertView;
		}
		itemCatagory.setIconResId(iconResIds[position]);
		itemCatagory.setNameResId(labelResIds[position]);
		itemCatagory.setSelectionInfo(selectionInfos[position]);
		return itemCatagory;
	}

	@Override
	public void release() {
	}
}
