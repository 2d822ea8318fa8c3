/*
 * Lists 20 generated rows in the play-too layout through a standard list adapter, with no network
 * call. onCreateView inflates the layout and findViews fills the list. Tapping a row's operation
 * icon opens a playlist dialog, while delete taps and row clicks do nothing. onDestroyView
 * releases the adapter and drops the reference before the base class tears the view down.
 */
package com.gt.musicholic.fragment.base.playtoo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.adapter.StandardListAdapter;
import com.gt.musicholic.fragment.base.TabContentFragment;
import com.gt.musicholic.item.ItemPlaylistDialog;
import com.gt.musicholic.pojo.StandardListItem;

import java.util.ArrayList;
import java.util.List;

public class PlayTooFragment_test extends TabContentFragment {
    private ListView mListView;
    private StandardListAdapter mListAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_playtoo, container, false);

        findViews(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The null check plus the reset to null make a repeated destroy call skip the release.
        if (mListAdapter != null) {
            mListAdapter.release();
            mListAdapter = null;
        }
        
        super.onDestroyView();
    }

    private void findViews(View v) {
        mListView = (ListView) v.findViewById(R.id.page_playtoo_listview);

        List<StandardListItem> itemList = new ArrayList<StandardListItem>();

        // Item i gets id and title "Playtoo" + i and subtitle "User" + i, so the rows run from
        // Playtoo0/User0 to Playtoo19/User19.
        for (int i = 0; i < 20; i++) {
            StandardListItem item = new StandardListItem();
            item.id = "Playtoo" + i;
            item.iconRes = R.drawable.my_song_btn_user;
            item.title = item.id;
            item.subtitle = "User" + i;
            item.subtitleIcon = R.drawable.playtoo_handset;
            item.operationButtonRes = R.drawable.my_song_btn_arrow2;
            item.showOperationButton = true;
            itemList.add(item);
        }

        mListAdapter = new StandardListAdapter(getActivity(), itemList);
        mListAdapter.setStandardListListener(new StandardListAdapter.StandardListListener() {
            @Override
            public void onClickOperationIcon(View listItemView, StandardListItem listItem) {
                // Each tap creates a new dialog bound to the tab activity.
                ItemPlaylistDialog playlistDialog = new ItemPlaylistDialog(getMusicholicTabActivity());
                playlistDialog.show();
            }

            @Override
            public void onClickDeleteIcon(View listItemView, StandardListItem listItem) {
                
            }
        });

        // The adapter and its listener are built even when the list view is absent; they are just
        // never attached.
        if (mListView != null) {
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    
                }
            });
        }
    }
}
