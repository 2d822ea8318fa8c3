/*
 * Inflates each file in src/main/res/layout into a throwaway FrameLayout parent on a plain
 * activity with the app theme, looks each id up in R.layout by reflection, and collects every
 * failure so that one assertion lists them all.
 */
package com.gt.musicholic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dortafen.musicholic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of res/layout inflates, with the app's custom views, on a screen of the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.app_style);
		List<String> failed = new ArrayList<String>();
		// The path is relative to the working directory the tests run in.
		for (String file : new File("src/main/res/layout").list()) {
			String name = file.replace(".xml", "");
			try {
				int id = R.layout.class.getField(name).getInt(null);
				// The parent only supplies layout params; with attachToRoot false nothing is added
				// to it.
				LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
			} catch (Exception e) {
				// A missing R field or an inflation error is recorded and the loop goes on.
				failed.add(name + ": " + e);
			}
		}
		// Comparing against an empty list makes a failure print every failed layout with its
		// exception.
		assertEquals(new ArrayList<String>(), failed);
	}
}
