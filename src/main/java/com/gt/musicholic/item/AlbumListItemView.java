/*
 * Shows one album as a list row. The constructor builds a StandardListItem with the album icon and
 * an empty title and hands it to the base view's init. setData later fills that same item's icon
 * fields and asks the base view to refresh its image.
 */
package com.gt.musicholic.item;

import android.content.Context;

import com.dortafen.musicholic.R;
import com.gt.musicholic.manager.FileStoreManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Album;
import com.gt.musicholic.view.StandardListItemView;

public class AlbumListItemView extends StandardListItemView{

    private StandardListItem item = null;
    private Album data = null;

    public AlbumListItemView(Context context) {
        super(context);

        item = new StandardListItem();
        item.iconRes = R.drawable.my_song_btn_album;
        item.title = "";
        init(this, item);
    }

    public Album getData() {
        return data;
    }

    /**
     * data must not be null, since its getters are called at once. The icon URL is set first, then
     * a file name chosen by whether MediaManager already holds the album.
     */
    public void setData(Album data) {
        this.data = data;
        item.iconUrl = data.getAlbumPictureUrl();
        // A known album uses FileStoreManager's stored picture path. Any other album gets a name
        // built from its ID, e.g. ID 12 gives "Album/12.png".
        if(MediaManager.getInstance().isAlbumExist(data.getAlbumID())) {
            item.iconFileName = FileStoreManager.getAlbumPicPath(String.valueOf(data.getAlbumID()));
        } else {
            item.iconFileName = new StringBuffer("Album/").append(
                                                 data.getAlbumID()).append(".png").toString();
        }
        super.setImageResource();
    }
    
    
    
}
