/*
 * Runs with a plain Application, so none of the app's start-up code runs, and checks the packaged
 * resources directly. It checks that every resolvable R id names its own entry and type, the
 * default and zh strings and the create-playlist dialog, that the terms files are in the assets,
 * and the order of the memory limit options.
 */
package com.gt.musicholic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortafen.musicholic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * The packaged resources: ids as R.java gives them, strings and layouts in English and Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private View inflateCreatePlaylistDialog() {
		return LayoutInflater.from(context()).inflate(R.layout.dialog_playtoo_create_playlist, null);
	}

	@Test
	public void everyPackagedResourceHasTheIdOfR() throws Exception {
		Resources res = context().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Only int fields are checked; R.styleable is skipped because its ints are
				// attribute indexes, not resource ids.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				String name;
				try {
					name = res.getResourceEntryName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue; // R.java names resources the code no longer uses
				}
				// The entry name must equal the field name, and the type name the nested class;
				// for example, R.string.tab_library resolves to entry tab_library of type string.
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getName(), name);
				assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(field.getInt(null)));
				found++;
			}
		}
		// The lower bound stops the test from passing when almost no ids resolve.
		assertTrue("only " + found + " resources packaged", found > 300);
	}

	@Test
	public void stringsAndLayoutsAreEnglishByDefault() {
		assertEquals("Library", context().getString(R.string.tab_library));
		// The arguments 3 and "Mine" fill the format placeholders of the string.
		assertEquals("Add 3 songs to the playlist \"Mine\"?",
				context().getString(R.string.playlist_add_songs_to_playlist, 3, "Mine"));
		View dialog = inflateCreatePlaylistDialog();
		assertEquals("Create", ((TextView) dialog.findViewById(R.id.dialog_playtoo_create_playlist_create)).getText().toString());
		assertEquals("Name the playlist", ((EditText) dialog.findViewById(R.id.dialog_playtoo_create_playlist_input_name)).getHint().toString());
	}

	@Test
	@Config(qualifiers = "zh")
	public void stringsAndLayoutsAreChineseInChinese() {
		assertEquals("音樂庫", context().getString(R.string.tab_library));
		assertEquals("將3首歌曲加入播放清單「Mine」？",
				context().getString(R.string.playlist_add_songs_to_playlist, 3, "Mine"));
		View dialog = inflateCreatePlaylistDialog();
		assertEquals("建立", ((TextView) dialog.findViewById(R.id.dialog_playtoo_create_playlist_create)).getText().toString());
		assertEquals("為播放清單命名", ((EditText) dialog.findViewById(R.id.dialog_playtoo_create_playlist_input_name)).getHint().toString());
	}

	@Test
	public void termsAreInTheAssetsInBothLanguages() throws Exception {
		for (String name : new String[] {"TC1_en.txt", "TC1_b5.txt"}) {
			InputStream in = context().getAssets().open(name);
			// Each asset only has to open and give at least one byte on its first read.
			assertTrue(name, in.read(new byte[64]) > 0);
			in.close();
		}
	}

	@Test
	public void memoryLimitsAreUnlimitedFirstThenSongCounts() {
		String[] options = context().getResources().getStringArray(R.array.memory_settings_list_array);
		// The first option must be the unlimited label; each of the others must parse as a
		// positive int, and a non-number throws.
		assertEquals(context().getString(R.string.memory_settings_unlimited_songs), options[0]);
		for (int i = 1; i < options.length; i++) {
			assertTrue(options[i], Integer.parseInt(options[i]) > 0);
		}
	}
}
