/*
 * Shows Song objects as SongListItemView rows, each with a title, an artist subtitle and a status
 * icon. The row whose song ID matches PlayerManager's active preview is highlighted. The icon
 * reflects download state: stored on the device, queued for download, or neither. Edit mode
 * reaches the rows only when isAllowEditMode is set, and notifyWhenSongPlay redraws rows so the
 * highlight follows the preview.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.tools.log.Log;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

import java.util.List;

public class SongListAdapter extends BaseListAdapter {

	private static final String TAG = "SongListAdapter";
	
	private List<Song> datas = null;
	
	private StandardListItemView.StandardListListener standardListListener;
	
	private boolean isEditMode = false;
	
	
	private boolean isAllowEditMode = false;
	
	private boolean isLanguageEnglish = true;
	
	public SongListAdapter(Context context) {
		super(context);
		isLanguageEnglish = SettingManager.getInstance().isLangugeEnglish();
	}
	
	
	public void setDatas(List<Song> datas){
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
			v = new SongListItemView(mContext,standardListListener);
		}else{
			v = convertView;
		}
		
		SongListItemView itemView = (SongListItemView) v;
		Song song = datas.get(position);
		
		itemView.setTitle(song.getSongName());
		SongAdapter.setArtistNameAsSubTitle(song, itemView, isLanguageEnglish);
		
		// Also treats a subtitle made only of spaces as empty, and then falls back to the generic
		// artist name.
		if(itemView.getSubTitle() == null || "".equals(itemView.getSubTitle().trim())){
			itemView.setSubTitle(song.getArtistNameText());
		}
		
		itemView.setData(song);
		
		if(PlayerManager.getInstance().getActivePreviewSongId() == song.getSongID()){
			itemView.highlightBothTitle(true);
		}else{
			itemView.highlightBothTitle(false);
		}
		
		
		
		// Only when editing is allowed is the edit flag pushed to the row and the row redrawn
		// through updateDisplay.
		if(isAllowEditMode){
			itemView.setEditMode(isEditMode);
			itemView.updateDisplay(true);
		}
		
		
		// Outside edit mode, the icon shows download state. In edit mode with editing allowed,
		// every row shows the downloaded icon. In edit mode without permission, the icon is not
		// touched.
		if(!isEditMode){
			updateStatusIconForSongListItemView(song, itemView);
		}else{
			if(isAllowEditMode){
				itemView.setStatusIconDownloaded();
			}
		}
		
		return v;
	}
	
	
	/**
	 * Checks in priority order, so a song already stored locally shows as downloaded even if it is
	 * also in the download list.
	 */
	public static void updateStatusIconForSongListItemView(Song song,SongListItemView itemView){
		if(MediaManager.getInstance().isSongExist(song.getSongID())){
			Log.i(TAG, "updateStatusIconForSongListItemView>>>setStatusIconDownloaded" + song.getSongName());
			itemView.setStatusIconDownloaded();
		}else if(FileDownloadManager.getInstance().isSongInDownloadList(song)){
			Log.i(TAG, "updateStatusIconForSongListItemView>>>setStatusIconDownloading," + song.getSongName());
			itemView.setStatusIconDownloading();
		}else{
			Log.i(TAG, "updateStatusIconForSongListItemView>>>setStatusIconAllowDownload" + song.getSongName());
			itemView.setStatusIconAllowDownload();
		}
	}

	@Override
	public void release() {
		// Drops the reference instead of clearing it, so the caller's list is left intact.
		// getCount returns 0 afterwards.
		if (datas != null) {
			
			datas = null;
		}
		System.gc();
	}

	
	
	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void updateEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		super.notifyDataSetChanged();
	}
	


	public boolean isAllowEditMode() {
		return isAllowEditMode;
	}


	/**
	 * Requests no redraw; the new value takes effect the next time rows are bound.
	 */
	public void setAllowEditMode(boolean isAllowEditMode) {
		this.isAllowEditMode = isAllowEditMode;
	}


	public void notifyWhenSongPlay(){
		super.notifyDataSetChanged();
	}

}
