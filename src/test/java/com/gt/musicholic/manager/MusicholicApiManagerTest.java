/*
 * Calls MusicholicApiManager directly against StubServer, using the application that Robolectric
 * provides. The tests cover the start-up checks, the free trial, login and its content key,
 * search, album listing and session expiry. Calls that need a session go through logIn, which
 * stores the session id and number in PropertyBean. Calls that need the server's configured URLs
 * first load the configuration into PropertyBean. DBHelper is shut down before each test and the
 * server is stopped after it.
 */
package com.gt.musicholic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.pojo.api.browse.SongsListByAlbum;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.login.CheckIsIphoneCslUserResult;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.util.CommonUtil;
import com.gt.musicholic.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The app's calls, made as the app makes them, against the stand-in of its server.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicholicApiManagerTest {

	private StubServer server;
	private MusicholicApplication app;
	private MusicholicApiManager api;

	@Before
	public void setUp() throws Exception {
		// the app keeps it in a static field, which outlives a test
		DBHelper.shutdown();
		server = StubServer.start();
		app = (MusicholicApplication)RuntimeEnvironment.getApplication();
		api = app.getMusicholicApiManager();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startCallsFindAnUnpaidDeviceAndHandOutTheConfiguration() {
		// The server accepts a device token upload even with empty strings.
		assertTrue(api.uploadDeviceToken("", ""));
		// With the server's default settings, the network is reported as external.
		assertFalse(api.checkNetworkWhetherInternal().isInternalNetwork());

		CheckIsIphoneCslUserResult result = api.checkIsIphoneCslUser(false);
		assertFalse(result.isHasNonApplePlan());
		assertFalse(result.isHasApplePlanFreeTrial());
		// Loads the server's configuration into PropertyBean; the search URL comes as a template
		// with a keyword placeholder.
		app.getPropertyBean().readFromVector(result.getConfiguration().getProperties());
		assertTrue(app.getPropertyBean().getProperty("URL_API_fulltextSearchSong").contains("%%keyword%%"));
	}

	@Test
	public void internalNetworkCheckGoesThroughTheAppsProxySetting() {
		server.setInternalNetwork(true);
		// The server is switched to report an internal network first, so the app answers true.
		assertTrue(api.checkNetworkWhetherInternal().isInternalNetwork());
		// the operator proxy of PropertyBean, which the app uses on an internal network
		assertNotNull(api.checkIsIphoneCslUser(true));
	}

	@Test
	public void freeTrialStartsWhenRegisteredAndEndsAfterItsDays() {
		loadConfiguration();
		// Before registering, a free-trial login is refused.
		assertFalse(api.parseLoginWithFreeTrial().isSuccess());
		assertEquals("success", api.registFreePlan().getStatus());
		assertTrue(api.checkIsIphoneCslUser(false).isHasApplePlanFreeTrial());
		assertTrue(api.parseLoginWithFreeTrial().isSuccess());

		// Ages this device's trial, which the server keys by IMEI, one day past its length.
		server.ageTrial(CommonUtil.getIMEI(app), StubServer.TRIAL_DAYS + 1);

		assertTrue(api.checkIsIphoneCslUser(false).isApplePlanFreeTrialExpired());
		assertFalse(api.parseLoginWithFreeTrial().isSuccess());
	}

	@Test
	public void loginWithTheRightPasswordHandsOutTheContentKey() {
		Login login = logIn("85291230001", "tide2012");

		assertTrue(login.isSuccess());
		assertEquals("85291230001", login.getMsisdn());
		assertNotNull(login.getEncryptedKeyParity());
		// The content key is decrypted with the RSA data from the reply; it must be 16 lowercase
		// hex characters, and the key is the failure message so a mismatch shows it.
		String key = Utility.judgeAndFetchEncryptedKey(login.getRsa(), login.getEncryptedKey());
		assertTrue(key, key.matches("[0-9a-f]{16}"));
		// a password with a character that the query string would otherwise split at
		assertTrue(logIn("85291230004", "rock&roll").isSuccess());
		// neither the session nor the password reaches the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Every captured log message is checked for the session id and for part of the second
			// password.
			assertFalse(item.msg, item.msg.contains(login.getSid()) || item.msg.contains("rock"));
		}
	}

	@Test
	public void loginWithAWrongPasswordGetsTheErrorReply() {
		Login login = api.parseLoginWithAccount("85291230001", "wrong");

		assertFalse(login.isSuccess());
		// The error code arrives as the string "101".
		assertEquals("101", login.getErrorCode());
		assertNotNull(login.getErrorMessage());
	}

	@Test
	public void keywordSearchFindsTheMatchingSongs() {
		logIn("85291230002", "nightbus");

		assertEquals(List.of(101), ids(api.searchSongsByKeyword("tide", 0, 10)));
		// A search with no match gives an empty list, not an error.
		assertEquals(List.of(), ids(api.searchSongsByKeyword("no such song", 0, 10)));
	}

	@Test
	public void findsTheSongsOfAnAlbum() {
		logIn("85291230002", "nightbus");

		SongsListByAlbum album = api.findSongsByAlbum(10, 0, 10);

		assertEquals("Morning Tide", album.getAlbumNameMlEn());
		// The songs come back in the server's album order, 101 then 102.
		assertEquals(List.of(101, 102), ids(album));
	}

	@Test
	public void expiredSessionGetsErrorElevenAndTheAppIsTold() {
		logIn("85291230002", "nightbus");
		server.expireSessions();

		// The expired session is reported as error 11 on the reply itself.
		assertEquals(11, api.searchSongsByKeyword("tide", 0, 10).getErrorCodeInt());
		List<String> broadcasts = new ArrayList<String>();
		// Robolectric's shadow keeps every broadcast the application sent, so the expiry broadcast
		// can be looked for by its action.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			broadcasts.add(intent.getAction());
		}
		assertTrue(broadcasts.contains("com.gt.musicholic.session_expire"));
	}

	private void loadConfiguration() {
		// Needed before calls whose URLs come from the server's configuration, such as the
		// free-trial ones.
		app.getPropertyBean().readFromVector(api.checkIsIphoneCslUser(false).getConfiguration().getProperties());
	}

	/** Logs in as LoginWithAccountActivity does, up to keeping the session. */
	private Login logIn(String account, String password) {
		Login login = api.parseLoginWithAccount(account, password);
		app.getPropertyBean().setSid(login.getSid());
		app.getPropertyBean().setMsisdn(login.getMsisdn());
		return login;
	}

	private static List<Integer> ids(SongsListByAlbum list) {
		List<Integer> ids = new ArrayList<Integer>();
		// A reply without songs gives an empty list, so a search with no match compares equal to
		// List.of().
		if (list.getSongs() != null) {
			for (Song song : list.getSongs()) {
				ids.add(song.getSongID());
			}
		}
		return ids;
	}
}
