/*
 * Lists the download manager's queued tasks, each shown as a song row. The first task is shown as
 * the running download, and the rest as waiting items in edit mode. reload fetches a fresh task
 * list, but the caller must then call notifyDataSetChanged for the rows to change.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

import java.util.List;

import lib.gt.download.DownloadTask;

public class DownloadingListAdapter extends BaseListAdapter {
	
	private static final String TAG = DownloadingListAdapter.class.getSimpleName();
	
	/**
	 * Only newly created rows receive this listener, so it must be set before the list first
	 * draws; recycled rows keep the listener they were built with.
	 */
	private StandardListItemView.StandardListListener standardListListener;
	
	private List<DownloadTask> datas = null;

	public DownloadingListAdapter(Context context) {
		super(context);
		datas = FileDownloadManager.getInstance().getDownloadingTaskList();
	}
	
	/**
	 * Takes the download manager's task list again; the list is a copy, so it does not follow the
	 * manager by itself.
	 */
	public void reload() {
		datas = FileDownloadManager.getInstance().getDownloadingTaskList();
	}

	public void setStandardListListener(StandardListItemView.StandardListListener l) {
		this.standardListListener = l;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongListItemView itemView;
		if (convertView == null) {
			itemView = new SongListItemView(mContext, standardListListener);
		} else {
			itemView = (SongListItemView) convertView;
		}
		DownloadTask dt = datas.get(position);
		// Each task's data is expected to be a Song; any other type throws ClassCastException.
		Song item = (Song) dt.getData();
		itemView.setTitle(item.getSongName());
		itemView.setSubTitle(item.getDisplayArtistNameText());
		itemView.setData(item);
		if (position == 0) {// The first item is Downloading item.
			itemView.setEditMode(false);
			itemView.updateDisplay();
			itemView.setStatusIconDownloading();
		} else {// The other items are waiting items.
			itemView.setStatusIconDownloaded();
			itemView.setEditMode(true);
			itemView.updateDisplay();
		}
		return itemView;
	}

	@Override
	public void release() {
		if (datas != null) {
			// Clears the list it holds, which is the one obtained from the manager.
			datas.clear();
		}
		System.gc();
	}
}
