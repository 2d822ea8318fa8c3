/*
 * Shows users who are currently listening to songs, fetched as one batch of up to 20 from the API
 * manager, and lets the user play or preview each user's song. init wires the adapter, then either
 * restores the saved result or starts a fresh load. The background load keeps resultData and
 * songList in step, and the success callback hands the users to the adapter. songList holds one
 * Song per user in the same order and serves as the play queue when a row is clicked. Both fields
 * go into the page's saved data, so a return visit can skip the network.
 */
package com.gt.musicholic.fragment.base.playtoo;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.UserListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.PlayTooListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.common.User;
import com.gt.musicholic.pojo.api.common.UserList;
import com.gt.musicholic.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PlayTooFragment extends CommonTabContentFragment
{
	private final static String TAG = "PlayTooFragment";
	/**
	 * Key for the derived song list in the saved-data table, stored next to the raw result under
	 * the base class's KEY_SAVEDDATA.
	 */
	private final static String KEY_SAVEDDATA_SONGLIST = "KEY_SAVEDDATA_SONGLIST";
	
	private UserList resultData = null;
	private UserListAdapter adapter = null;
	/**
	 * Built from resultData by updateSongListByResult, and null only when resultData is null.
	 */
	private List<Song> songList = null;
	
	@Override
	protected void init()
	{
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.tab_playtoo);
		
		super.getPageInfo().getRequestParameter();
		
		super.showTopButtonBar(false);
		adapter = new UserListAdapter(getActivity());		
		adapter.setStandardListListener(this);
		listView.setAdapter(adapter);
		
		//判断是否是从后台回到此界面的事件
		if(super.isEnterTypeBack())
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
		
		// A missing key yields null here, which falls through to refreshData below.
		resultData = (UserList) savedData.get(KEY_SAVEDDATA);
		songList = (List<Song>)savedData.get(KEY_SAVEDDATA_SONGLIST);
		
		if(resultData==null || resultData.getSize()==0)//本地保存数据为空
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
		resultData = getMusicholicTabActivity().getMusicholicApplication().getMusicholicApiManager()
				.findPeoplesAreListening(0, 20);//总是取20个，不分页
		
		if(resultData==null)
		{
			// Each branch rebuilds songList before it sets the code. After a failed call songList
			// is null, and after an empty reply it is an empty list, never a leftover from an
			// earlier load.
			updateSongListByResult();
			result.setResultCode(LoadDataResult.NETWORK_ERROR);
		}
		else
		{
			if(resultData.getUsers() == null || 
					resultData.getUsers().size() == 0)
			{
				updateSongListByResult();
				result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
			}
			else
			{
				// With 20 users returned, songList gets 20 songs in the same order as the user
				// list that goes to the adapter.
				updateSongListByResult();
				
				result.setResultCode(LoadDataResult.SUCCESS);
			}
		}
	}

	private void updateSongListByResult()
	{
		if(resultData == null)
			songList = null;
		else
		{
			List<User> userList = resultData.getUsers();
			songList = new ArrayList<Song>();
			if(userList != null)
			{
				for(User user : userList)
				{
					songList.add(Utility.createSongFromUserData(user));
				}
			}
		}
	}
	
	@Override
	public void onNetworkLoadDataResultSuccess()
	{
		// The adapter gets the list object held in resultData, so its rows and the songList
		// entries share one order.
		if(resultData != null)
			adapter.setDatas(resultData.getUsers());
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
    public void onSaveData(Hashtable<String, Object> savedData)
    {
		super.onSaveData(savedData);
		
    	if(resultData != null)
    	{
    		savedData.put(KEY_SAVEDDATA, resultData);
    		
    		// The song list is stored only together with its result, so a restore never sees songs
    		// without the users they came from.
    		if(songList!=null)
    			savedData.put(KEY_SAVEDDATA_SONGLIST, songList);
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// handle click the user's song
		User data = ((PlayTooListItemView)view).getData();
		// A fresh Song is built from the clicked row's user, and songList is passed along as the
		// surrounding queue.
		Song song = Utility.createSongFromUserData(data);
		
		super.handleClickSong(song, songList);
	}
	
	@Override
	public void onClickTitle(View listItemView, StandardListItem listItem)
	{
		// handle click the preview icon for title
		User data = ((PlayTooListItemView)listItemView).getData();
		Song song = Utility.createSongFromUserData(data);
		// Marks the song as previewable before it is handed to the preview handler.
		song.setHasPreview(true);
		super.handleClickSongToPrelisten(song);
	}

	public void notifyListChanged()
	{
		// Redraws the rows from the adapter's current data without reloading anything.
		adapter.notifyDataSetChanged();
	}
}
