package com.gt.musicholic.pojo.api.common;

/**
 * A playlist that a user shares, as held by ListOfUserSharedPlaylist.
 */
public class UserSharedPlaylist extends Playlist {
}
