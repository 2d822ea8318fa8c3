/*
 * Shows Song objects as DownloadedSongView rows. Each row's title is the song name and its
 * subtitle is the first non-empty artist name, and each row carries edit, selection and selected
 * state. Edit and selection modes are adapter-wide flags, and changing either one through its
 * update method redraws all rows. The row whose song PlayerManager reports as current and not
 * ended is drawn with updateDisplay(false), and all other rows with true. The display language is
 * read once, in the constructor.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.DownloadedSongView;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

import java.util.ArrayList;
import java.util.List;

import lib.gt.util.TextUtil;

public class SongAdapter extends BaseListAdapter {

	private static final String TAG = "SongAdapter";
	
	private List<Song> datas = null;
	
	private StandardListItemView.StandardListListener standardListListener;
	
	private boolean showOperationButton = true;
	
	private boolean isEditMode = false;
	
	private boolean isSelectionMode = false;
	
	private boolean isLanguageEnglish = true;
	
	public SongAdapter(Context context,boolean showOperationButton) {
		super(context);
		this.showOperationButton = showOperationButton;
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
			v = new DownloadedSongView(mContext,standardListListener,showOperationButton);
		}else{
			v = convertView;
		}
		
		DownloadedSongView itemView = (DownloadedSongView) v;
		Song song = datas.get(position);
		
		itemView.setTitle(song.getSongName());
		
		setArtistNameAsSubTitle(song, itemView, isLanguageEnglish);
		
		itemView.setData(song);
		

			// Every row receives the shared flags and its own selected state, because a recycled
			// view may still carry another row's state.
			itemView.setEditMode(isEditMode);
		
		itemView.setSelectionMode(isSelectionMode);
		itemView.setSelected(song.isSelected());

		Song curPlayingSong = PlayerManager.getInstance().getCurrentFullSongIfNotEnd();
		if(curPlayingSong != null && curPlayingSong.getSongID() == song.getSongID()){
			itemView.updateDisplay(false);
		}else{
			itemView.updateDisplay(true);
		}
		
		return v;
	}
	


	/**
	 * Tries three sources in turn, moving to the next only while the subtitle is still empty. The
	 * first is the multilingual display name for the chosen language, then the plain artist name
	 * in that language, then the generic artist name. For example, English with an empty
	 * multilingual name but a set English artist name shows the English artist name.
	 */
	public static void setArtistNameAsSubTitle(Song song,StandardListItemView itemView,boolean isLanguageEnglish){
		itemView.setSubTitle(isLanguageEnglish ? song.getDisplayArtistNameTextMlEn() : song.getDisplayArtistNameTextMlB5());
		
		if(TextUtil.isStringEmpty(itemView.getSubTitle())){
			itemView.setSubTitle(isLanguageEnglish ? song.getArtistNameTextEn() : song.getArtistNameTextB5());
		}
		
		if(TextUtil.isStringEmpty(itemView.getSubTitle())){
			itemView.setSubTitle(song.getArtistNameText());
		}
	}
	


	@Override
	public void release() {
		System.gc();
	}

	
	
	
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Setting the flag alone would leave visible rows stale; the notify makes getView run again
	 * for them.
	 */
	public void updateEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		super.notifyDataSetChanged();
	}
	

	
	
	public boolean isSelectionMode() {
		return isSelectionMode;
	}

	public void updateSelectionMode(boolean isSelectionMode) {
		this.isSelectionMode = isSelectionMode;
		super.notifyDataSetChanged();
	}

	
	/**
	 * Returns null when no list is set. Otherwise it returns a new list of the selected songs in
	 * list order, which is empty if none is selected.
	 */
	public  List<Song> fetchSelectedSongList(){
		List<Song> result;
		
		if(datas == null){
			result = null;
		}else{
			result = new ArrayList<Song>();
			
			for(Song song : datas){
				if(song.isSelected()){
					result.add(song);
				}
			}
		}
		
		return result;
	}
	
}
