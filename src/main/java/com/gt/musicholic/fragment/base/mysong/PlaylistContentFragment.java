/*
 * Shows the songs of one playlist, named by the "playlist_id", "playlist_name" and "playlist_type"
 * request parameters that MyPlaylistFragment sends. loadData gets the songs from
 * PlaylistAndBannerManager, fills in missing details from downloaded copies in MediaManager, and
 * then gives the list to the adapter. Edit and Done switch the adapter's edit mode. A delete-icon
 * tap removes the song from the local or user playlist according to the type and reloads the list.
 * Tapping a song passes it and the whole list to handleClickSong.
 */
package com.gt.musicholic.fragment.base.mysong;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.fragment.base.NormalListFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

import java.util.Hashtable;
import java.util.List;

public class PlaylistContentFragment extends NormalListFragment implements View.OnClickListener, StandardListItemView.StandardListListener {
	private static final String TAG = "PlaylistContentFragment";
	
	private List<Song> datas;
	private String playlistId = null;
	private String playlistName = null;
	private String playlistType = null;
	private SongListAdapter adapter = null;
	
	
	@Override
	protected void init() {
		super.getItemHeader().setupTitleNavigation(getActivity(), R.string.mysong_my_playlist);
		super.showTopButtonBar(true);
		super.showButtonEdit();
		btnEdit.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		
		Hashtable<String,Object> requestParameter = super.getPageInfo().getRequestParameter();
		if(requestParameter != null){
			playlistId = (String)requestParameter.get("playlist_id");
			playlistName = (String)requestParameter.get("playlist_name");
			playlistType = (String)requestParameter.get("playlist_type");
		}
		// The resource title set above is replaced here by the playlist's own name.
		super.getItemHeader().setupTitleNavigation(playlistName);

		adapter = new SongListAdapter(getActivity());
		// Allows the edit mode that the Edit button turns on; delete-icon taps then arrive at
		// onClickDeleteIcon through the listener set below.
		adapter.setAllowEditMode(true);
		adapter.setStandardListListener(this);
		loadData();
		
		listView.setAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(){
		// Without an id nothing is fetched, and datas and the adapter keep whatever they held
		// before.
		if (playlistId == null) {
			Log.e(TAG, "loadData>>>playlistId is null.");
			
 		} else {
 			Log.e(TAG, "loadData>>>playlistId="+playlistId);
 			
			datas = PlaylistAndBannerManager.getInstance().findNormalSongsOfPlaylist(playlistId);
			if(datas != null){
				Log.e(TAG, "loadData>>>datas.size()="+datas.size());
			}
			verifyToDownloadedSongs(datas);

			adapter.setDatas(datas);	
		}
	}
	
	
	/**
	 * Only songs missing a display artist name, in En or in B5, are processed; songs with both
	 * names are skipped and their downloaded flag is left unchanged. Each processed song is marked
	 * as downloaded or not, using a MediaManager lookup by song id. For a downloaded song, a
	 * missing album id is copied from the local copy, along with either its artist list or, if the
	 * song already has artists, its display artist names.
	 */
	private void verifyToDownloadedSongs(List<Song> songList){
		if(songList != null){
			for(Song s : songList){
				// For example, an En name of "X" with a B5 name of "  " gives hasAllInfo false, so
				// the downloaded-copy lookup runs.
				boolean hasAllInfo = (s.getDisplayArtistNameTextMlB5()==null || s.getDisplayArtistNameTextMlB5().trim().equals("") ||
						s.getDisplayArtistNameTextMlEn()==null || s.getDisplayArtistNameTextMlEn().trim().equals("")) ? false : true;
				if(hasAllInfo){
					continue;
				}
				Song downloadedSong = MediaManager.getInstance().getSongFromMap(s.getSongID());
				if(downloadedSong != null){//Already Downloaded.
					s.setAlreadyDownloaded(true);
				} else {	
					s.setAlreadyDownloaded(false);
					continue;
				}
				
				//Player needs songName, albumID, artist name
				//We donnot get these info at fragment, but SongListItemView needs these info.
				//Fill values from already downloaded songs.
				if(s.getAlbumId() <= 0)	s.setAlbumId(downloadedSong.getAlbumId());
				boolean hasArtistInfo = (s.getArtists()==null || s.getArtists().size()==0) ? false : true;
				if(!hasArtistInfo)	s.setArtists(downloadedSong.getArtists());
				else	s.setDisplayAristNames(downloadedSong.getDisplayArtistNameText(), downloadedSong.getDisplayArtistNameTextMlEn(), downloadedSong.getDisplayArtistNameTextMlB5());
			}
		}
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
		
		SongListItemView songListItem = (SongListItemView)listItemView;
		Song data = songListItem.getData();
		// The local type goes to the local-playlist delete, and any other type goes to the
		// user-playlist delete. The list is then reloaded and redrawn.
		if (playlistType.equals(Playlist.VALUE_PLAYLIST_TYPE_LOCAL)) {
			PlaylistAndBannerManager.getInstance().deleteSongFromLocalPlaylistById(playlistId, data);
		} else {
			PlaylistAndBannerManager.getInstance().deleteSongFromUserPlaylistById(playlistId, data);
		}
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SongListItemView songListItemView = (SongListItemView)view;
		Song item = songListItemView.getData();

		// The full datas list is passed along with the tapped song.
		super.handleClickSong(item, datas);
	}
}
