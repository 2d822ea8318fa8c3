/*
 * Shows downloaded songs, narrowed to one album or one artist when an id arrives as a request
 * parameter or, on back navigation, from saved page data. init sets up the header and Edit/Done
 * buttons, reads those ids, attaches a SongAdapter and calls loadData, which queries MediaManager
 * and asks the base class to refresh the UI; updateListAdapter then toggles the empty-song note.
 * The buttons move the adapter between normal, edit and selection modes: deleting in edit mode
 * removes a song and reloads, while pressing Done with songs selected opens a playlist dialog
 * whose callback clears the selections.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.SongAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.DownloadedSongView;
import com.gt.musicholic.item.ItemPlaylistDialog;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

import java.util.Hashtable;
import java.util.List;

public class SongFragment extends NormalListFragment implements View.OnClickListener,
		StandardListItemView.StandardListListener, ItemPlaylistDialog.OnSavedSongsToPlaylistListener {
	private static final String TAG = "SongFragment";

	private List<Song> datas;

	/**
	 * Raw album id from the page parameters; null means none was passed, and it is copied into
	 * albumId only when present.
	 */
	private Integer idParam = null;
	
	/**
	 * -1 means no album filter; loadData checks this before artistId, so an album filter wins when
	 * both are set.
	 */
	private int albumId = -1;

	private Integer idParamArtist = null;
	
	private int artistId = -1;


	private SongAdapter adapter = null;

	// *********************************************************************************************
	// Override...
	// *********************************************************************************************
	@Override
	protected void init() {
		Log.i(TAG, "init  >>>  ");
		super.getItemHeader().setupTitleNavigation(getActivity(),
				R.string.mysong_ds_song);
		super.showTopButtonBar(true);
		super.showButtonEdit();
		btnEdit.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		// Check if there is parameter...
		Hashtable<String, Object> requestParameter = super.getPageInfo()
				.getRequestParameter();
		if (requestParameter != null) {
			idParam = (Integer) requestParameter.get("id_album");
			idParamArtist = (Integer) requestParameter.get("id_artist");
		}

		// On back navigation the saved ids replace the request-parameter values; onSaveData stores
		// only ids that are not -1, so a missing key gives null and leaves the matching field
		// unchanged.
		if (super.isEnterTypeBack()) {
			idParam = (Integer) super.getPageInfo().getSavedData()
					.get("id_album");
			idParamArtist = (Integer) super.getPageInfo().getSavedData()
					.get("id_artist");
		}

		if (idParam != null) {
			albumId = idParam;
		}
		
		if (idParamArtist != null) {
			artistId = idParamArtist;
		}
		
		Log.e(TAG, "init>>>albumId=" +albumId + ",artistId=" + artistId);
		// Set adapter...
		adapter = new SongAdapter(getActivity(), true);
		adapter.setStandardListListener(this);

		// Set list view adapter...
		listView.setAdapter(adapter);
		// Load data...
		loadData();
	}

	/**
	 * Picks the list by priority: album, then artist, then the full ordered song map. Example:
	 * albumId=5, artistId=3 loads findSongsByAlbum(5) only.
	 */
	private void loadData() {
		datas = null;

		if (albumId != -1) {
			datas = MediaManager.getInstance().findSongsByAlbum(albumId);
		} else if (artistId != -1) {
			datas = MediaManager.getInstance().findSongsByArtist(artistId);
		} else {
			datas = MediaManager.getInstance().getSongMap().getOrderList();
		}

		adapter.setDatas(datas);
		// Re-update...
		super.askHandlerToUpdateUI();
	}

	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		super.onSaveData(savedData);

		// Only real filter ids are saved, so a fragment showing every song saves neither key.
		if (albumId != -1) {
			savedData.put("id_album", albumId);
		}
		
		if (artistId != -1) {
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

		// Show empty song ...
		super.showSongNote(datas == null || datas.size() == 0);
	}

	// *********************************************************************************************
	// OnClickListener...
	// *********************************************************************************************
	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick>>>");
		int id = v.getId();

		if (id == R.id.btn_edit) { // Set to edit mode...
			super.showButtonDone();
			adapter.updateEditMode(true); // with edit mode...
		} else if (id == R.id.btn_done) { // Set to normal mode...
			// In edit mode Done just leaves edit mode; in selection mode it either quits or opens
			// the playlist dialog.
			if (adapter.isEditMode()) { // Only handle if state equal edit mode...
				super.showButtonEdit();
				adapter.updateEditMode(false); // Quit edit mode...
			} else if (adapter.isSelectionMode()) {
				// Fetch selected song list...
				List<Song> selectedSongList = adapter.fetchSelectedSongList();
				// With nothing selected there is nothing to save, so selection mode is dropped
				// without a dialog.
				if (selectedSongList == null || selectedSongList.size() == 0) {
					super.showButtonEdit();
					adapter.updateSelectionMode(false); // Quit selection
														// mode...
				} else {
					// The dialog reports back through onSavedSongsToPlaylist, where the selected
					// flags are reset.
					ItemPlaylistDialog playlistDialog = new ItemPlaylistDialog(
							getMusicholicTabActivity());
					playlistDialog.setSelectedSongList(selectedSongList);
					playlistDialog.setOnSavedSongsToPlaylistListener(this);
					playlistDialog.show();
				}
			}
		}
	}
	
	// *********************************************************************************************
	// StandardListListener...
	// *********************************************************************************************
	@Override
	public void onClickOperationIcon(View listItemView, StandardListItem listItem) {
		// Switches the header to Done first so the later Done press can route through the
		// selection-mode branch of onClick.
		Log.i(TAG, "onClickOperationIcon>>>");
		// Set edit mode before!!!
		super.showButtonDone();
		// Add to selection...
		DownloadedSongView itemView = (DownloadedSongView) listItemView;
		// Update data...
		Song song = itemView.getData();
		song.setSelected(true);
		// Update ui...
		adapter.updateSelectionMode(true); // with selection mode...
	}

	// DEL...
	@Override
	public void onClickDeleteIcon(View listItemView, StandardListItem listItem) {
		Log.i(TAG, "onClickDeleteIcon>>>");
		// Get current song which want to be deleted...
		DownloadedSongView itemView = (DownloadedSongView) listItemView;
		Song song = itemView.getData();
		// Delete it...
		MediaManager.getInstance().removeDownloadedSongNow(song.getSongID());
		// Load data(loadData)
		loadData();
	}

	// Selection...
	@Override
	public void onSelectionChanged(View listItemView, StandardListItem listItem, boolean checked) {
		// Only DownloadedSongView rows carry a Song; other views are ignored here instead of being
		// cast.
		if (listItemView instanceof DownloadedSongView) {
			DownloadedSongView itemView = (DownloadedSongView) listItemView;
			Song song = itemView.getData();
			song.setSelected(checked);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View listItemView, int position, long id) {
		DownloadedSongView itemView = (DownloadedSongView) listItemView;
		// Passes the whole current list with the clicked song, so the base handler works with the
		// same filtered set that is on screen.
		super.handleClickSong(itemView.getData(), datas);
	}

	// *********************************************************************************************
	// OnSavedSongsToPlaylistListener...
	// *********************************************************************************************
	@Override
	public void onSavedSongsToPlaylist(String playlistName, List<Song> selectedList) {
		Log.i(TAG, "onSavedSongsToPlaylist>>>playlistName=" + playlistName);
		// Modify selection status...
		if (selectedList != null) {
			// Clears each saved song's flag so the next selection starts empty; a null list skips
			// this but still leaves selection mode.
			for (Song song : selectedList) {
				song.setSelected(false); // unselected...
			}
		}
		// Re-update...
		super.showButtonEdit();
		adapter.updateSelectionMode(false);
	}

}
