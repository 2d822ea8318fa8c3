/*
 * Holds one playback log entry: a record id, the song id, how long the song played and a time
 * string, each stored exactly as set with no conversion or checks.
 */
package com.gt.musicholic.pojo.api.common;

public class PlayLogRecord {

    private int ID;
    private String songId;
    private int playbackDuration;
    private String time;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        this.ID = iD;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public int getPlaybackDuration() {
        return playbackDuration;
    }

    public void setPlaybackDuration(int playbackDuration) {
        this.playbackDuration = playbackDuration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
