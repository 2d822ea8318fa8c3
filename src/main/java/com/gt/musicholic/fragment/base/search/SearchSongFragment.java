/*
 * Shows the songs found for a search keyword, which comes from the page's request parameters, in a
 * list with a download-all button bar. On a back or history entry, init reuses the result saved
 * under KEY_SAVEDDATA; otherwise it fetches a new one. The background fetch fills resultData and
 * sets a result code. The success or no-result callback then updates the title and the adapter.
 * The same resultData feeds saving, item clicks and the download-all list.
 */
package com.gt.musicholic.fragment.base.search;

import android.view.View;
import android.widget.AdapterView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.SongListAdapter;
import com.gt.musicholic.fragment.base.CommonTabContentFragment;
import com.gt.musicholic.item.SongListItemView;
import com.gt.musicholic.pojo.LoadDataResult;
import com.gt.musicholic.pojo.api.browse.SongsListByAlbum;
import com.gt.musicholic.pojo.api.common.Song;

import java.util.Hashtable;
import java.util.List;

public class SearchSongFragment extends CommonTabContentFragment {
    
    private static final String TAG = "SearchSongFragment";

    private String keyword = null;

    private SongsListByAlbum resultData = null;

    private SongListAdapter adapter = null;

    @Override
    protected void init() {
        Hashtable<String, Object> requestParameter = super.getPageInfo()
                .getRequestParameter();
        // With no request parameter table, keyword stays null and the background fetch sets no
        // result code.
        if (requestParameter != null) {
            keyword = (String) requestParameter
                    .get("search_keyword");
        }

        super.getItemHeader().setupTitleNavigation(getActivity(),
                R.string.search_songs);

        super.showTopButtonBar(true);
        super.showButtonDownloadAll();

        adapter = new SongListAdapter(getActivity());
        adapter.setStandardListListener(this);
        listView.setAdapter(adapter);

        // A back or history entry reuses saved data. A forward entry or a tab click fetches. Any
        // other entry type loads nothing here.
        if (super.isEnterTypeBack() || super.isEnterTypeFromHistory()) {
            handleEnterTypeBack();
        } else if (super.isEnterTypeNext()
                || super.getPageInfo().isClickTabEnterPage()) {
            Log.i(TAG, "init>>>refreshData");
            refreshData();
        }
    }

    private void handleEnterTypeBack() {
        resultData = (SongsListByAlbum) super.getPageInfo().getSavedData()
                .get(KEY_SAVEDDATA);
        // A missing, null or empty saved song list counts as nothing saved, so the search is
        // fetched again rather than showing an empty page.
        if (resultData == null || resultData.getSongs() == null
                || resultData.getSongs().size() == 0) {
            refreshData();
        } else {
            super.handleLastLoadDataResult();
        }
    }
    
    @Override
    protected void accessNetworkForDataDoInBackground(LoadDataResult result) {
        if (keyword != null) {
            // This single call blocks in the background task. resultData is replaced whatever the
            // outcome, including with null on failure.
            resultData = getMusicholicTabActivity()
                    .getMusicholicApplication().getMusicholicApiManager()
                    .searchSongsByKeyword(keyword, 0, 10);
            // 400: request failed, 200: no songs found, 100: songs found
            if (resultData == null) {
                result.setResultCode(LoadDataResult.NETWORK_ERROR);
            } else if (resultData.getSongs() == null
                    || resultData.getSongs().size() == 0) {
                result.setResultCode(LoadDataResult.NO_RESULT_NUMBER);
            } else {
                result.setResultCode(LoadDataResult.SUCCESS);
            }
        }
    }
    
    @Override
    public void onNetworkLoadDataResultSuccess() {
        if (resultData != null) {
            // The title is built by SearchArtistFragment.getSearchResultTitle from the string
            // resource and the found song list.
            super.getItemHeader().setupTitleNavigation(
                    SearchArtistFragment.getSearchResultTitle(getActivity(),
                            R.string.search_songs, resultData.getSongs()));
            adapter.setDatas(resultData.getSongs());
        }
        // This runs even when resultData is null, so the existing rows are simply redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkLoadDataResultNoNumber() {
        // Only the title changes; the adapter keeps whatever rows it already had.
        if (resultData != null) {
            super.getItemHeader().setupTitleNavigation(
                    SearchArtistFragment.getSearchResultTitle(getActivity(),
                            R.string.search_songs, resultData.getSongs()));
        }
    }

    @Override
    public void onSaveData(Hashtable<String, Object> savedData) {
        super.onSaveData(savedData);
        // Nothing is stored when there is no result, so a later back entry finds null and fetches
        // again.
        if (resultData != null) {
            savedData.put(KEY_SAVEDDATA, resultData);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        SongListItemView itemView = (SongListItemView) view;
        // The clicked row's song is passed along with the full result list it belongs to.
        super.handleClickSong(itemView.getData(), resultData.getSongs());
    }

    public void notifyListChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<Song> getDownloadAllList() {
        // Returns null before any result exists.
        return resultData != null ? resultData.getSongs() : null;
    }
}
