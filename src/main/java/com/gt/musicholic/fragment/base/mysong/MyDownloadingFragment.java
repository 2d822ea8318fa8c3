/*
 * Lists songs that are downloading and lets the user cancel one with its delete icon. The fragment
 * registers itself as the adapter's item listener. A data-update notice and a delete both go
 * through the same two steps: reload the adapter, then notify the list view so the rows are
 * redrawn.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.view.View;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.DownloadingListAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

public class MyDownloadingFragment extends NormalListFragment implements StandardListItemView.StandardListListener{
	private static final String TAG = "MyDownloadingFragment";
	
	private DownloadingListAdapter adapter = null;
	
	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.mysong_my_downloading);
		
		adapter = new DownloadingListAdapter(getActivity());
		adapter.setStandardListListener(this);
		
		listView.setAdapter(adapter);
	}

	private void loadData(){
		adapter.reload();
	}
	
	
	@Override
	public void notifyDataUpdated() {
		loadData();
		// reload refreshes the adapter's contents, and notifyDataSetChanged is still needed so the
		// ListView redraws its rows from them.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onClickDeleteIcon(View listItemView, StandardListItem listItem) {
		Log.i(TAG, "onClickDeleteIcon>>>");
		
		SongListItemView songListItem = (SongListItemView)listItemView;
		Song song = songListItem.getData();
		// The song is taken from the tapped row and its download is cancelled in
		// FileDownloadManager. The list is then reloaded so it reflects the cancellation.
		FileDownloadManager.getInstance().cancelDownloadSong(song);
		loadData();
		adapter.notifyDataSetChanged();
	}
}
