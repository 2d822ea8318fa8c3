/*
 * Shows the user's playlists and local playlists, and lets the user create, delete or open one.
 * onCreateView builds a vertical layout with this fragment's own ItemHeader, which carries a
 * create-playlist button, above the base page view, and then calls init. If the backend reports a
 * playlist sync in progress, init calls refreshData: the background override polls
 * PlaylistAndBannerManager once a second for up to about a minute, and the success callback then
 * loads the list. Otherwise init loads the list at once. Edit and Done switch the adapter's edit
 * mode, and delete-icon taps come back to onClickDeleteIcon.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.PlaylistAdapter;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.CreatePlaylistListener;
import com.gt.musicholic.item.ItemCreatePlaylistDialog;
import com.gt.musicholic.item.ItemHeader;
import com.gt.musicholic.item.PlaylistListItemView;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.PlaylistSummary;
import com.gt.musicholic.view.StandardListItemView;

import java.util.List;

public class MyPlaylistFragment extends NormalListFragment implements 
View.OnClickListener, StandardListItemView.StandardListListener, ItemHeader.OnClickHeaderButtonListener, CreatePlaylistListener{
	private static final String TAG = "MyPlaylistFragment";
	/**
	 * Upper bound on the sync poll in milliseconds. With a 1000 ms interval, timeCount first
	 * exceeds 60000 after the 61st sleep, so the wait ends after about 61 s at most.
	 */
	private static final long TIME_LIMIT = 60000; //60s
	private static final long TIME_INTERVAL = 1000; //1s
	
	private PlaylistAdapter adapter = null;
	private List<Playlist> datas;
	private PlaylistSummary playlistSummary;
	/**
	 * This header replaces the base class header on this page, and its button clicks come back to
	 * onClickButton.
	 */
	private ItemHeader myItemHeader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root fills its parent and stacks the header above the page view.
		LinearLayout resultView = new LinearLayout(super.getMusicholicTabActivity());
		resultView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		resultView.setLayoutParams(rlp);
		
		//Add header view.
		myItemHeader = new ItemHeader(super.getMusicholicTabActivity());
		myItemHeader.setOnClickHeaderButtonListener(this);
		myItemHeader.setBackButtonValid(true);
		myItemHeader.showSwitchMVButton(false);
		myItemHeader.showNowPlayingButton(false);
		myItemHeader.showPlaylistButton(false);
		myItemHeader.showPlaylistCreateButton(true);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		resultView.addView(myItemHeader, lp);
		
		// The default page view gets all the space left under the header.
		View pageView = super.createDefaultView(inflater, container);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		resultView.addView(pageView, lp2);
		
		// init must run after myItemHeader is created, because it sets that header's title.
		init();

		return resultView;
	}
	
	@Override
	protected void init() {

		// The base header is hidden so only myItemHeader is shown at the top.
		super.getItemHeader().hide(); //Hide the default header of NormalListFragment.
		myItemHeader.setupTitleNavigation(getActivity(), R.string.mysong_my_playlist);
		
		super.showTopButtonBar(true);
		super.showButtonEdit();
		btnEdit.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		adapter = new PlaylistAdapter(getActivity());
		adapter.setStandardListListener(this);
		
		// If the status query throws, the flag stays false and the list is loaded directly.
		boolean isBusySynchronizing = false;
		try {
			isBusySynchronizing = BackendManager.getInstance().isInSyncPlaylistStatus();
		} catch(Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "init>>>isBusySynchronizing="+isBusySynchronizing);
		if(isBusySynchronizing){
			super.refreshData();
		}else{
			loadData();
		}

		// In the sync branch the adapter is attached before any data is set, so the list fills
		// only after the success callback.
		listView.setAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(){
		// A null summary leaves null in datas, so the adapter gets null rather than a stale list.
		datas = null;
		playlistSummary = PlaylistAndBannerManager.getInstance().findUserAndLocalPlaylistSummary();
		if (playlistSummary == null) {
			Log.w(TAG, "loadData>>>playlistSummary is null");
			datas = null;
		} else {
			datas = playlistSummary.getPlaylists();
		}
		if(datas != null){
			Log.i(TAG, "loadData>>>datas.size()="+datas.size());
		}
		adapter.setDatas(datas);
	}
	
	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult result) {	
		// Starting the flag at true makes the loop sleep at least once before the first check. A
		// check that throws keeps the previous value, so polling continues until the time limit.
		long timeCount = 0;
		boolean isBusySynchronizing = true;
		while (isBusySynchronizing){
			try {
				Thread.sleep(TIME_INTERVAL);
			} catch(Exception e) {
				e.printStackTrace();
			}
			try {
				isBusySynchronizing = PlaylistAndBannerManager.getInstance().isBusySynchronizing();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			timeCount += TIME_INTERVAL;
			if(timeCount > TIME_LIMIT){
				break;
			}
		}
	
		// SUCCESS is reported even when the limit ends the wait, so the list then shows whatever
		// the manager holds at that point.
		result.setResultCode(LoadDataResult.SUCCESS);
	}
	
	@Override
	public void onNetworkLoadDataResultSuccess() {
		loadData();
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void notifyDataUpdated() {
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Edit and Done swap with each other and switch the adapter's edit mode to match.
		if (id == R.id.btn_edit) {
			super.showButtonDone();
			adapter.updateEditMode(true);
			
		} else if (id == R.id.btn_done) {
			super.showButtonEdit();
			adapter.updateEditMode(false);
			
		}
	}
	
	@Override
	public void onClickDeleteIcon(View listItemView, StandardListItem listItem) {
		Log.i(TAG, "onClickDeleteIcon>>>");

		PlaylistListItemView pv = (PlaylistListItemView) listItemView;
		Playlist p = pv.getData();

		// Both the id and the type are passed, since user and local playlists are deleted by the
		// same call. The list is then reloaded and redrawn.
		PlaylistAndBannerManager.getInstance().deletePlaylistById(
				p.getPlaylistId(), p.getPlaylistType());
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlaylistListItemView playlistListItemView = (PlaylistListItemView)view;
		Playlist playlist = playlistListItemView.getData();
		
		SelectionInfo selectionInfo = new SelectionInfo();
		selectionInfo.setDestFragment(PlaylistContentFragment.class);
		selectionInfo.setPageName(playlist.getPlaylistName());

		selectionInfo.putRequestParameter("playlist_id", playlist.getPlaylistId());
		selectionInfo.putRequestParameter("playlist_type", playlist.getPlaylistType());
		selectionInfo.putRequestParameter("playlist_name", playlist.getPlaylistName());
		
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
	}

	@Override
	public void onClickButton(ItemHeader.HeaderButton whichButton, View v) {
		if(whichButton == ItemHeader.HeaderButton.Back){
			// myItemHeader sends its Back clicks here, so Back is passed on to the tab activity.
			super.getMusicholicTabActivity().clickBackButton(1);
			
		} else if(whichButton == ItemHeader.HeaderButton.CreatePlaylist){
			// In the lite version a dialog is shown in place of the create-playlist dialog.
			if(super.getMusicholicTabActivity().getMusicholicApplication().isLiteVersion() == true){
				super.getMusicholicTabActivity().showDialogForLiteVersion();
			}else{
				new ItemCreatePlaylistDialog(this.getMusicholicTabActivity(), this).show();
			}
		}
	}

	@Override
	public boolean onCreatedPlaylist(String playlistName) {
		boolean result = false;
		if(playlistName == null){
			playlistName = "";
		}
		playlistName = playlistName.trim();
		if(playlistName.equals("")){
			UIFactory.showDialogWithMessage(this.getMusicholicTabActivity(), R.string.tip_create_playlist_name_wrong);
		}else if(true == PlaylistAndBannerManager.getInstance().checkAndAddPlaylist(playlistName)){
			result = true;
			// Reloads and redraws the list so the new playlist appears.
			this.notifyDataUpdated();
		}else {
			UIFactory.showDialogWithMessage(this.getMusicholicTabActivity(), R.string.tip_create_playlist_name_duplicated);
		}
		return result;
	}
}
