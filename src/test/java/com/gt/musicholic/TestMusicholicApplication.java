/*
 * Runs the real MusicholicApplication with an external storage folder per JVM and default proxy
 * properties. On terminate it shuts down the app's managers and threads and clears singletons that
 * Robolectric would otherwise carry into the next test. onCreate prepares the folder and
 * properties before super.onCreate, so the app starts with them in place. onTerminate stops the
 * managers first, then waits for BackendManager's worker, then clears the static instances, and
 * only then calls super.
 */
package com.gt.musicholic;

import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.factory.UIFactory;
import com.gt.musicholic.manager.BackendManager;
import com.gt.musicholic.manager.FileDownloadManager;
import com.gt.musicholic.manager.MediaManager;
import com.gt.musicholic.manager.PlayerManager;
import com.gt.musicholic.manager.PlaylistAndBannerManager;
import com.gt.musicholic.manager.SettingManager;
import com.gt.musicholic.manager.SongLogManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import lib.gt.util.IOUtil;

/**
 * The host's process for the tests and the start (robolectric.properties): the app as it is, each
 * test in a process of its own. Robolectric keeps static fields from one test to the next, so
 * onTerminate ends what the process would take with it. The external storage folder's path holds
 * no '_' (the player sends ':' as '_' to its local server, which turns every '_' back; Robolectric's
 * own folders hold '_'), and it is emptied before each test. The operator proxy setting never
 * points at its fixed address here: tests set it to the replacement server.
 */
public class TestMusicholicApplication extends MusicholicApplication {

	/**
	 * Named by the JVM's pid, so JVMs running at once never share a folder.
	 */
	private static final Path STORAGE = Paths.get(System.getProperty("java.io.tmpdir"), "musicholic-sd-" + ProcessHandle.current().pid());

	@Override
	public void onCreate() {
		// Each property keeps a value passed to the JVM and falls back to these defaults only when
		// unset.
		System.setProperty("musicholic.proxy.host", System.getProperty("musicholic.proxy.host", "127.0.0.1"));
		System.setProperty("musicholic.proxy.port", System.getProperty("musicholic.proxy.port", "9"));
		IOUtil.remove(STORAGE.toFile());
		// Removing and then recreating the folder leaves it empty, whatever an earlier test wrote.
		new File(STORAGE.toFile(), ".").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		if (FileDownloadManager.getInstance() != null) {
			FileDownloadManager.getInstance().shutdown();
		}
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().shutdown();
		}
		// BackendManager is shut down here only when SongLogManager also exists; otherwise only
		// the thread search below reaches its worker.
		if (BackendManager.getInstance() != null && SongLogManager.getInstance() != null) {
			BackendManager.getInstance().shutdown();
		}
		if (SongLogManager.getInstance() != null) {
			SongLogManager.getInstance().shutdown();
		}
		MediaManager.shutdown();
		DBHelper.shutdown();
		UIFactory.shutdown();
		// BackendManager's worker ends only after its sleep and one more pass: wake it and wait.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : thread.getStackTrace()) {
				if (e.getClassName().equals(BackendManager.class.getName())) {
					thread.interrupt();
					try {
						thread.join(10000);
					} catch (InterruptedException ie) {
						// Keeps the interrupt flag set instead of dropping it; the break then
						// leaves this thread's frames.
						Thread.currentThread().interrupt();
					}
					break;
				}
			}
		}
		// Cleared so the next test's process builds these managers afresh.
		ReflectionHelpers.setStaticField(PlaylistAndBannerManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
		super.onTerminate();
	}
}
