/*
 * Serves as the shared base for browse-style tab pages. It inflates one common layout holding a
 * promotion banner, a top button bar, a list and a loading indicator, then lets each subclass fill
 * the page through init(). Tapping a list row looks up the row's action string in a static table
 * of destination fragment classes and hands the selection to the tab activity. Tapping a song
 * plays a downloaded copy in full when one exists, and otherwise reuses or fetches a cached
 * preview on a background task. Download buttons queue songs through the download manager after a
 * storage-limit check, and background code can ask for a list refresh through a handler message.
 */
package com.gt.musicholic.fragment.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.BannerPagerAdapter;
import com.gt.musicholic.adapter.BaseListAdapter;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.adapter.UserListAdapter;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.fragment.base.library.FindAlbumsByArtistFragment;
import com.gt.musicholic.fragment.base.library.FindArtistsByGenreFragment;
import com.gt.musicholic.fragment.base.library.FindArtistsByTypeGenderFragment;
import com.gt.musicholic.fragment.base.library.FindSongsByAlbumFragment;
import com.gt.musicholic.fragment.base.library.LibraryFragment;
import com.gt.musicholic.fragment.base.library.MvListFragment;
import com.gt.musicholic.fragment.base.library.SongListFragment;
import com.gt.musicholic.http.MusicholicHttpClient;
import com.gt.musicholic.item.ItemCategory;
import com.gt.musicholic.item.ItemLoadingView;
import com.gt.musicholic.item.ItemViewPager;
import com.gt.musicholic.item.PlayTooListItemView;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.pojo.SelectionInfo;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.browse.Item;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.CommonUtil;
import com.gt.musicholic.util.Utility;
import com.gt.musicholic.view.StandardListItemView;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import lib.gt.util.IOUtil;

