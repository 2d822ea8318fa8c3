/*
 * Lists songs from a supplied list as rows titled by song name, with the artist text as subtitle.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.List;

public class FindSongsByAlbumAdapter__DELETE extends BaseListAdapter {
	
	private List<Song> datas = null;
	
	public FindSongsByAlbumAdapter__DELETE(Context context) {
		super(context);
	}

	public void setDatas(List<Song> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongListItemView itemView;
		if (convertView == null) {
			// Rows are built with no StandardListListener, so they report no taps through one.
			itemView = new SongListItemView(mContext, null);
		} else {
			itemView = (SongListItemView) convertView;
		}
		Song item = datas.get(position);
		itemView.setTitle(item.getSongName());
		itemView.setSubTitle(item.getArtistNameText());
		itemView.setData(item);
		return itemView;
	}

	@Override
	public void release() {
		if (datas != null) {
			// Clears the caller's list passed to setDatas, then requests garbage collection.
			datas.clear();
		}
		System.gc();
	}
}
