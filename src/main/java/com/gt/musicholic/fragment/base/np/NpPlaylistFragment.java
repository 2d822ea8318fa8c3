/*
 * Lists the player's current playlist under the now-playing header, with a download-all button.
 * init builds the adapter over PlayerManager's playlist. Tapping a song plays it as a full song
 * and goes back one step to the now-playing screen.
 */
package com.gt.musicholic.fragment.base.np;

import android.view.View;
import android.widget.AdapterView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.List;

public class NpPlaylistFragment extends CommonTabContentFragment {

	private static final String TAG = "NpPlaylistFragment";
	
	/** List adapter **/
	private SongListAdapter adapter = null;
	
	
	private List<Song> songsFromPlaylist = null;
	
	/**
	 * 內容初始化
	 */
	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getMusicholicTabActivity(), R.string.title_np_playlist);
		// The back button is turned off on this page.
		super.getItemHeader().setBackButtonValid(false);
		
		super.showTopButtonBar(true);
		super.showButtonDownloadAll();
		
		adapter = new SongListAdapter(getActivity());

		adapter.setStandardListListener(this);
		loadData();
		listView.setAdapter(adapter);
	}
	
	private void loadData(){
		// Holds whatever list PlayerManager returns, so getDownloadAllList returns that same
		// reference; before init runs it is null.
		songsFromPlaylist = PlayerManager.getInstance().getPlaylist();
		adapter.setDatas(songsFromPlaylist);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SongListItemView itemView = (SongListItemView)view;
		// The clicked row view is cast to SongListItemView to get its Song, so the adapter must
		// create rows of that type.
		super.handleClickSongToFullPlayOnly(itemView.getData());
		/**返回 Now Playing**/
		getMusicholicTabActivity().clickBackButton(1);
	}

	@Override
	public void onNetworkLoadDataResultSuccess() {
		
	}

	@Override
	public List<Song> getDownloadAllList() {
		return songsFromPlaylist;
	}
	
}
