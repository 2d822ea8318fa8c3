package com.gt.musicholic;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import lib.gt.util.IOUtil;

/**
 * The host's storage for the tests (robolectric.properties): the app as it is, on an external
 * storage folder whose path holds no '_' (the player sends ':' as '_' to its local server, which
 * turns every '_' back), emptied before each test. Robolectric's own folders hold '_'.
 */
public class TestMusicholicApplication extends MusicholicApplication {

	private static final Path STORAGE = Paths.get(System.getProperty("java.io.tmpdir"), "musicholic-sd-" + ProcessHandle.current().pid());

	@Override
	public void onCreate() {
		IOUtil.remove(STORAGE.toFile());
		new File(STORAGE.toFile(), ".").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		super.onCreate();
	}
}
