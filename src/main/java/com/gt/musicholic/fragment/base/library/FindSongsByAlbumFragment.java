/*
 * Shows the songs of one album, or an artist's songs that have no album, as a song list page with
 * a download-all button. init reads the album id, the artist id and three flags from the page's
 * request parameters and binds a SongListAdapter. It then either restores the saved result on back
 * entry or calls refreshData. accessNetworkForDataDoInBackground picks the API call by the
 * album-missing flag, keeps the answer in resultData and sets a result code. The success callback,
 * onSaveData, item clicks and the download-all list all read that same resultData.
 */
package com.gt.musicholic.fragment.base.library;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.api.browse.SongsListByAlbum;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.Hashtable;
import java.util.List;

/**
 * This is the fragment for find the songs in a album. <br/>
 * 
 */

public class FindSongsByAlbumFragment extends CommonTabContentFragment {

	private static final String TAG = "FindSongsByAlbumFragment";
	/**
	 * Read from "id_album"; it is needed unless isAlbumNoExist is set, and if it is null the load
	 * ends with PARAMETER_WRONG.
	 */
	private Integer idAlbum = null;
	/**
	 * Kept as text from "id_artist" and parsed to an int only when the album-missing branch loads.
	 */
	private String idArtist = null;
	/**
	 * When true, the load asks for the artist's songs that have no album instead of an album's
	 * songs.
	 */
	boolean isAlbumNoExist = false;
	/**
	 * When set, tapping a song that MediaManager already has plays it and goes back one page; any
	 * other song is pre-listened.
	 */
	private boolean isFromNowPlaying = false;
	/**
	 * Same rule as isFromNowPlaying, but it goes back two pages after starting playback.
	 */
	private boolean isFromNowPlayingViaAritst = false;
	/**
	 * Last fetched or restored result, shared by the load, display, save, click and download-all
	 * paths.
	 */
	private SongsListByAlbum resultData = null;
	private SongListAdapter adapter = null;

	@Override
	protected void init() {
		// A null table leaves both ids null and every flag false, so a later load reports
		// PARAMETER_WRONG.
		Hashtable<String, Object> requestParameter = super.getPageInfo()
				.getRequestParameter();
		if (requestParameter != null) {
			// These casts throw ClassCastException if a caller stores another type under these
			// keys.
			idAlbum = (Integer) requestParameter.get("id_album");
			idArtist = (String) requestParameter.get("id_artist");
			Boolean fromNowPlaying = (Boolean) requestParameter
					.get("KEY_IS_FROM_NOW_PLAYING");
			// A missing flag keeps its false default.
			if (fromNowPlaying != null) {
				isFromNowPlaying = fromNowPlaying.booleanValue();
			}
			Boolean fromNowPlayingViaArtist = (Boolean) requestParameter
					.get("KEY_IS_FROM_NOW_PLAYING_VIA_ARTIST");
			if (fromNowPlayingViaArtist != null) {
				isFromNowPlayingViaAritst = fromNowPlayingViaArtist.booleanValue();
			}
			Boolean albumNoExist = (Boolean) requestParameter
					.get("KEY_ALBUM_NO_EXIST");
			if (albumNoExist != null) {
				isAlbumNoExist = albumNoExist.booleanValue();
			}
			Log.e(TAG, "idAlbum>>" + idAlbum + ",idArtist>>" + idArtist);
		} else {
			Log.e(TAG, "requestParameter>>null");
		}

		super.showTopButtonBar(true);
		super.showButtonDownloadAll();
		// The adapter is bound before any load starts, so the success callback has a list to fill.
		adapter = new SongListAdapter(getActivity());
		adapter.setStandardListListener(this);
		listView.setAdapter(adapter);
		// Back entry tries the saved result first; every other entry type, including the final
		// else, fetches fresh data.
		if (super.isEnterTypeBack()) {
			Log.e(TAG, "isEnterTypeBack>>true");
			handleEnterTypeBack();
		} else if (super.isEnterTypeNext()
				|| super.getPageInfo().isClickTabEnterPage()) {
			Log.e(TAG, "isEnterTypeNext>>" + isEnterTypeNext()
					+ "||isClickTabEnterPage>>"
					+ getPageInfo().isClickTabEnterPage());
			refreshData();
		} else {
			refreshData();
		}
	}

