/*
 * A small value object that pairs an Action with a song id; the id is set separately after
 * construction and is 0 until then.
 */
package com.gt.musicholic.manager;

/**
 * A queued store or remove of a downloaded song, run later by MediaManager's worker.
 */
public class ToDoAction {

	public enum Action {
		StoreSong, RemoveSong
	}

	private Action action;
	private int songId;

	public ToDoAction(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}
}
