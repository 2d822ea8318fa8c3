/*
 * Callback given the name of a newly created playlist; the meaning of the returned boolean is up
 * to each implementer.
 */
package com.gt.musicholic.item;

public interface CreatePlaylistListener {

    public abstract boolean onCreatedPlaylist(String playlistName);

}
