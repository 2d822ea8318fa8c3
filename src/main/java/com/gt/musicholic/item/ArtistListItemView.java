/*
 * Shows one artist as a list row. The constructor registers a StandardListItem holding the artist
 * icon and an empty title with the base view. setArtist then rewrites that item's icon URL and
 * file name from the artist ID before triggering the base image refresh, so the same row can be
 * reused for different artists.
 */
package com.gt.musicholic.item;

import android.content.Context;

import com.dortafen.musicholic.R;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.manager.MusicholicApiManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Artist;
import com.gt.musicholic.view.StandardListItemView;

public class ArtistListItemView extends StandardListItemView{

    private static final String TAG = "ArtistListItemView";

    /**
     * The same instance is passed to init and later mutated by setArtist, so changes here are what
     * the base view draws.
     */
    private StandardListItem item = null;
    private Artist artist = null;

    public ArtistListItemView(Context context) {
        super(context);

        item = new StandardListItem();
        item.iconRes = R.drawable.my_song_btn_user;
        item.title = "";
        init(this, item);
    }

    public Artist getArtist() {
        return artist;
    }

    /**
     * artist must not be null. The view's context must be a MusicholicTabActivity, or the cast
     * below throws ClassCastException.
     */
    public void setArtist(Artist artist) {
        this.artist = artist;
        MusicholicApiManager apiManager=((MusicholicTabActivity)getContext()).
                getMusicholicApplication().getMusicholicApiManager();
        // Only positive IDs set the icon; e.g. ID 7 gives "Artist/7.png". Zero or negative IDs
        // clear it, so this reused row shows the default icon.
        if(artist.getArtistID() > 0) {
            // The URL comes from the API manager using the ID as a string, so the download
            // location and the local cache name share the same ID.
            item.iconUrl = apiManager.getArtistImageUrlByArtistId(
                    String.valueOf(artist.getArtistID()));
            item.iconFileName = new StringBuffer("Artist/").append(
                    artist.getArtistID()).append(".png").toString();
        } else {
            item.iconUrl = null;
            item.iconFileName = null;
        }
        // Runs only after both icon fields hold this artist's values, so the refresh never mixes
        // data from the previous artist.
        super.setImageResource();
    }

}
