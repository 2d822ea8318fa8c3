/*
 * Searches online artists by a keyword from the page's request parameters and lists them, and also
 * supplies the result-count title that the album search uses. It follows the same path as the
 * album search: read the keyword, attach the adapter, restore the saved result on back or history
 * entry, and otherwise fetch up to 10 artists from offset 0 and set a result code. The callbacks
 * update the title and the rows. Clicking an artist opens the albums-by-artist page with that
 * artist's id and name.
 */
package com.gt.musicholic.fragment.base.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.FindArtistsByTypeGenderAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.ArtistListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.api.browse.ArtistListInOnlineStore;
import com.gt.musicholic.pojo.api.common.Artist;

import java.util.Hashtable;
import java.util.List;

public class SearchArtistFragment extends CommonTabContentFragment
{
	private static final String TAG = "SearchArtistFragment";
	
	private String keyword = null;
	
	private ArtistListInOnlineStore resultData = null;
	private FindArtistsByTypeGenderAdapter adapter = null;
	
	@Override
	protected void init()
	{
    	Hashtable<String, Object> requestParamter = super.getPageInfo().getRequestParameter();
    	
		if(requestParamter != null)
		{
			// A null keyword, from absent parameters or a missing "search_keyword" entry, makes
			// the background load skip the request.
			keyword = (String)requestParamter.get("search_keyword");
		}
		
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.search_artist);
		
		adapter = new FindArtistsByTypeGenderAdapter(getActivity());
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
		
		resultData = (ArtistListInOnlineStore)savedData.get(KEY_SAVEDDATA);
		
		// Checks getSearchResult, the same list that the adapter and the title use, so a saved
		// result with no artists triggers a reload.
		if(resultData==null 
				|| resultData.getSearchResult()==null || resultData.getSearchResult().size()==0)//本地保存数据为空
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
		if(keyword != null)
		{
			resultData = getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager()
					.searchArtistsByKeyword(keyword, 0, 10);
			
			if(resultData==null)
			{
				result.setResultCode(LoadDataResult.NETWORK_ERROR);
			}
			else
			{
				// An empty or absent list gives NO_RESULT_NUMBER, while a null reply from the API
				// gives NETWORK_ERROR.
				if(resultData.getSearchResult() == null || resultData.getSearchResult().size() == 0)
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
			super.getItemHeader().setupTitleNavigation(
					getSearchResultTitle(getActivity(), R.string.search_artist, resultData.getSearchResult()));
			
			// Title and rows are both taken from getSearchResult, so the count shown always
			// matches the number of rows set.
			adapter.setDatas(resultData.getSearchResult());
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNetworkLoadDataResultNoNumber()
	{
		if(resultData != null)
		{
			// The title is set even for zero results, so it then shows a count of 0.
			super.getItemHeader().setupTitleNavigation(
					getSearchResultTitle(getActivity(), R.string.search_artist, resultData.getSearchResult()));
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
		// handle click the artist
		Artist artist = ((ArtistListItemView)view).getArtist();
		
		// The destination page class comes from the albums-by-artist action constant.
		Class<? extends TabContentFragment> clazz = convertActionToFragmentClass(ACTION_FindAlbumsByArtistHandler);
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(clazz);
		selectionInfo.setPageName(artist.getArtistName());
			// The artist id and name go in under "id_artist" and "artist_name".
			selectionInfo.initRequestParameter().
						put("id_artist", artist.getArtistID());
			selectionInfo.initRequestParameter().
						put("artist_name", artist.getArtistName());
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}
	
	/**
	 * Builds "<label> - <count> <results text>" from string resources, and a null list counts as
	 * 0; with 3 artists it gives "<label> - 3 <results text>". It is static so the album search
	 * can share it.
	 */
	public static String getSearchResultTitle(Context context, int textResid, List<?> list)
	{
		int number = 0;
		if(list != null)
			number = list.size();
		
		StringBuffer sb = new StringBuffer();
		sb.append(context.getResources().getText(textResid));
		sb.append(" - ");
		sb.append(number);
		sb.append(" ");
		sb.append(context.getResources().getText(R.string.results));
		
		return sb.toString();
	}
}
