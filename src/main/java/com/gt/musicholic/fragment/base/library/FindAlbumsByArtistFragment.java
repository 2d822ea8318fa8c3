/*
 * Lists one artist's albums fetched from the online store and opens an album's page when it is
 * tapped. init reads the artist id, the now-playing flag and the artist name from the page's
 * request parameters and attaches the adapter. It then either restores the result saved when the
 * page was left or calls refreshData. The load hook merges songs without an album and the albums
 * into one full list. onNetworkLoadDataResultSuccess hands that list to the adapter, and
 * onSaveData stores the result for a later return to the page.
 */
package com.gt.musicholic.fragment.base.library;

import android.view.View;
import android.widget.AdapterView;

import com.gt.musicholic.adapter.FindAlbumByArtistAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.AlbumListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.browse.AlbumListByArtistInOnlineStore;
import com.gt.musicholic.pojo.api.common.Album;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FindAlbumsByArtistFragment extends CommonTabContentFragment
{
	/**
	 * Stays null when the parameters hold no "id_artist", and then no request is made.
	 */
	private Integer idParam = null;
	/**
	 * When true, a tap passes KEY_IS_FROM_NOW_PLAYING_VIA_ARTIST on to the next page.
	 */
	private boolean isFromNowPlaying = false;
	private AlbumListByArtistInOnlineStore resultData = null;
	private FindAlbumByArtistAdapter adapter = null;
	
	public FindAlbumsByArtistFragment()
	{
		super();
	}
	
	@Override
	protected void init()
	{
		Hashtable<String, Object> params = super.getPageInfo().getRequestParameter();
		if (params != null)
		{
			// The casts require an Integer, a Boolean and a String under these keys; any other
			// type throws ClassCastException.
			idParam = (Integer)params.get("id_artist");
			Boolean value = (Boolean)params.get("KEY_IS_FROM_NOW_PLAYING");
			
			if (value != null)
			{
				isFromNowPlaying = value.booleanValue();
			}
			
			String artistName = (String)params.get("artist_name");
			super.getItemHeader().setupTitleNavigation(artistName);
		}
		
		adapter = new FindAlbumByArtistAdapter(super.getActivity());
		super.listView.setAdapter(adapter);
		
		// Returning to the page tries the saved result first; every other entry type calls
		// refreshData.
		if (super.isEnterTypeBack())
		{
			handleEnterTypeBack();
		}
		else if (super.isEnterTypeNext() || super.getPageInfo().isClickTabEnterPage())
		{
			refreshData();
		}
		else
		{
			refreshData();
		}
	}
	
	private void handleEnterTypeBack()
	{
		// KEY_SAVEDDATA is the key onSaveData writes. A missing result or an empty full list falls
		// back to a fresh load.
		this.resultData = (AlbumListByArtistInOnlineStore)super.getPageInfo().getSavedData().get(KEY_SAVEDDATA);
		
		if (this.resultData == null || 
			this.resultData.getFullList() == null || 
			this.resultData.getFullList().size() == 0)
		{
			refreshData();
		}
		else
		{
			super.handleLastLoadDataResult();
		}
	}
	
	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult loadDataResult)
	{
		if (idParam != null)
		{
			int id = idParam.intValue();
			this.resultData = super.getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager().findAlbumsByArtist(id, 0, 0);
			
			if (this.resultData == null)
			{
				loadDataResult.setResultCode(LoadDataResult.NETWORK_ERROR);
			}
			else
			{
				// Only the albums list decides whether the result is empty; songs without an album
				// are merged in only when at least one album exists. For example, zero albums and
				// three loose songs give NO_RESULT_NUMBER.
				if (this.resultData.getAlbums() == null || this.resultData.getAlbums().size() == 0)
				{
					loadDataResult.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
				}
				else
				{
					loadDataResult.setResultCode(LoadDataResult.SUCCESS);
					// Songs without an album come first, followed by the albums
					List<Album> list = new ArrayList<Album>();
					
					if (this.resultData.getHasNoAlbumSongs() != null)
					{
						for (Album album : this.resultData.getHasNoAlbumSongs())
						{
							list.add(album);
						}
					}
					
					if (this.resultData.getAlbums() != null)
					{
						for (Album album : this.resultData.getAlbums())
						{
							list.add(album);
						}
					}
					
					// The merged list is kept on the result object, so it is saved and restored
					// together with it.
					this.resultData.setFullList(list);
				}
			}
		}
	}
	
	@Override
	public void onNetworkLoadDataResultSuccess()
	{
		// On a null result the adapter keeps its previous data but is still told to redraw.
		if (this.resultData != null)
		{
			super.getItemHeader().setupTitleNavigation(this.resultData.getArtistName());
			adapter.setDatas(this.resultData.getFullList());
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSaveData(Hashtable<String, Object> savedData)
	{
		super.onSaveData(savedData);
		
		if (this.resultData != null)
		{
			savedData.put(KEY_SAVEDDATA, this.resultData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        // Rows must be AlbumListItemView. The album's id, name and artist id become request
        // parameters of the next page.
        Album album = ((AlbumListItemView)view).getData();
		Class<? extends TabContentFragment> destFragment = convertActionToFragmentClass(ACTION_FindSongsByAlbumHandler);
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(destFragment);
		
		selectionInfo.setPageName(album.getAlbumName());
		selectionInfo.putRequestParameter("id_album", album.getAlbumID());
		selectionInfo.putRequestParameter("album_name", album.getAlbumName());
		selectionInfo.putRequestParameter("id_artist", album.getArtistID());
		
		if (album.isNoExistAlbum())
		{
			selectionInfo.putRequestParameter("KEY_ALBUM_NO_EXIST", true);
		}
		
		if (isFromNowPlaying)
		{
			selectionInfo.putRequestParameter("KEY_IS_FROM_NOW_PLAYING_VIA_ARTIST", true);
		}
		
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
	
	public boolean isFromNowPlaying()
	{
		return this.isFromNowPlaying;
	}
}
