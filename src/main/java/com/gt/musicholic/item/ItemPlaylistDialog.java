/*
 * Shows a dialog listing the user's and local playlists so that the songs passed to
 * setSelectedSongList can be added to one of them. The user either picks an existing playlist or
 * creates a new one through ItemCreatePlaylistDialog. Picking a row asks for confirmation first;
 * saveSongToPlaylist then adds each selected song through the PlaylistAndBannerManager singleton
 * and notifies the optional OnSavedSongsToPlaylistListener. A newly created name comes back
 * through onCreatedPlaylist, which validates it, registers it with the manager and saves the songs
 * the same way. The song list and the listener are read only at click time, so both should be set
 * before the user acts.
 */
package com.gt.musicholic.item;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.adapter.PlaylistAdapter;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.PlaylistSummary;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.util.CommonUtil;

import java.util.List;

public class ItemPlaylistDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemClickListener ,CreatePlaylistListener {
    private static final String TAG = "ItemPlaylistDialog";

    private View mCloseBtn;
    private View mCreatePlaylistBtn;

    private ListView mPlaylistView;
    private PlaylistSummary playlistSummary;
    private PlaylistAdapter adapter;
    private List<Song> selectedSongList = null;

    private MusicholicTabActivity mtActivity = null;

    public ItemPlaylistDialog(Context context) {
        super(context, R.style.playtoo_playlist_dialog);
        // The cast requires a MusicholicTabActivity context, and any other Context throws
        // ClassCastException. onClick later uses mtActivity to check the lite-version flag.
        mtActivity = (MusicholicTabActivity) context;
    }

    public void setSelectedSongList(List<Song> selectedSongList) {
        this.selectedSongList = selectedSongList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The width is 90 percent of the screen width and the height wraps the content. Passing
        // explicit LayoutParams to addContentView fixes the width to that value.
        int dialogWidth = CommonUtil.computePercentOfScreenWidth(getContext(), 90);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_playtoo_playlist, null);
        this.addContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must run after the content view is added, because findViewById searches the inflated
        // layout.
        this.findViews();
    }

    private void findViews() {
        this.mPlaylistView = (ListView) this.findViewById(R.id.dialog_playtoo_playlist);

        this.mCloseBtn = this.findViewById(R.id.dialog_playtoo_close);
        this.mCreatePlaylistBtn = this.findViewById(R.id.dialog_playtoo_create_playlist);

        this.mCloseBtn.setOnClickListener(this);
        this.mCreatePlaylistBtn.setOnClickListener(this);

        adapter = new PlaylistAdapter(getContext());

        // The summary is read once, when the dialog is created. If the summary or its playlist
        // list is null, datas stays null and the adapter receives null.
        playlistSummary = PlaylistAndBannerManager.getInstance().findUserAndLocalPlaylistSummary();
        List<Playlist> datas = null;
        if (playlistSummary == null) {
            Log.w(TAG, "findViews>>>playlistSummary is null");
        } else {
            datas = playlistSummary.getPlaylists();
        }

        if (datas != null) {
            Log.i(TAG, "findViews>>>datas.size()=" + datas.size());
        }
        adapter.setDatas(datas);
        this.mPlaylistView.setAdapter(adapter);
        this.mPlaylistView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_playtoo_close) {
            // close this dialog
            this.dismiss();
            return;
        }
        if (v.getId() == R.id.dialog_playtoo_create_playlist) {
            // In the lite version the activity's lite-version dialog replaces playlist creation.
            // Otherwise a name-entry dialog opens with this dialog as its CreatePlaylistListener,
            // so the entered name arrives in onCreatedPlaylist.
            if (this.mtActivity.getMusicholicApplication().isLiteVersion()) {
                mtActivity.showDialogForLiteVersion();
            } else {
                // show dailog to set the playlist name
                new ItemCreatePlaylistDialog(this.getContext(), this).show();
            }
        }
    }

    public interface OnSavedSongsToPlaylistListener {
        public void onSavedSongsToPlaylist(String playlistName, List<Song> songs) ;
    }

    /**
     * Optional; saveSongToPlaylist skips the callback while this is null.
     */
    private OnSavedSongsToPlaylistListener listener ;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are taken to be PlaylistListItemView instances, and the playlist name is read from
        // the row's data rather than from the position.
        PlaylistListItemView itemView = (PlaylistListItemView)view;
        final String playlistName = itemView.getData().getPlaylistName();
        // With no selected songs, a click does nothing and the dialog stays open.
        if (this.selectedSongList != null && this.selectedSongList.size() > 0) {
            // confirm to add
            int size = this.selectedSongList.size();
            String tips ;
            // The message depends on the count. For example, 3 songs gives the plural message with
            // the count 3, while a single song shows that song's name instead.
            if (size > 1) {
                tips = getContext().getString(R.string.playlist_add_songs_to_playlist, size ,  playlistName) ;
            } else {
                tips = getContext().getString(R.string.playlist_add_song_to_playlist,
                        this.selectedSongList.get(0).getSongName() , playlistName);
            }
            // Only the button labelled OK saves and dismisses this dialog. The other button has a
            // null listener, so it just closes the confirmation and leaves this dialog open.
            new AlertDialog.Builder(getContext())
                    .setMessage(tips)
                    .setPositiveButton(R.string.common_cancel, null)
                    .setNegativeButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveSongToPlaylist(playlistName) ;
                                    dismiss();
                                }
                            })
                    .create()
                    .show();
        }
    }

    @Override
    public boolean onCreatedPlaylist(String playlistName) {
        // Returns true only when the manager accepted the new name. A blank or duplicate name
        // leaves it false, shows a tip dialog and keeps this dialog open.
        boolean addSuccess = false ;
        // Null is treated as an empty name. Because of the trim, a name of only spaces such as "
        // " is rejected as empty too.
        if (playlistName == null) {
            playlistName = "";
        }
        playlistName = playlistName.trim() ;
        if (playlistName .equals("")) {
            UIFactory.showDialogWithMessage(getContext(), R.string.tip_create_playlist_name_wrong) ;
        } else {
            // check if the name is duplicate
            addSuccess = PlaylistAndBannerManager.getInstance().checkAndAddPlaylist(playlistName);
            // Songs are saved and the dialog dismissed only after the manager reports that the
            // playlist was added.
            if (addSuccess) {
                saveSongToPlaylist(playlistName) ;
                this.dismiss();
            } else {
                UIFactory.showDialogWithMessage(getContext(), R.string.tip_create_playlist_name_duplicated) ;
            }
        }

        return addSuccess ;
    }

    /**
     * Adds the songs one at a time by playlist name, in list order, then calls the listener once
     * with the whole list. A null selection saves nothing and fires no callback. An empty list
     * saves nothing but still notifies the listener.
     */
    private void saveSongToPlaylist(String playlistName) {
        if (this.selectedSongList != null) {
            for (Song song : this.selectedSongList) {
                PlaylistAndBannerManager.getInstance().addSongToPlaylistByName(playlistName, song);
            }

            if (this.listener != null) {
                this.listener.onSavedSongsToPlaylist(playlistName, this.selectedSongList);
            }
        }
    }

    public void setOnSavedSongsToPlaylistListener(OnSavedSongsToPlaylistListener l) {
        this.listener = l ;
    }
}
