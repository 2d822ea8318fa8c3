/*
 * Two callbacks, each passed the PlaylistAndBannerManager, for playlist and banner updates.
 */
package com.gt.musicholic.manager;

public interface PlaylistManagerListener {

	void onListOfPlaylistUpdated(PlaylistAndBannerManager pbm);

	void onListOfBannersUpdated(PlaylistAndBannerManager pbm);

}
