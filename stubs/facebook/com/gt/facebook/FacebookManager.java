/*
 * Stand-in for the Facebook SDK and service, which cannot be had here. No network: login signs in
 * the first person of stubs/facebook/friends.txt (read relative to the working directory, the
 * project folder), the others are the friends, and a share is kept and reported done. Results
 * reach the app through the handler with the codes it waits for.
 */
package com.gt.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.gt.facebook.pojo.Friend;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager {
	/** Login failed (the service could not be reached). */
	public static final int LOGIN_ERROR = 205;
	public static final int LOGIN_SUCCESS = 204;
	/** The user's own details (name) are known. */
	public static final int USER_INFO_SUCCESS = 504;
	public static final int LOGOUT_SUCCESS = 404;
	public static final int FRIENDS_SUCCESS = 521;
	public static final int FRIENDS_ERROR = 522;
	public static final int SHARE_ERROR = 902;
	public static final int SHARE_SUCCESS = 904;

	static final String DATA_FILE = "stubs/facebook/friends.txt";

	private static FacebookManager instance = null;

	private Handler handler = null;
	private Friend user = null;
	private List<Friend> friends = new ArrayList<Friend>();
	private final List<Bundle> shares = new ArrayList<Bundle>();

	public static synchronized void init(Context context, String appId) {
		if (instance == null) {
			instance = new FacebookManager();
		}
	}

	/** Null until init. */
	public static FacebookManager getInstance() {
		return instance;
	}

	/** The stand-in answers at once, so it shows no loading text. */
	public static void setResIdTextLoading(int resId) {
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isLogin() {
		return user != null;
	}

	public String getUserName() {
		return user == null ? null : user.getName();
	}

	public String getFacebookAccessToken() {
		return user == null ? null : "standin-token-" + user.getId();
	}

	public void login(Activity activity) {
		List<Friend> people = readPeople();
		if (people == null || people.isEmpty()) {
			send(LOGIN_ERROR);
		} else {
			user = people.get(0);
			friends = people.subList(1, people.size());
			send(LOGIN_SUCCESS);
			send(USER_INFO_SUCCESS);
		}
	}

	public void logout() {
		user = null;
		friends = new ArrayList<Friend>();
		send(LOGOUT_SUCCESS);
	}

	public void requestUserFriends() {
		send(isLogin() ? FRIENDS_SUCCESS : FRIENDS_ERROR);
	}

	/** A new list each call: the dedicate dialog empties the list it was given. */
	public List<Friend> getUserFriends() {
		return new ArrayList<Friend>(friends);
	}

	/** Keeps the share (see getShares) and reports it done. */
	public void shareActionWithDialog(Context context, String link, String picture, String name,
			String caption, String description) {
		if (!isLogin()) {
			send(SHARE_ERROR);
			return;
		}
		Bundle share = new Bundle();
		share.putString("link", link);
		share.putString("picture", picture);
		share.putString("name", name);
		share.putString("caption", caption);
		share.putString("description", description);
		synchronized (shares) {
			shares.add(share);
		}
		send(SHARE_SUCCESS);
	}

	/** The shares made so far, oldest first. */
	public List<Bundle> getShares() {
		synchronized (shares) {
			return new ArrayList<Bundle>(shares);
		}
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/** Lines "id|name|picture URL", '#' starts a comment; null when the file can't be read. */
	private static List<Friend> readPeople() {
		List<Friend> people = new ArrayList<Friend>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\\|", -1);
					if (!line.startsWith("#") && fields.length >= 2) {
						String picture = fields.length > 2 && fields[2].trim().length() > 0 ? fields[2].trim() : null;
						people.add(new Friend(fields[0].trim(), fields[1].trim(), picture));
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return people;
	}
}