	/**
	 * handle the logic while navigation by press back button.
	 */
	private void handleEnterTypeBack() {
		// Reads the object that onSaveData stored; an absent or empty result falls back to a new
		// fetch.
		resultData = (SongsListByAlbum) super.getPageInfo().getSavedData().get(
				KEY_SAVEDDATA);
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
		// The branch choice is fixed at init, so the same page always queries the same kind of
		// list.
		if (!isAlbumNoExist) {
			if (idAlbum == null) {
				result.setResultCode(LoadDataResult.PARAMETER_WRONG);
				return;
			}
			// Only one request is made, with 0 and 10 as the paging arguments, and no later page
			// is fetched here.
			int id = idAlbum.intValue();
			resultData = getMusicholicTabActivity().getMusicholicApplication()
					.getMusicholicApiManager().findSongsByAlbum(id, 0, 10);
		} else {
			// find the songs having no album
			if (idArtist == null) {
				result.setResultCode(LoadDataResult.PARAMETER_WRONG);
				return;
			}
			int id;
			try {
				// A non-numeric artist id such as "12a" throws NumberFormatException, which is
				// reported as PARAMETER_WRONG.
				id = Integer.parseInt(idArtist);
			} catch (Exception e) {
				e.printStackTrace();
				result.setResultCode(LoadDataResult.PARAMETER_WRONG);
				return;
			}
			resultData = getMusicholicTabActivity().getMusicholicApplication()
					.getMusicholicApiManager().findNoAlbumSongsByArtist(id, 0,
							10);
		}
		// A null response counts as NETWORK_ERROR, a null or empty song list as NO_RESULT_NUMBER,
		// and only a non-empty list as SUCCESS.
		if (resultData == null) {
			result.setResultCode(LoadDataResult.NETWORK_ERROR);
		} else {
			if (resultData.getSongs() == null
					|| resultData.getSongs().size() == 0) {
				result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
			} else {
				// onNetworkLoadDataResultSuccess hands the songs to the adapter on the UI thread
				// and notifies the view.
				result.setResultCode(LoadDataResult.SUCCESS);
			}
		}

	}

	@Override
	public void onNetworkLoadDataResultSuccess() {
		if (resultData != null) {
			// The header shows the album name taken from the response.
			super.getItemHeader().setupTitleNavigation(
					resultData.getAlbumName());
			adapter.setDatas(resultData.getSongs());
		}
		// Runs even when resultData is null, so the list redraws with whatever the adapter already
		// holds.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		// Nothing is stored while no result exists, so a later back entry finds null and fetches
		// again.
		super.onSaveData(savedData);
		// put the <i>resultData</i> to the savedData for back action.
		if (resultData != null) {
			savedData.put(KEY_SAVEDDATA, resultData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isFromNowPlaying is checked first, so if both flags are set, the one-page back wins.
		if (isFromNowPlaying) {// from now playing
			SongListItemView itemView = (SongListItemView) view;
			Song song = itemView.getData();
			if (MediaManager.getInstance().isSongExist(song.getSongID())) {
				super.handleClickSongToFullPlayOnly(itemView.getData());
				getMusicholicTabActivity().clickBackButton(1);
			} else {
				super.handleClickSongToPrelisten(song);
			}
		} else if (isFromNowPlayingViaAritst) {// from now playing via artist
			SongListItemView itemView = (SongListItemView) view;
			Song song = itemView.getData();
			if (MediaManager.getInstance().isSongExist(song.getSongID())) {
				super.handleClickSongToFullPlayOnly(itemView.getData());
				getMusicholicTabActivity().clickBackButton(2);
			} else {
				super.handleClickSongToPrelisten(song);
			}
		} else {// enter via normal way
			// Normal entry passes the tapped song together with the full loaded song list.
			SongListItemView itemView = (SongListItemView) view;
			super.handleClickSong(itemView.getData(), resultData.getSongs());
		}
	}

	/**
	 * Redraws rows from the data the adapter already holds; it does not reload.
	 */
	public void notifyListChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public List<Song> getDownloadAllList() {
		// Null before anything is loaded; otherwise the list held inside resultData.
		return (resultData != null ? resultData.getSongs() : null);
	}

	/**
	 * to know if the fragment is entered via "now playing" screen
	 * 
	 * @return the result
	 */
	public boolean isFromNowPlaying() {
		return isFromNowPlaying;
	}

	/**
	 * to know if the fragment is entered via "now playing" via artist screen
	 * 
	 * @return the result
	 */
	public boolean isFromNowPlayingViaAritst() {
		return isFromNowPlayingViaAritst;
	}

}
