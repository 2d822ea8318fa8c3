/*
 * Lists every artist held in MediaManager's ordered artist map and opens AlbumFragment filtered to
 * the artist the user taps. init creates the adapter and calls loadData, and notifyDataUpdated
 * reruns the same load. loadData swaps the list into the adapter and asks the handler to update
 * the UI. updateListAdapter shows the song note when the list is null or empty.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.view.View;
import android.widget.AdapterView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.FindArtistsByTypeGenderAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.ArtistListItemView;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.List;

public class ArtistFragment extends NormalListFragment {
	private static final String TAG = "AlbumFragment";

	private FindArtistsByTypeGenderAdapter adapter = null;
	private List<Artist> datas = null;
	
	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.mysong_ds_artist);
		adapter = new FindArtistsByTypeGenderAdapter(getActivity());
		listView.setAdapter(adapter);

		loadData();
	}
	
	private void loadData(){
		// The list is fetched again on every load, so a data-update notice picks up artists added
		// or removed in MediaManager.
		datas = MediaManager.getInstance().getArtistMap().getOrderList();
		adapter.setDatas(datas);
		super.askHandlerToUpdateUI();
	}			
	
	@Override
	public void notifyDataUpdated() {
		loadData();
	}

	@Override
	protected void updateListAdapter() {
		super.updateListAdapter();
		super.showSongNote((datas==null || datas.size()==0) ? true : false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArtistListItemView artistListItemView = (ArtistListItemView)view;
		Artist artist = artistListItemView.getArtist();
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(AlbumFragment.class);
		selectionInfo.setPageName(artist.getArtistName());
		// "id_artist" is the key AlbumFragment.init reads to limit its list to this artist's
		// albums.
		selectionInfo.initRequestParameter().put("id_artist", artist.getArtistID());
		selectionInfo.initRequestParameter().put("artist_name", artist.getArtistName());

		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
}
