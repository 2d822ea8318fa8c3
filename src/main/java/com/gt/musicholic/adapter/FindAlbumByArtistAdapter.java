/*
 * Lists an artist's albums, optionally preceded by a synthetic "all songs" album built by
 * setupItemForSongsBelongArtist. When that row exists, positions shift by one. For example, with
 * three albums the count is four, position 0 is the synthetic row, and position 2 shows datas[1].
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortafen.musicholic.R;
import com.gt.musicholic.item.AlbumListItemView;
import com.gt.musicholic.pojo.api.common.Album;

import java.util.List;

public class FindAlbumByArtistAdapter extends BaseListAdapter {
	
	/**
	 * Stays -1 until setupItemForSongsBelongArtist is called.
	 */
	private int artistId = -1;
	private List<Album> datas = null;
	
	private Album itemSongsBelongArtist = null;

	public FindAlbumByArtistAdapter(Context context) {
		super(context);
	}

	public int getArtistId() {
		return artistId;
	}

	/**
	 * Needs the context still set, because the row's title comes from a string resource.
	 */
	public void setupItemForSongsBelongArtist(int artistId) {
		this.artistId = artistId;
		itemSongsBelongArtist = new Album();
		itemSongsBelongArtist.setValueArtistId(artistId);
		itemSongsBelongArtist.setAlbumName(mContext.getText(R.string.mysong_ds_artist_allsongs).toString());
	}

	public boolean hasItemForAllSongsBelongArtist() {
		return itemSongsBelongArtist != null;
	}
	
	public void setDatas(List<Album> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// With no albums the list is empty, even when the all-songs row has been set up.
		if (datas == null || datas.size() == 0) {
			return 0;
		} else if (!hasItemForAllSongsBelongArtist()) {
			return datas.size();
		} else {
			return datas.size() + 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumListItemView itemView;
		if (convertView == null) {
			itemView = new AlbumListItemView(mContext);
		} else {
			itemView = (AlbumListItemView) convertView;
		}
		if (hasItemForAllSongsBelongArtist()) {
			if (position == 0) {
				itemView.setTitle(itemSongsBelongArtist.getAlbumName());
				itemView.setData(itemSongsBelongArtist);
				return itemView;			
			} else if (position > 0) {
				// Maps the list position back to an index in datas.
				position--;
			}
		}
		Album item = datas.get(position);
		itemView.setTitle(item.getAlbumName());
		itemView.setData(item);
		return itemView;
	}

	@Override
	public void release() {
		if (datas != null) {
			datas.clear();
		}
		System.gc();
	}
}
