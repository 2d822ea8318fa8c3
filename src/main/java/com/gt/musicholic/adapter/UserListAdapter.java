/*
 * Shows User entries as PlayTooListItemView rows, each titled with the entry's song name and
 * subtitled with the user's nickname. Each row also gets an icon showing the download state of
 * that song. A row is highlighted when its song matches PlayerManager's active preview ID, and
 * notifyWhenSongPlay redraws the rows so the highlight follows playback.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.tools.log.Log;
import com.gt.musicholic.item.PlayTooListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.pojo.api.common.User;
import com.gt.musicholic.view.StandardListItemView;

import java.util.List;

public class UserListAdapter extends BaseListAdapter {

	private static final String TAG = "SongListAdapter";
	
	private List<User> datas = null;
	
	private StandardListItemView.StandardListListener standardListListener;
	
	public UserListAdapter(Context context) {
		super(context);
	}
	

	public void setDatas(List<User> datas){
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
			v = new PlayTooListItemView(mContext,standardListListener);
		}else{
			v = convertView;
		}
		
		PlayTooListItemView itemView = (PlayTooListItemView) v;
		User user = datas.get(position);
		
		itemView.setTitle(user.getSongName());
		itemView.setSubTitle(user.getUserNickname());
		
		itemView.setData(user);
		
		updateStatusIconForUserListItemView(user,itemView);
		
		// Compares using the integer form of the song ID, while the status-icon lookups use
		// getSongId.
		if(PlayerManager.getInstance().getActivePreviewSongId() == user.getSongIdInt()){
			itemView.highlightBothTitle(true);
		}else{
			itemView.highlightBothTitle(false);
		}

		return v;
	}
	

	public static void updateStatusIconForUserListItemView(User user,PlayTooListItemView itemView){
		// A song stored locally counts as downloaded before the download list is checked. If the
		// song is in neither place, the row offers a download.
		if(MediaManager.getInstance().isSongExist(user.getSongId())){
			Log.i(TAG, "updateStatusIconForUserListItemView>>>setStatusIconDownloaded" + user.getSongName());
			itemView.setStatusIconDownloaded();
		}else if(FileDownloadManager.getInstance().isSongInDownloadList(user.getSongId())){
			Log.i(TAG, "updateStatusIconForUserListItemView>>>setStatusIconDownloading," + user.getSongName());
			itemView.setStatusIconDownloading();
		}else{
			Log.i(TAG, "updateStatusIconForUserListItemView>>>setStatusIconAllowDownload" + user.getSongName());
			itemView.setStatusIconAllowDownload();
		}
	}
	

	@Override
	public void release() {
		// Empties the list object that was given to setDatas, so the caller's list is cleared as
		// well.
		if (datas != null) {
			datas.clear();
		}
		System.gc();
	}


	public void notifyWhenSongPlay(){
		super.notifyDataSetChanged();
	}

}
