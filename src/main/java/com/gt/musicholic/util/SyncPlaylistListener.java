/*
 * A dialog button listener. On any click it asks the BackendManager singleton to mark the playlist
 * for syncing.
 */
package com.gt.musicholic.util;

import android.content.DialogInterface;

import com.gt.musicholic.manager.BackendManager;

class SyncPlaylistListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackendManager.getInstance().markSyncPlaylist();
	}
}
