/*
 * Lists the artists of one genre from the online store and opens an artist's album page when one
 * is tapped. init copies the page's string request parameters into fields, sets the header title
 * and attaches the adapter. It then restores a saved result when returning, or calls refreshData
 * when the page is entered forward or by a tab click. The load hook queries by genre and code. On
 * success the result goes to the adapter, and onSaveData stores it for back navigation.
 */
package com.gt.musicholic.fragment.base.library;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.gt.musicholic.adapter.FindArtistsByTypeGenderAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.ArtistListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.browse.ArtistListInOnlineStore;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.Hashtable;

public class FindArtistsByGenreFragment extends CommonTabContentFragment
{
	private static final String TAG = "FindArtistsByGenreFragment";
			
	/**
	 * Filled from the request parameters in init. Of these, genre and code go into the query and
	 * title into the header.
	 */
	String songType = null;
	String gender = null;
	String title = null;
	String code = null;
	String more = null;
	String moreText = null;
	String genre = null;
	String tip = null;
	
	private ArtistListInOnlineStore artistList = null;
	private FindArtistsByTypeGenderAdapter adapter = null;
	
	public FindArtistsByGenreFragment()
	{
		super();
	}

	@Override
	protected void init()
	{
		Hashtable<String, Object> params = super.getPageInfo().getRequestParameter();
		
		if (params != null)
		{					
			// Each cast requires a String under its key; a missing key leaves the field null.
			songType = (String)params.get("type");
			gender = (String)params.get("gender");
			code = (String)params.get("code");
			title = (String)params.get("title");
			more = (String)params.get("more");
			moreText = (String)params.get("more_text");
			genre = (String)params.get("genre");
			tip = (String)params.get("tip");
			
			// Whenever parameters exist, tip is overwritten from title, so a null title gives
			// "[null]".
			tip = "[" + title + "]";
		}
		
		// Runs even without parameters, in which case the title is null.
		super.getItemHeader().setupTitleNavigation(this.title);
		
		adapter = new FindArtistsByTypeGenderAdapter(this.getActivity());
		super.listView.setAdapter(adapter);
		
		// An entry that is neither back, next nor a tab click loads nothing here.
		if (super.isEnterTypeBack())
		{
			handleEnterTypeBack();
		}
		else if (super.isEnterTypeNext() || super.getPageInfo().isClickTabEnterPage())
		{
			Log.i(TAG, "init>>>refreshData");
			refreshData();
		}
	}
	
	private void handleEnterTypeBack()
	{
		// A missing or empty saved list triggers a fresh load instead of being reused.
		this.artistList = (ArtistListInOnlineStore)super.getPageInfo().getSavedData().get(KEY_SAVEDDATA);
		
		if (this.artistList == null || 
			this.artistList.getSearchResult() == null || 
			this.artistList.getSearchResult().size() == 0)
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
		// Without a genre no request is made, and loadDataResult keeps the code it arrived with.
		if (genre != null)
		{
			this.artistList = super.getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager().findArtistsByGenre(genre, code, 0);
			
			if (this.artistList == null)
			{
				loadDataResult.setResultCode(LoadDataResult.NETWORK_ERROR);
			}
			else
			{
				// A null list and an empty list both report NO_RESULT_NUMBER, unlike a null
				// response, which reports NETWORK_ERROR.
				if (this.artistList.getSearchResult() == null || this.artistList.getSearchResult().size() == 0)
				{
					loadDataResult.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
				}
				else
				{
					loadDataResult.setResultCode(LoadDataResult.SUCCESS);
				}
			}
		}
	}
	
	@Override
	public void onNetworkLoadDataResultSuccess()
	{
		if (this.artistList != null)
		{
			this.adapter.setDatas(this.artistList.getSearchResult());
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSaveData(Hashtable<String, Object> savedData)
	{
		super.onSaveData(savedData);
		
		if (this.artistList != null)
		{
			savedData.put(KEY_SAVEDDATA, this.artistList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows must be ArtistListItemView. The artist's id and name go under the same keys that
		// FindAlbumsByArtistFragment.init reads.
		Artist artist = ((ArtistListItemView)view).getArtist();
		Class<? extends TabContentFragment> destFragment = convertActionToFragmentClass(ACTION_FindAlbumsByArtistHandler);
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(destFragment);
		
		selectionInfo.setPageName(artist.getArtistName());
		// initRequestParameter is called before each put, and the map it returns receives the
		// entry.
		selectionInfo.initRequestParameter().put("id_artist", artist.getArtistID());
		selectionInfo.initRequestParameter().put("artist_name", artist.getArtistName());
		
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Log.i(TAG, "onSaveInstanceState>>>");
		super.onSaveInstanceState(outState);
	}
}
