/*
 * Shows a list of Playlist objects as PlaylistListItemView rows, each titled with its playlist's
 * name. One adapter-wide flag draws every row in or out of edit mode. The listener and the icon
 * flag are handed to a row only when that row is first created, so set them before the list first
 * draws. Recycled rows keep the values they were built with.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.PlaylistListItemView;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.view.StandardListItemView;

import java.util.List;

public class PlaylistAdapter extends BaseListAdapter {

	private static final String TAG = "PlaylistAdapter";
	
	private List<Playlist> datas = null;
	
	private StandardListItemView.StandardListListener standardListListener;
	
	private boolean isEditMode = false;
	
	private boolean isShowIcon = true;
	
	private boolean isLanguageEnglish = true;
	
	public boolean isShowIcon() {
		return isShowIcon;
	}


	public void setShowIcon(boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}


	public PlaylistAdapter(Context context) {
		super(context);
		isLanguageEnglish = SettingManager.getInstance().isLangugeEnglish();
	}

	
	public void setDatas(List<Playlist> datas){
		this.datas = datas;
	}
	
	public void setStandardListListener(StandardListItemView.StandardListListener listener){
		this.standardListListener = listener;
	}
	
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		if(convertView == null){
			// The listener and isShowIcon are fixed into the view here, and later calls to
			// setStandardListListener or setShowIcon do not reach rows that already exist.
			v = new PlaylistListItemView(mContext,standardListListener, isShowIcon);
		}else{
			v = convertView;
		}
		
		
		PlaylistListItemView itemView = (PlaylistListItemView) v;
		Playlist playlist = datas.get(position);
		String playlistName = playlist.getPlaylistName();
		itemView.setTitle(playlistName);
		itemView.setData(playlist);
		itemView.setEditMode(isEditMode);
		itemView.updateDisplay();
		
		return v;
	}

	
	
	
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Redraws every visible row so that each one picks up the new flag in getView.
	 */
	public void updateEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		super.notifyDataSetChanged();
	}
	


	@Override
	public void release() {
		// Clears the same list object that was given to setDatas, so the caller's list is emptied
		// as well. getCount returns 0 afterwards.
		if (datas != null) {
			datas.clear();
		}
		System.gc();
	}

}
