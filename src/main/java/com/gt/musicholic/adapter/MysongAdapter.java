/*
 * Serves a fixed three-row menu in which row i takes its icon, label and SelectionInfo from
 * position i of three parallel static arrays. Each row is shown in an ItemCategory that is created
 * once and then reused. Each SelectionInfo pairs a page name with the fragment class for that
 * entry.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortafen.musicholic.R;
import com.gt.musicholic.fragment.base.mysong.DownloadedSongsFragment;
import com.gt.musicholic.fragment.base.mysong.MyDownloadingFragment;
import com.gt.musicholic.fragment.base.mysong.MyPlaylistFragment;
import com.gt.musicholic.item.ItemCategory;
import com.gt.musicholic.pojo.SelectionInfo;

public class MysongAdapter extends BaseListAdapter {

	/**
	 * The three arrays are read with the same index, so they must keep the same length and the
	 * same order. getCount takes its value from the label array's length.
	 */
	private static final int[] iconResIds = new int[]{R.drawable.my_song_main_btn_mysong,R.drawable.my_song_main_btn_lyrics_off,
		R.drawable.playtoo_handset};
	
	private static final int[] labelResIds = new int[]{R.string.mysong_downloaded_songs,R.string.mysong_my_playlist,
		R.string.mysong_my_downloading};

	private static final SelectionInfo[] selectionInfos = new SelectionInfo[]{
		SelectionInfo.newInstance("PAGENAME_MYSONG_DOWNLOADED_SONGS",DownloadedSongsFragment.class ),
		SelectionInfo.newInstance("PAGENAME_MYSONG_MY_PLAYLIST", MyPlaylistFragment.class),
		SelectionInfo.newInstance("PAGENAME_MYSONG_MY_DOWNLOADING", MyDownloadingFragment.class)};
	
	
	public MysongAdapter(Context context) {
		super(context);
	}

	
	@Override
	public int getCount() {
		return labelResIds.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		if(convertView == null){
			v = new ItemCategory(mContext);
		}else{
			v = convertView;
		}
		
		((ItemCategory)v).setIconResId(iconResIds[position]);
		((ItemCategory)v).setNameResId(labelResIds[position]);
		((ItemCategory)v).setSelectionInfo(selectionInfos[position]);
		
		return v;
	}

	/**
	 * There is nothing to free here, because all of the row data is static.
	 */
	@Override
	public void release() {

	}

}
