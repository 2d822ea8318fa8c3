/*
 * Shows the songs of one playlist, either a user playlist or a system one, with a download-all
 * button. init copies the playlist name, code, id and type, plus several other request values,
 * into fields. It then sets the title, binds a SongListAdapter, and either restores the saved
 * Playlist on back entry or fetches. The background load chooses the API call by playlist type,
 * keeps the answer in resultData and sets a result code. The success callback, onSaveData, clicks
 * and download-all all read resultData.
 */
package com.gt.musicholic.fragment.base.library;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.Hashtable;
import java.util.List;

/**
 * This is the fragment for find the songs in a system playlist. <br/>
 * 
 */

public class SongListFragment extends CommonTabContentFragment {

	private static final String TAG = "SongListFragment";
	/**
	 * Parsed from "playlist_id"; it is null when that value is absent or blank, and then the load
	 * sets no result code.
	 */
	private Integer id = null;
	private String listName = null;
	private String code = null;
	private String playlistId = null;
	/**
	 * Picks the API call: a null type or either of the two Playlist sync type constants means a
	 * system playlist.
	 */
	private String playlistType = null;
	private String searchBoxUrl = null;
	private String searchBoxGenre = null;
	private String more = null;
	private String moreText = null;
	private String genre = null;
	private String tip = null;
	private String songType = null;
	private String gender = null;

	private Playlist resultData = null;
	private SongListAdapter adapter = null;

	@Override
	protected void init() {
		Hashtable<String, Object> requestParameter = super.getPageInfo()
				.getRequestParameter();
		if (requestParameter != null) {
			listName = (String) requestParameter
					.get("playlist_name");
			code = (String) requestParameter
					.get("playlist_CODE");

			playlistId = (String) requestParameter
					.get("playlist_id");
			playlistType = (String) requestParameter
					.get("playlist_type");

			searchBoxUrl = (String) requestParameter
					.get("KEY_SEARCHBOX_URL");
			searchBoxGenre = (String) requestParameter
					.get("searchbox_genre");

			more = (String) requestParameter.get("more");
			moreText = (String) requestParameter.get("more_text");
			genre = (String) requestParameter.get("genre");
			tip = (String) requestParameter.get("tip");
			songType = (String) requestParameter.get("type");
			gender = (String) requestParameter.get("gender");
			Log.i(TAG, "playlistId=" + playlistId);
		}
		// A present name replaces whatever "tip" held with the bracketed name, so "Top" becomes
		// "[Top]".
		if (listName != null) {
			tip = "[" + listName + "]";
		}
		// A non-numeric id throws NumberFormatException here.
		if (playlistId != null && !playlistId.trim().equals("")) {
			id = Integer.valueOf(playlistId);
		}
		// The title starts as the requested name, which may be null, and is later replaced by the
		// playlist name from the response.
		super.getItemHeader().setupTitleNavigation(listName);
		super.showTopButtonBar(true);
		super.showButtonDownloadAll();

		adapter = new SongListAdapter(getActivity());
		adapter.setStandardListListener(this);
		listView.setAdapter(adapter);
		// Back entry restores, and next or tab-click entry fetches; other entry types load nothing
		// here.
		if (super.isEnterTypeBack()) {
			handleEnterTypeBack();
		} else if (super.isEnterTypeNext()
				|| super.getPageInfo().isClickTabEnterPage()) {
			refreshData();
		}
	}

	/**
	 * handle the logic while navigation by press back button.
	 */
	private void handleEnterTypeBack() {
		// Restores the Playlist that onSaveData stored; an absent or empty song list triggers a
		// new fetch.
		resultData = (Playlist) super.getPageInfo().getSavedData()
				.get(KEY_SAVEDDATA);
		// if <i>resultData</i> is null or the size of songs in <i>resultData</i>
		// is 0 then reload data.
		if (resultData == null || resultData.getSongs() == null
				|| resultData.getSongs().size() == 0) {
			refreshData();
		} else {
			handleLastLoadDataResult();
		}
	}

	@Override
	protected void accessNetworkForDataDoInBackground(LoadDataResult result) {
		if (id != null) {
			// playlist types other than "1" and "2" are user playlists
			if (playlistType != null
					&& !playlistType.equals(Playlist.SYNC_PLAYLIST_TYPE_MANDATORY) && !playlistType.equals(Playlist.SYNC_PLAYLIST_TYPE_SYSTEM_SUBSCRIBED)) {
				// User playlists are fetched without the code, and system playlists send the code
				// with the id; both use 0 and 100 as paging arguments.
				resultData = getMusicholicTabActivity()
						.getMusicholicApplication().getMusicholicApiManager()
						.findSongsInUserPlaylist(id, 0, 100);
			} else {
				resultData = getMusicholicTabActivity()
						.getMusicholicApplication().getMusicholicApiManager()
						.findSongsInSystemPlaylist(id, code, 0, 100);
			}
			// Null counts as NETWORK_ERROR, a null or empty song list as NO_RESULT_NUMBER, and a
			// non-empty list as SUCCESS.
			if (resultData == null) {
				result.setResultCode(LoadDataResult.NETWORK_ERROR);
			} else {
				if (resultData.getSongs() == null
						|| resultData.getSongs().size() == 0) {
					result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
				} else {
					result.setResultCode(LoadDataResult.SUCCESS);
				}
			}
		}

	}

	@Override
	public void onNetworkLoadDataResultSuccess() {
		if (resultData != null) {
			super.getItemHeader().setupTitleNavigation(
					resultData.getPlaylistName());
			adapter.setDatas(resultData.getSongs());
		}
		// Runs even when resultData is null, redrawing whatever the adapter already holds.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		// Nothing is stored while no result exists, so a later back entry fetches again.
		super.onSaveData(savedData);
		// put the <i>resultData</i> to the savedData for back action.
		if (resultData != null) {
			savedData.put(KEY_SAVEDDATA, resultData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SongListItemView itemView = (SongListItemView) view;
		// The tapped row's song and the full loaded list go to the base click handler.
		super.handleClickSong(itemView.getData(), resultData.getSongs());
	}

	public void notifyListChanged() {
		// Redraws rows from the adapter's current data without reloading.
		adapter.notifyDataSetChanged();
	}

	@Override
	public List<Song> getDownloadAllList() {
		// Null before any result exists; otherwise the list held in resultData.
		return (resultData != null ? resultData.getSongs() : null);
	}
}
