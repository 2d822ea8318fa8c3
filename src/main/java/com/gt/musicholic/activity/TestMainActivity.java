/*
 * Test screen that shows a loading indicator on demand and holds a list adapter over the
 * most-shared user playlists. The adapter reads the sharedUserPlaylist field. That field starts as
 * a freshly constructed object and is replaced by the background API call in
 * getMostSharedUserPlaylist. On success the adapter is told its data changed, so an attached list
 * would redraw from the new object.
 */
package com.gt.musicholic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.common.tools.http.ConnectionException;
import com.common.tools.http.InvalidNetworkException;
import com.dortafen.musicholic.R;
import com.gt.musicholic.exception.ResponseException;
import com.gt.musicholic.item.ItemLoadingView;
import com.gt.musicholic.item.ItemMainCell;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.pojo.api.sharePlaylist.SharedUserPlaylist;
import com.gt.musicholic.pojo.api.sharePlaylist.UserPlaylist;
import com.gt.musicholic.util.MusicholicAsyncTask;

public class TestMainActivity extends MusicholicActivity {

	private ItemLoadingView mLoadingView;

    private ListView listView;

    /**
     * Read by every adapter method; the background call replaces the whole object rather than
     * changing it.
     */
    private SharedUserPlaylist sharedUserPlaylist = new SharedUserPlaylist();

    private BaseAdapter sharedUserPlaylistAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // If the field is null, the adapter reports no rows instead of throwing.
            return sharedUserPlaylist != null?sharedUserPlaylist.getUserPlaylists().size():0;
        }

        @Override
        public Object getItem(int position) {
            // getView builds rows straight from the position, so these two methods return
            // placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserPlaylist userPlaylist = sharedUserPlaylist.getUserPlaylists().get(position);

            // A recycled row is reused and only its text replaced; the cast relies on this adapter
            // creating only ItemMainCell rows.
            ItemMainCell itemMainCell = (ItemMainCell) convertView;
            if(itemMainCell == null){
                itemMainCell = new ItemMainCell(TestMainActivity.this);
            }
            itemMainCell.setText(userPlaylist.getPlaylistName());
            return itemMainCell;
        }
    };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_testmain);
		mLoadingView = (ItemLoadingView) findViewById(R.id.loading_indicator);
	}
	
	/**
	 * The View parameter matches the signature Android uses for onClick handlers declared in
	 * layout XML; the method only switches the indicator into its loading state.
	 */
	public void show(View view){
		mLoadingView.loading(true);
	}


    private void getMostSharedUserPlaylist(){

        MusicholicAsyncTask<Void, Void, Void> asyncTask = new MusicholicAsyncTask<Void, Void, Void>(this) {

            @Override
            protected Void doInBackground(Void data) throws ConnectionException, ResponseException, InvalidNetworkException {
                MusicholicApiManager manager = getMusicholicApplication().getMusicholicApiManager();

                // Assigned on the background thread; the adapter learns of the new object only in
                // doOnSuccess.
                sharedUserPlaylist = manager.getMostSharedUserPlaylist();

                return null;
            }

            @Override
            protected void doOnSuccess(Void result) {

                // Makes any attached list recount its rows from the new object and redraw.
                sharedUserPlaylistAdapter.notifyDataSetChanged();
            }
        };

        asyncTask.execute();
    }


}
