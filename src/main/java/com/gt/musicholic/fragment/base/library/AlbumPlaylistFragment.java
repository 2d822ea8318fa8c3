/*
 * Shows 100 generated album rows in a ListView and switches the adapter between edit and done mode
 * on each row tap. findViews builds the rows, installs a DownloadListAdapter with 32dp operation
 * icons and wires the click listener. onDestroyView releases the adapter before the view goes
 * away.
 */
package com.gt.musicholic.fragment.base.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.DownloadListAdapter;
import com.gt.musicholic.adapter.StandardListAdapter;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.pojo.DownloadListItem;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistFragment extends TabContentFragment {

    /**
     * Set in findViews and cleared in onDestroyView, so the field is null between a destroyed view
     * and a recreated one.
     */
    private ListView mPlaylist;
    private StandardListAdapter mListAdapter;
    private static final String TAG = "AlbumPlaylistFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.page_library_play_list, container, false);
        findViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The adapter is released once and the field set to null, so a repeated call does not
        // release it again.
        if (null != mListAdapter) {
            mListAdapter.release();
            mListAdapter = null;
        }

        super.onDestroyView();
    }

    private void findViews(View root) {
        mPlaylist = (ListView) root.findViewById(R.id.page_library_play_listview);
        List<StandardListItem> dataList = new ArrayList<StandardListItem>();
        for (int i = 0; i < 100; i++) {
            StandardListItem standardListItem = new StandardListItem();
            standardListItem.iconRes = R.drawable.my_song_btn_album;
            standardListItem.title = "Album" + i;
            standardListItem.subtitle = "Singer" + i;
            standardListItem.operationButtonRes = R.drawable.library_sub_cat2_btn_new;
            // Even indices show the operation button: rows 0, 2 and 4 show it, rows 1, 3 and 5 do
            // not.
            standardListItem.showOperationButton = i % 2 == 0 ? true : false;
            dataList.add(standardListItem);
        }

        List<DownloadListItem> dataList2 = new ArrayList<DownloadListItem>();
        for (int i = 0; i < 100; i++) {
            DownloadListItem standardListItem = new DownloadListItem();
            standardListItem.iconRes = R.drawable.my_song_btn_album;
            standardListItem.title = "Album" + i;
            standardListItem.subtitle = "Singer" + i;
            dataList2.add(standardListItem);
        }

        mListAdapter = new StandardListAdapter(getActivity(), dataList);

        // This is the adapter the list receives. The field is typed StandardListAdapter, so
        // DownloadListAdapter is a subtype of it.
        mListAdapter = new DownloadListAdapter(getActivity(), dataList2);

        // The value dip2px returns for 32 is cast to int and used for both the width and the
        // height of the operation icon.
        int _32dp = (int) CommonUtil.dip2px(getActivity(), 32);
        mListAdapter.setOperationIconSize(_32dp, _32dp);
        mPlaylist.setAdapter(mListAdapter);
        mPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick");
                // Any row tap flips the mode of the whole adapter, whichever position was tapped.
                if(!mListAdapter.isEditMode()) {
                    mListAdapter.edit();
                } else {
                    mListAdapter.done();
                }
            }
        });
    }
}
