/*
 * Stand-in for the Facebook SDK and service, which cannot be had here: a friend as the stand-in
 * FacebookManager reads it from stubs/facebook/friends.txt.
 */
package com.gt.facebook.pojo;

public class Friend {
	private final String id;
	private final String name;
	private final String picture;

	public Friend(String id, String name, String picture) {
		this.id = id;
		this.name = name;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** URL of the friend's picture, or null. */
	public String getPicture() {
		return picture;
	}
}