public abstract class CommonTabContentFragment extends BrowseNetworkFragment
		implements AdapterView.OnItemClickListener, StandardListItemView.StandardListListener, View.OnClickListener {
	private static final String TAG = "CommonTabContentFragment";
	
	public static final String KEY_SAVEDDATA = "KEY_SAVEDDATA";
	public static final String KEY_SAVEDDATA_LISTVIEW_FVP = "KEY_SAVEDDATA_LISTVIEW_FVP";
	
	public static final String ACTION_BrowseHandler = "browser.BrowseHandler";
	public static final String ACTION_InvokeBrowserHandler = "main.InvokeBrowserHandler";	
	public static final String ACTION_SearchSongByGenreHandler = "onlineStore.SearchSongByGenreHandler";
	public static final String ACTION_SongListHandler = "onlineStore.SongListHandler";
	
	public static final String ACTION_FindArtistsByTypeGenderHandler = "onlineStore.FindArtistsByTypeGenderHandler";
	public static final String ACTION_FindArtistsByGenreHandler = "onlineStore.FindArtistsByGenreHandler";
	
	public static final String ACTION_ChartListHandler = "onlineStore.ChartListHandler";
	
	public static final String ACTION_GetArtistTypeListHandler = "onlineStore.GetArtistTypeListHandler";
	public static final String ACTION_FindAlbumsByArtistHandler = "onlineStore.FindAlbumsByArtistHandler";
	public static final String ACTION_FindSongsByAlbumHandler = "onlineStore.FindSongsByAlbumHandler";
	
	public static final String ACTION_SearchArtistHandler = "search.SearchArtistHandler";
	public static final String ACTION_MvListHandler = "onlineStoreMv.MvListHandler";
	
	public static final String ACTION_FindSongsOfPlaylistHandler = "playlist.FindSongsOfPlaylistHandler";
	
	
	/**
	 * Maps each server action string to the fragment class that shows its page. Seven actions are
	 * registered here; the other ACTION_ constants, and any unknown action, make
	 * convertActionToFragmentClass return null.
	 */
	private static Hashtable<String, Class<? extends TabContentFragment>> mappingActionNames = new Hashtable<String, Class<? extends TabContentFragment>>();
	static {
		//#1 Browse Page
		mappingActionNames.put(ACTION_BrowseHandler, LibraryFragment.class);
		
		//#2 Songs
		mappingActionNames.put(ACTION_SongListHandler, SongListFragment.class);
		
		//#3 Artist
		mappingActionNames.put(ACTION_FindArtistsByTypeGenderHandler, FindArtistsByTypeGenderFragment.class);
		mappingActionNames.put(ACTION_FindArtistsByGenreHandler, FindArtistsByGenreFragment.class);
		mappingActionNames.put(ACTION_FindAlbumsByArtistHandler, FindAlbumsByArtistFragment.class);
		
		//#4 Albums
		mappingActionNames.put(ACTION_FindSongsByAlbumHandler, FindSongsByAlbumFragment.class);
		
		//#9 MV
		mappingActionNames.put(ACTION_MvListHandler, MvListFragment.class);
	}
	
	protected ItemViewPager promotionBannerView = null;
	protected View topButtonBar = null;
	protected TextView btnDownloadAll = null;
	protected TextView btnEdit = null;
	protected TextView btnDone = null;
	protected ListView listView = null;
	protected ItemLoadingView loadingIndicator = null;
	protected TextView incorrectResultTip = null;
	protected ImageView songNoteView = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The view is built only when a container is supplied; with a null container nothing is
	 * inflated, init() is not called, and null is returned. init() runs after createDefaultView,
	 * so subclasses can use every bound view field.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if(container != null) {
			view = createDefaultView(inflater, container);
			init();
		}
		return view;
	}
	
	
	protected View createDefaultView(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated with a null parent, so no layout params from the container are
		// applied to the root view here.
		View pageView = inflater.inflate(R.layout.page_common, null); 
		promotionBannerView = (ItemViewPager)pageView.findViewById(R.id.promotion_banner);
		topButtonBar = pageView.findViewById(R.id.top_button_bar);
		btnDownloadAll = (TextView)pageView.findViewById(R.id.btn_download_all);
		btnEdit = (TextView)pageView.findViewById(R.id.btn_edit);
		btnDone = (TextView)pageView.findViewById(R.id.btn_done);
		listView = (ListView)pageView.findViewById(R.id.common_listview);
		loadingIndicator = (ItemLoadingView)pageView.findViewById(R.id.loading_indicator);
		incorrectResultTip = (TextView)pageView.findViewById(R.id.result_tip);
		songNoteView = (ImageView)pageView.findViewById(R.id.song_note);
		
		// Only the download-all button is wired to onClick; the edit and done buttons get no
		// listener in this class.
		listView.setOnItemClickListener(this);
		promotionBannerView.setAdapter(new BannerPagerAdapter(getMusicholicTabActivity()));
		
		btnDownloadAll.setOnClickListener(this);
		
		//Reset width and height of banner for promotion (size: 320*120 px)
		int screenWidth = CommonUtil.getScreenWidth(getMusicholicTabActivity());
		// Keeps the banner at the 320:120 shape of its images. For example, a 1080 px wide screen
		// gives 1080*120/320 = 405 px. Multiplying before dividing keeps integer precision.
		int bannerHeight = screenWidth * 120 / 320;
		ViewGroup.LayoutParams lp = promotionBannerView.getLayoutParams();
		lp.height = bannerHeight;
		promotionBannerView.setLayoutParams(lp);
		promotionBannerView.requestLayout();
		
		return pageView;
	}
	
	
	public void showPromotionBanner(boolean isShow) {
		promotionBannerView.setVisibility(isShow ? ItemViewPager.VISIBLE : ItemViewPager.GONE);
	}
	
	public void showTopButtonBar(boolean isShow) {
		topButtonBar.setVisibility(isShow ? ListView.VISIBLE : ListView.GONE);
	}
	
	/**
	 * Exactly one of the three top-bar buttons is shown at a time; the other two are INVISIBLE
	 * rather than GONE, so they keep their space in the bar.
	 */
	public void showButtonDownloadAll() {
		btnDownloadAll.setVisibility(ItemLoadingView.VISIBLE);
		btnEdit.setVisibility(ItemLoadingView.INVISIBLE);
		btnDone.setVisibility(ItemLoadingView.INVISIBLE);
	}
	
	public void showButtonEdit() {
		btnDownloadAll.setVisibility(ItemLoadingView.INVISIBLE);
		btnEdit.setVisibility(ItemLoadingView.VISIBLE);
		btnDone.setVisibility(ItemLoadingView.INVISIBLE);
	}
	
	public void showButtonDone() {
		btnDownloadAll.setVisibility(ItemLoadingView.INVISIBLE);
		btnEdit.setVisibility(ItemLoadingView.INVISIBLE);
		btnDone.setVisibility(ItemLoadingView.VISIBLE);
	}
	

	/**
	 * Subclass hook, called from onCreateView only after all view fields have been bound.
	 */
	protected abstract void init();
	

	
	public ItemLoadingView getLoadingIndicator() {
		return loadingIndicator;
	}
	
	
	public TextView getIncorrectResultTip() {
		return incorrectResultTip;
	}





	@Override
	public void onSaveData(Hashtable<String, Object> savedData) {
		// Only the index of the first visible row is stored, so the list's scroll position can be
		// restored when the page is shown again.
		int fvp = listView.getFirstVisiblePosition();
		Log.i(TAG, "onSaveData>>>fvp="+fvp);
		savedData.put(KEY_SAVEDDATA_LISTVIEW_FVP, Integer.valueOf(fvp));
	}


	@Override
	public void onRestoreSavedData(Hashtable<String, Object> savedData) {
		// Reads the entry written by onSaveData. Position 0 is skipped because a fresh list
		// already starts at the top.
		int fvp = (Integer)savedData.get(KEY_SAVEDDATA_LISTVIEW_FVP);
		Log.i(TAG, "onRestoreSavedData>>>fvp="+fvp);
		if(fvp > 0){
			listView.setSelection(fvp);
		}
	}

	
	
	

	public void onDestroy() {
		Log.i(TAG, "onDestroy>>>");
		// The banner may be null when onCreateView ran without a container, so it is released only
		// if it was bound.
		if(promotionBannerView != null) {
			promotionBannerView.release();
		}
		super.onDestroy();
	}


	/**
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rows carry their own data: both ItemCategory and StandardListItemView rows expose a
		// selection info that is cast to Item. Any other row type leaves item null, and the click
		// is only logged.
		Item item = null;
		if(v instanceof ItemCategory) {
			item = (Item)(((ItemCategory)v).getSelectionInfo());
		}
		else if(v instanceof StandardListItemView) {
			item = (Item)(((StandardListItemView)v).getSelectionInfo());
		}
		
		if(item == null) {
			Log.e(TAG, "onItemClick>>>item is null for position="+position);
		}
		else {
			// Browse actions reuse the clicked Item itself as the selection. Every other action
			// builds a fresh SelectionInfo from the item's text and parameters, with the
			// destination class looked up from the action.
			if(item.getAction().equals(ACTION_BrowseHandler)) {
				handleItemClick(item);
			}
			else {
				//Transact to next page
				Class<? extends TabContentFragment> cls = convertActionToFragmentClass(item.getAction());
				SelectionInfo selectionInfo = new SelectionInfo();
				selectionInfo.setDestFragment(cls);
				selectionInfo.setPageName(item.getText());
				selectionInfo.setRequestParameter(item.getHashtableParams());
				super.getMusicholicTabActivity().showNextPageBySelectionInfo(selectionInfo);
			}
		}
	}
	
	
	/**
	 * Looks the action up in the static table. An unmapped action is logged and null is returned,
	 * so the caller receives no destination class.
	 */
	public static Class<? extends TabContentFragment> convertActionToFragmentClass(String action) {
		Class<? extends TabContentFragment> cls = mappingActionNames.get(action);
		if(cls == null) {
			Log.e(TAG, "convertActionToFragmentClass>>>no class for "+action);
		}
		return cls;
	}
	
	
	
	/**
	 * Unlike the general branch in onItemClick, the Item is updated in place with its destination
	 * and page name and is then passed on as the selection itself.
	 */
	public final void handleItemClick(Item item) {
		Class<? extends TabContentFragment> cls = convertActionToFragmentClass(item.getAction());
		item.setDestFragment(cls);
		item.setPageName(item.getText());
		super.getMusicholicTabActivity().showNextPageBySelectionInfo(item);
	}
	

	
	/**
	 * Browse pages show the banner and hide the button bar. Any other action hides only the banner
	 * and leaves the bar as it is.
	 */
	private void handlePageLayoutByAction(String action) {
		if(action == null) {
			Log.w(TAG, "handlePageLayoutByAction>>>action is null");
		}
		else {
			if(action.equals(ACTION_BrowseHandler)) {
				promotionBannerView.setVisibility(ItemViewPager.VISIBLE);
				topButtonBar.setVisibility(View.GONE);
			}
			else {
				promotionBannerView.setVisibility(ItemViewPager.GONE);
			}
		}
	}
	
	
	
	public void setSongListToPlaylistOfPlayer(List<Song> songList) {
		// The comparison is by reference. The player's playlist is replaced only when a different
		// list object is passed, even if its contents are equal; passing the same list keeps the
		// player's current list.
		if(songList != PlayerManager.getInstance().getPlaylist()) {
			PlayerManager.getInstance().setPlaylist(songList);
		}
		else {
			Log.w(TAG, "setSongListToPlaylistOfPlayer>>>Those playlist are the same. No action.");
		}
	}
	
	/**
	 * Full playback of a stored copy is tried first, and a preview is played only when the song is
	 * not stored locally. A null or empty list is only logged; the song is still handled.
	 */
	public void handleClickSong(Song song, List<Song> songList) {
		if(songList == null) {
			Log.w(TAG, "songList is null");
		}
		else if(songList.size() == 0) {
			Log.w(TAG, "songList.size() is zero");
		}
		
		if(handleClickSongToFullPlay(song, songList)) {}
		else {
			handleClickSongToPrelisten(song);
		}
	}
	
	
	/**
	 * Returns true whenever the song exists locally, including the lite case where only a dialog
	 * is shown, so the caller does not fall back to a preview then. The stored copy from the media
	 * map is played instead of the passed song, after the playlist is set and the now-playing page
	 * is opened.
	 */
	private boolean handleClickSongToFullPlay(Song song, List<Song> songList) {
		boolean result = true;
		if(MediaManager.getInstance().isSongExist(song.getSongID())) {
			if(getMusicholicTabActivity().getMusicholicApplication().isLiteVersion()) {
				getMusicholicTabActivity().showDialogForLiteVersion();
			}
			else {
				//Play from real file
				Song songFromMap = MediaManager.getInstance().getSongFromMap(song.getSongID());
				Utility.modifyDownloadedSong(songFromMap, getMusicholicTabActivity().getMusicholicApplication());
				setSongListToPlaylistOfPlayer(songList);
				super.getMusicholicTabActivity().clickNowPlayingButton();
				PlayerManager.getInstance().playFullSong(songFromMap);
				Log.i("", "after PlayerManager.getInstance().playFullSong(song);");
			}
		}
		else {
			result = false;
		}
		
		return result;
	}
	
	
	//Plays a downloaded song without replacing the player's playlist
	public void handleClickSongToFullPlayOnly(Song song) {
		// When the song is not downloaded nothing happens; there is no preview fallback here.
		if(MediaManager.getInstance().isSongExist(song.getSongID())) {
			//Lite version does not support this function
			if(getMusicholicTabActivity().getMusicholicApplication().isLiteVersion()) {
				getMusicholicTabActivity().showDialogForLiteVersion();
			}
			else {
				//Play from real file
				Song songFromMap = MediaManager.getInstance().getSongFromMap(song.getSongID());
				Utility.modifyDownloadedSong(songFromMap, getMusicholicTabActivity().getMusicholicApplication());
				PlayerManager.getInstance().playFullSong(songFromMap);
			}
		}
	}
	
	
	
	
	/**
	 * Returns true only when a cached preview file already exists and playback starts at once.
	 * False means a download task was started, or that no preview was available.
	 */
	public boolean handleClickSongToPrelisten(Song song) {
		boolean result = true;
		song.isHasPreview();
		//A preview is always attempted, whatever the song reports
		boolean isHasPreview = true;
		if(isHasPreview) {
			String sSongId = String.valueOf(song.getSongID());
			// Preview files are cached per song id, so a second tap on the same song plays from
			// disk without a network request.
			String dataPath = FileStoreManager.getPrelistenSongDataPath(sSongId);
			if(IOUtil.isExistFile(dataPath)) {
				song.setMediaFilePath(dataPath);
				PlayerManager.getInstance().playPreviewSong(song);
				notifySongToBePlayed(false, song.getSongID());
			}
			else {
				// An AsyncTask instance can run only once, so a new task is created for each
				// request.
				HandlePreviewAsyncTask preview = new HandlePreviewAsyncTask(); 
				preview.execute(song);
				result = false;
			}
		}
		else {
			Toast.makeText(getActivity(), R.string.tip_no_preview, Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Downloads a preview into the cache and starts playback in the background. onPostExecute then
	 * shows any failure, refreshes the list's playing marker and hides the loading indicator; the
	 * two fields carry results from the background thread to that step.
	 */
	private class HandlePreviewAsyncTask extends AsyncTask<Song, Void, Void> {
		
		/**
		 * Stays 0 when nothing was played, and notifySongToBePlayed ignores ids that are not
		 * positive.
		 */
		private int currentPlayingSongId = 0;
		private boolean isDownloadFailed = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingIndicator(true);
		}

		@Override
		protected Void doInBackground(Song... params) {
			String url = null;
			String dataPath = null;
			try {
				Song song = params[0];
				String sSongId = String.valueOf(song.getSongID());
				dataPath = FileStoreManager.getPrelistenSongDataPath(sSongId);
				
				//Keep the preview cache small by deleting the oldest file
				File[] files = IOUtil.listFilesByDirectory(FileStoreManager.getPrelistenSongDir(), true);
				// With 30 or more cached files, the single file with the smallest last-modified
				// time is deleted before the new download. So 30 files drop to 29 and are back to
				// 30 afterwards.
				if(files != null && files.length > 29) {
					File oldFile = null;
					for(File f : files) {
						long lmTime = f.lastModified();
						if(oldFile == null) {
							oldFile = f;
						}
						else {
							if(lmTime < oldFile.lastModified()) {
								oldFile = f;
							}
						}
					}
					if(oldFile != null) {
						oldFile.delete();
					}
				}
				
				
				// The URL template comes from the app's properties, and its %%song_id%%
				// placeholder is replaced with the song id. If the property is missing, nothing is
				// downloaded and no failure is flagged.
				url = getMusicholicTabActivity().getMusicholicApplication().getPropertyBean().getProperty("URL_API_downloadPreviewSongFile");
				if(url != null) {
					url = url.replace("%%song_id%%", sSongId);
					MusicholicHttpClient mhClient = new MusicholicHttpClient(url, getActivity());
					// The response is written straight to the cache path. Success is judged only
					// by whether the file exists afterwards.
					mhClient.get(dataPath);
					if(IOUtil.isExistFile(dataPath)) {
						song.setMediaFilePath(dataPath);
						PlayerManager.getInstance().playPreviewSong(song);
						currentPlayingSongId = song.getSongID();
					}
					else {
						isDownloadFailed = true;
					}
				}
			}
			catch(Exception e) {
				// Any exception, including network or file errors, marks the download as failed so
				// a toast is shown.
				e.printStackTrace();
				isDownloadFailed = true;
				Log.e(TAG, "HandlePreviewAsyncTask>>>url="+url+";dataPath="+dataPath);
				Log.e(TAG, "HandlePreviewAsyncTask>>>e="+e.toString());
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// getActivity() is checked because the fragment may have been detached while the
			// download ran. The list refresh and the indicator are still updated either way.
			if(isDownloadFailed && getActivity() != null) {
				Toast.makeText(getActivity(), R.string.tip_download_preview_fail, Toast.LENGTH_SHORT).show();
			}
			notifySongToBePlayed(false, currentPlayingSongId);
			showLoadingIndicator(false);
		}
	}
	
	
	/**
	 * Only lists backed by SongListAdapter or UserListAdapter are told to redraw their playing
	 * state. A non-positive id, or a list not yet built, is ignored.
	 */
	private void notifySongToBePlayed(boolean isFullSong, int songId) {
		try {
			if(songId > 0 && listView != null) {
				ListAdapter adapter = listView.getAdapter();
				if(adapter instanceof SongListAdapter) {
					SongListAdapter sla = (SongListAdapter) adapter;
					sla.notifyWhenSongPlay();
				}
				else if(adapter instanceof UserListAdapter) {
					UserListAdapter ula = (UserListAdapter) adapter;
					ula.notifyWhenSongPlay();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.e(TAG, "notifySongToBePlayed>>>e="+e.toString());
		}
	}
	
	
	

	/**
	 * StandardListListener
	 */
	@Override
	public void onClickOperationIcon(View listItemView,	StandardListItem listItem) {
		// Only the download status icon reacts. Song rows compare against STATUS_ICON_DOWNLOAD and
		// play-too rows against status value 10, and play-too row data is first turned into a
		// Song. A row switches to its downloading icon only when downloadTheSong accepted the
		// request.
		if(listItemView instanceof SongListItemView) {
			SongListItemView itemView = (SongListItemView) listItemView;
	        if(itemView.getStatusIconValue() == SongListItemView.STATUS_ICON_DOWNLOAD){	
	        	Log.i(TAG, "onClickOperationIcon>>>333");
		        if(downloadTheSong(itemView.getData())) {
		        	//Set this icon only Single Item Download(download only)
		        	itemView.setStatusIconDownloading();		         
		        }
	        }
		}
        else if(listItemView instanceof PlayTooListItemView) {
        	PlayTooListItemView itemView = (PlayTooListItemView) listItemView;
	        if(itemView.getStatusIconValue() == 10) {
	        	Log.i(TAG, "onClickOperationIcon>>>444");
		        //if download the song 	 			        
	        	Song song = Utility.createSongFromUserData(itemView.getData());
		        if(downloadTheSong (song)) {
		        	//Set this icon only Single Item Download(download only)
		        	itemView.setStatusIconDownloading();
		        }
		        
	        }
        }
      
	}
	
	
	
	/**
	 * Returns true only when the song was handed to the download manager. The lite version shows a
	 * dialog and returns false, and a failed storage check shows the limit dialog and returns
	 * false.
	 */
	protected boolean downloadTheSong(Song song) {
		boolean result = false;
		if(getMusicholicTabActivity().getMusicholicApplication().isLiteVersion()) {
			getMusicholicTabActivity().showDialogForLiteVersion();
		}
		else {
			if(checkMaxMemoryStorage(1)) {
				FileDownloadManager.getInstance().downloadSong(song);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * A limit of zero or below means unlimited. Otherwise the downloaded count plus the requested
	 * count must not exceed the limit: with a limit of 100 and 98 stored, a request for 2 passes
	 * (100), while a request for 3 fails (101) and shows the limit dialog.
	 */
	private boolean checkMaxMemoryStorage(int toDownloadNumber) {
    	int maxMemoryStorage = SettingManager.getInstance().getMaximumMemoryStorage();
    	if(maxMemoryStorage <= 0) {
    		//Do nothing for value "-1"(Unlimited)
    	}
    	else {
    		int currentDownloadedSongNumber = MediaManager.getInstance().getSongMap().size();
    		if((currentDownloadedSongNumber + toDownloadNumber) > maxMemoryStorage) {
    			UIFactory.showDialogMaxSongNumber(getMusicholicTabActivity());
    			return false;
    		}
    	}
    	return true;
		
	}
	
	/**
	 * Delete, title and selection events have no behaviour in this base class; subclasses can
	 * override them.
	 */
	@Override
	public void onClickDeleteIcon(View listItemView, StandardListItem listItem) {}


	@Override
	public void onClickTitle(View listItemView, StandardListItem listItem) {}


	@Override
	public void onSelectionChanged(View listItemView, StandardListItem listItem, boolean selection) {

	}
	
	

	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId) {
		case R.id.btn_download_all:
			if(getMusicholicTabActivity().getMusicholicApplication().isLiteVersion()) {
				getMusicholicTabActivity().showDialogForLiteVersion();
			}
			else {
				List<Song> songList = getDownloadAllList();
				
				// The whole list is checked against the limit before filtering, so songs already
				// downloaded or queued still count toward the request. Each remaining song goes
				// through downloadTheSong, which checks the limit again for one song at a time.
				if(songList != null && checkMaxMemoryStorage(songList.size())) {
					for(Song song : songList) {
			    		boolean isDownloaded = MediaManager.getInstance().isSongExist(song.getSongID());
			        	boolean isInDownloadList = FileDownloadManager.getInstance().isSongInDownloadList(song);
			        	if(isDownloaded || isInDownloadList) {
			        		//Do nothing
			        	}
			        	else {
			        		downloadTheSong(song);
			        	}
			    	}
					// Redraws the rows so their status icons show the newly queued downloads.
					if(listView.getAdapter() instanceof BaseAdapter) {
						BaseAdapter baseAdapter = (BaseAdapter)listView.getAdapter();
						baseAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}
	
	
	
	/**
	 * Returns null here, which makes download-all skip its loop. A page needs its own override to
	 * supply songs.
	 */
	public List<Song> getDownloadAllList() {
		return null;
	}
	
	
	
	/**
	 * BannerList
	 */
	public void notifyBannerListUpdated() {
		if(promotionBannerView != null) {
			promotionBannerView.notifyDataUpdated();
		}
	}
	
	
	
	
	/**
	 * Method for savedData
	 */
	
	protected final boolean putDataIntoSavedData(String key, Object data) {
		// Null keys or values are rejected and reported as false, because the saved data is a
		// Hashtable, which accepts neither.
		boolean result = false;
		if(key != null && data != null) {
			getPageInfo().initSavedData().put(key, data);
			result = true;
		}
		
		return result;
	}

	
	
	/**
	 * INVISIBLE rather than GONE keeps the note's space in the layout, so the views around it do
	 * not shift.
	 */
	public final void showSongNote(boolean isShow) {
		if(songNoteView != null) {
			songNoteView.setVisibility(isShow ? ImageView.VISIBLE : ImageView.INVISIBLE);
		}
	}
	
	
	
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread creating the fragment,
	 * so askHandlerToUpdateUI lets background code get updateListAdapter run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_UPDATE_UI) {
				updateListAdapter();
			}
		}
	};
	public static final int MSG_UPDATE_UI = 100;
	protected final void askHandlerToUpdateUI() {
		handler.sendEmptyMessage(MSG_UPDATE_UI);
	}
	
	
	/**
	 * Only adapters extending BaseListAdapter are refreshed; any other adapter is left as it is.
	 */
	protected void updateListAdapter() {
		if(listView != null) {
			ListAdapter la = listView.getAdapter();
			if(la instanceof BaseListAdapter) {
				BaseListAdapter bla = (BaseListAdapter) la;
				bla.notifyDataSetChanged();
			}
		}
	}

}
