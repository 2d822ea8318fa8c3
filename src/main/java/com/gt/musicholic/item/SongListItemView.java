/*
 * A song row that shows the song's picture and marks itself when its song ID matches the song the
 * player is on. It also carries a download button whose look and recorded state follow the last of
 * three setStatusIcon methods called.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.pojo.StandardListItem;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.view.StandardListItemView;

public class SongListItemView extends StandardListItemView {

    private static final String TAG = "SongListItemView";

    private StandardListItem item = null;
    private Song data = null;

    /**
     * The operation button starts hidden. Only setStatusIconAllowDownload or
     * setStatusIconDownloading shows it.
     */
    public SongListItemView(Context context, StandardListListener standardListener) {
        super(context);
        item = new StandardListItem();
        item.iconRes = R.drawable.my_song_btn_lyrics;
        item.title = "";
        item.subtitle = "";
        item.operationButtonRes = R.drawable.sl_btn_download;
        item.showOperationButton = false;
        super.setStandardListListener(standardListener);
        super.init(this, item);
    }

    public Song getData() {
        return data;
    }

    public void setData(Song data) {
        this.data = data;
        // Clearing the mark first means a view given a new song does not keep the playing mark of
        // the song it showed before.
        showPlayingIcon(false);

        // With no player or no current song the mark stays off. An exception thrown while
        // comparing IDs is printed, and the mark also stays off.
        if (PlayerManager.getInstance() != null) {
            Song playingSong = PlayerManager.getInstance().getCurrentFullSong();
            if (playingSong != null) {
                Log.v(TAG, "play song>>" + playingSong.getSongID() + ",");
                try {
                    if (playingSong.getSongID() == data.getSongID()) {
                        showPlayingIcon(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        // The picture is loaded through the superclass after the playing mark has been decided.
        super.setImageFromSongToViewForOnlineType(data);
    }

    /**
     * Records which setStatusIcon method ran last. It starts at DOWNLOAD even though the button is
     * still hidden at that point.
     */
    private int statusIconValue = STATUS_ICON_DOWNLOAD;

    public static final int STATUS_ICON_DOWNLOAD = 10;		//allow to download
    public static final int STATUS_ICON_DOWNLOADING = 20;
    public static final int STATUS_ICON_DOWNLOADED = 30;

    /**
     * allow download if user click
     */
    public void setStatusIconAllowDownload() {
        operationIcon.clearAnimation();
        operationIcon.setSelected(false);
        super.showOperationIcon(true);
        statusIconValue = STATUS_ICON_DOWNLOAD;
    }

    public void setStatusIconDownloading() {
        // The selected state plus the downloading animation mark the busy state. The other two
        // status methods clear the animation again.
        operationIcon.setSelected(true);
        operationIcon.startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.downloading));
        super.showOperationIcon(true);
        statusIconValue = STATUS_ICON_DOWNLOADING;
    }

    /**
     * disappear
     */
    public void setStatusIconDownloaded() {
        // The animation is cleared before the icon is hidden, so a finished download leaves
        // nothing running.
        operationIcon.clearAnimation();
        super.showOperationIcon(false);
        statusIconValue = STATUS_ICON_DOWNLOADED;
    }

    public int getStatusIconValue() {
        return statusIconValue;
    }
}
