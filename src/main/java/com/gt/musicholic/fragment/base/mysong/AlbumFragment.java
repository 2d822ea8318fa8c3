/*
 * Lists albums from MediaManager and opens a SongFragment page for the album the user taps. With
 * no artist id it shows the full ordered album list; with an "id_artist" request parameter it
 * shows only that artist's own albums. init takes the id from the request parameters, or from
 * saved data when the user comes back from the next page, and then calls loadData. onSaveData
 * stores the id so that return path can restore it. The artistId field is shared by all these
 * steps, and -1 in it means no filter.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.FindAlbumByArtistAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.AlbumListItemView;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.Hashtable;
import java.util.List;

public class AlbumFragment extends NormalListFragment {
	private static final String TAG = "AlbumFragment";
	
	/**
	 * Kept boxed so that an absent key stays null; it is unboxed into artistId only after the null
	 * check below.
	 */
	private Integer idParam = null;
	/**
	 * -1 means no artist filter, so loadData takes the whole ordered album map instead of one
	 * artist's albums.
	 */
	private int artistId = -1;
	private FindAlbumByArtistAdapter adapter = null;
	private List<Album> resultData = null;
	
	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.mysong_ds_album);
		
		Hashtable<String,Object> requestParameter = super.getPageInfo().getRequestParameter();
		if(requestParameter != null){
			idParam = (Integer)requestParameter.get("id_artist");
		}
		
		// On a back entry the saved value replaces the request parameter; if nothing was saved,
		// idParam becomes null and artistId is left unchanged.
		if(super.isEnterTypeBack()){  //从下一页返回时
			idParam = (Integer) super.getPageInfo().getSavedData().get("id_artist"); 
		}
		
		if(idParam != null){
			artistId = idParam;
		} 
		
		Log.e(TAG, "init>>>artistId="+artistId);
		adapter = new FindAlbumByArtistAdapter(getActivity());
		listView.setAdapter(adapter);

		loadData();
	}
	
	private void loadData(){
		// An artist id that is not in MediaManager's map gives a null list, which
		// updateListAdapter treats like an empty one.
		if(artistId != -1){
			adapter.setupItemForSongsBelongArtist(artistId);
			Artist artist = MediaManager.getInstance().getArtistFromMap(artistId);
			if(artist != null){
				resultData = artist.getOwnAlbumList();	
			} else {
				resultData = null;
			}
		} else {
			resultData = MediaManager.getInstance().getAlbumMap().getOrderList();
		}
		
		adapter.setDatas(resultData);
		
		super.askHandlerToUpdateUI();
	}
	
	@Override
	public void onSaveData(Hashtable<String,Object> savedData) {
		super.onSaveData(savedData);
		//需要在返回本页时加载的数据内容
		if(artistId != -1){
			savedData.put("id_artist", artistId);
		}
	}

	@Override
	public void notifyDataUpdated() {
		loadData();
	}

	@Override
	protected void updateListAdapter() {
		super.updateListAdapter();
		// The song note appears when the list is null or has zero albums.
		super.showSongNote((resultData==null || resultData.size()==0) ? true : false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlbumListItemView albumListItemView = (AlbumListItemView)view;
		Album album = albumListItemView.getData();
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(SongFragment.class);
		selectionInfo.setPageName(album.getAlbumName());
		
		// An album with an artist id sends "id_artist" to SongFragment, and one without (-1) sends
		// "id_album" instead; "album_name" is sent in both cases.
		if(album.getValueArtistId() != -1){
			selectionInfo.putRequestParameter("id_artist", album.getValueArtistId());	
		}else{
			selectionInfo.putRequestParameter("id_album", album.getAlbumID());
		}
		selectionInfo.putRequestParameter("album_name", album.getAlbumName());
		
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
}
