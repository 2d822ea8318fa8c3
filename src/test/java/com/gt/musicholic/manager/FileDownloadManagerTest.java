/*
 * Logs in against StubServer through the application's API manager and sets up the managers a
 * download needs, using an unstarted tab activity. It then downloads song 101, fetches it back
 * through MediaServer, and compares the bytes with the audio the server holds. The listener writes
 * its final status into a one-element array, and the test pumps the main looper until that is set.
 * FileDownloadManager and DBHelper are shut down before and after each test, and the MediaServer
 * after it.
 */
package com.gt.musicholic.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.activity.MusicholicTabActivity;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.player.BaseDecryptionPlayer;
import com.gt.musicholic.player.localserver.MediaServer;
import com.gt.musicholic.player.localserver.MediaServerTest;
import com.gt.musicholic.pojo.api.common.Song;
import com.gt.musicholic.pojo.api.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * A song downloaded from the stand-in of the app's server, then played back through the app's
 * local decrypting server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest {

	private StubServer server;
	/**
	 * One MediaServer per test instance, started only once the download has finished and shut down
	 * in tearDown.
	 */
	private MediaServer mediaServer = new MediaServer();

	@Before
	public void setUp() throws Exception {
		shutdownSingletons();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		mediaServer.shutdown();
		shutdownSingletons();
		server.stop();
	}

	/** The app keeps these in static fields, which outlive a test. */
	private static void shutdownSingletons() {
		if (FileDownloadManager.getInstance() != null) {
			FileDownloadManager.getInstance().shutdown();
		}
		DBHelper.shutdown();
	}

	@Test
	public void downloadedSongIsServedByMediaServerAsTheAudioOfTheServer() throws Exception {
		MusicholicApplication app = (MusicholicApplication)RuntimeEnvironment.getApplication();
		// The same steps as a login screen: keep the session id and number in PropertyBean, then
		// report the login to the application.
		Login login = app.getMusicholicApiManager().parseLoginWithAccount("85291230002", "nightbus");
		app.getPropertyBean().setSid(login.getSid());
		app.getPropertyBean().setMsisdn(login.getMsisdn());
		app.fireLoginSuccess(login);
		// The activity is built but never created; it only serves as the context the managers are
		// initialised with.
		MusicholicTabActivity activity = Robolectric.buildActivity(MusicholicTabActivity.class).get();
		MediaManager.init(activity);
		PlaylistAndBannerManager.init(activity);
		FileDownloadManager.init(activity);
		// A one-element array, because the anonymous listener cannot assign a local variable.
		final int[] result = { 0 };
		FileDownloadManager.getInstance().setFileDownloadManagerListener(new FileDownloadManagerListener() {
			@Override
			public void onSongDownloadStatusChanged(FileDownloadManager manager, lib.gt.download.DownloadTask task, int status) {
				// Progress and other statuses are ignored; only the two final ones end the wait.
				if (status == FDM_STATUS_DOWNLOAD_SUCCESS || status == FDM_STATUS_DOWNLOAD_FAIL) {
					result[0] = status;
				}
			}
		});
		Song song = new Song();
		song.setSongID(101);

		FileDownloadManager.getInstance().downloadSong(song);
		// Up to 600 rounds of idling the main looper and sleeping 50 ms, about 30 s, before the
		// assert reports whatever status arrived.
		for (int i = 0; i < 600 && result[0] == 0; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		// success is only reported for a stored file that passes isValidSongData
		assertEquals(FileDownloadManagerListener.FDM_STATUS_DOWNLOAD_SUCCESS, result[0]);
		// Points the song at the stored AAC file and marks it encrypted, so the URL built for it
		// goes through the decrypting MediaServer.
		song.setMediaFilePath(FileStoreManager.getSongDataPathAac("101"));
		song.setEcryptedFile(true);
		mediaServer.startup();
		// Equal arrays show the stored file decrypts back to exactly the server's audio.
		assertArrayEquals(server.audio(101), MediaServerTest.fetch(BaseDecryptionPlayer.buildUrlForMediaFile(song)));
	}
}
