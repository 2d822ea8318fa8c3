/*
 * Searches online albums by a keyword passed in the page's request parameters and shows the
 * matches, with the match count in the title. init reads the keyword, attaches the adapter, then
 * either restores the saved result or loads anew. The background load fetches up to 10 albums
 * starting at offset 0 and sets a result code, and the success and no-result callbacks update the
 * title and the list. Clicking an album opens the page mapped to the songs-by-album action,
 * passing the album's id and name.
 */
package com.gt.musicholic.fragment.base.search;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.FindAlbumByArtistAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.AlbumListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.browse.AlbumListByArtistInOnlineStore;
import com.gt.musicholic.pojo.api.common.Album;

import java.util.Hashtable;

public class SearchAlbumFragment extends CommonTabContentFragment
{
	private static final String TAG = "SearchAlbumFragment";
	
	private String keyword = null;
	
	private AlbumListByArtistInOnlineStore resultData = null;
	private FindAlbumByArtistAdapter adapter = null;
	
	@Override
	protected void init()
	{
    	Hashtable<String, Object> requestParamter = super.getPageInfo().getRequestParameter();
    	
		if(requestParamter != null)
		{
			// keyword stays null when the page has no parameters or no "search_keyword" entry, and
			// then no request is made.
			keyword = (String)requestParamter.get("search_keyword");
		}
		
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.search_album);
		
		adapter = new FindAlbumByArtistAdapter(getActivity());
		listView.setAdapter(adapter);
		
		//判断是否是返回或从历史记录进入此界面
		if(super.isEnterTypeBack() || super.isEnterTypeFromHistory())
		{
			handleEnterTypeBack();
		}
		else if(super.isEnterTypeNext() || super.getPageInfo().isClickTabEnterPage())
		{
			Log.i(TAG, "init>>>refreshData");
			
			refreshData();
		}
	}
	
	private void handleEnterTypeBack()
	{
		//取出本界面的保存数据
		Hashtable<String, Object> savedData = super.getPageInfo().getSavedData();
		
		resultData = (AlbumListByArtistInOnlineStore)savedData.get(KEY_SAVEDDATA);
		
		// A missing or empty saved album list counts as nothing saved, so the page reloads instead
		// of showing zero results.
		if(resultData==null 
				|| resultData.getAlbums()==null || resultData.getAlbums().size()==0)//本地保存数据为空
		{
			refreshData();//直接从网络加载最新数据
		}
		else
		{
			super.handleLastLoadDataResult();//只显示最后一次网络访问结果
		}
	}
	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult result)
	{
		// With no keyword, the result code is left as the caller set it and resultData keeps its
		// earlier value.
		if(keyword != null)
		{
			resultData = getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager()
					.searchAlbumsByKeyword(keyword, 0, 10);
			
			if(resultData==null)
			{
				result.setResultCode(LoadDataResult.NETWORK_ERROR);
			}
			else
			{
				if(resultData.getAlbums() == null || resultData.getAlbums().size() == 0)
				{
					result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
				}
				else
				{
					result.setResultCode(LoadDataResult.SUCCESS);
				}
			}
		}
	}

	@Override
	public void onNetworkLoadDataResultSuccess()
	{
		if(resultData != null)
		{
			// The title is the search label, " - ", the album count, then the results label; with
			// 7 albums it reads "<label> - 7 <results>".
			super.getItemHeader().setupTitleNavigation(
					SearchArtistFragment.getSearchResultTitle(getActivity(), R.string.search_album, resultData.getAlbums()));
			
			adapter.setDatas(resultData.getAlbums());
		}
		
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onNetworkLoadDataResultNoNumber()
	{
		// On an empty reply only the title changes, to a count of 0, and the adapter keeps
		// whatever it already held.
		if(resultData != null)
		{
			super.getItemHeader().setupTitleNavigation(
					SearchArtistFragment.getSearchResultTitle(getActivity(), R.string.search_album, resultData.getAlbums()));
		}
	}
	
    @Override
    public void onSaveData(Hashtable<String, Object> savedData)
    {
		super.onSaveData(savedData);
		
    	if(resultData != null)
    	{
    		savedData.put(KEY_SAVEDDATA, resultData);
    	}
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		Album album = ((AlbumListItemView)view).getData();
		
		// The target page class is looked up from the action constant rather than named directly.
		Class<? extends TabContentFragment> clazz = convertActionToFragmentClass(ACTION_FindSongsByAlbumHandler);
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(clazz);
		selectionInfo.setPageName(album.getAlbumName());
		
		selectionInfo.putRequestParameter("id_album", album.getAlbumID());
		selectionInfo.putRequestParameter("album_name", album.getAlbumName());
		
		// The not-exist flag is added only for such albums; for the others the key is absent, not
		// false.
		if(album.isNoExistAlbum())
			selectionInfo.putRequestParameter("KEY_ALBUM_NO_EXIST", true);
		
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
}
