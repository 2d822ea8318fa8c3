/*
 * Runs the app on the host under Robolectric with native graphics and prints where it ends up. It
 * starts StubServer and builds SplashLoginActivity. It then keeps taking whatever screen
 * AppRunner.follow reports until that returns null, so screen ends as the last one opened. After
 * settling, it prints that screen's class and texts and any dialog's texts, and draws its decor
 * view into a PNG. The server is stopped in finally, so a failure at any step still frees it.
 */
package com.gt.musicholic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gt.musicholic.activity.login.SplashLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start (README): the host's part only. Starts the replacement server, launches the app's
 * launcher as a phone would, opens each screen it starts until the app settles, then prints the
 * screen reached with its texts and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Activity screen = Robolectric.buildActivity(SplashLoginActivity.class).setup().get();
			// Each pass waits up to 8000 ms for a next screen; a null ends the walk and keeps the
			// last one reached.
			for (Activity next; (next = AppRunner.follow(8000)) != null;) {
				screen = next;
			}
			AppRunner.settle(1000);
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.println("Texts: " + AppRunner.texts(screen.getWindow().getDecorView()));
			Dialog dialog = AppRunner.dialog();
			if (dialog != null) {
				System.out.println("Dialog: " + AppRunner.texts(dialog.getWindow().getDecorView()));
			}
			View view = screen.getWindow().getDecorView();
			// Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero
			// width or height, which an unlaid view reports.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			// Creates target first, so the stream can open when the folder does not exist yet.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
