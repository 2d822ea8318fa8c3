/*
 * Keeps decoded bitmaps in memory keyed by file path and fetches image URLs into those files in
 * the background. getBitmap serves a bitmap from the LRU cache, or decodes the file, optionally
 * downsampled, and caches it. fetch lets one background task per path download the file while
 * later callers for the same path join its listener list. When the file exists, every listener
 * collected so far is called on the main thread, and getBitmap can then read the file. The pending
 * map is the only state shared between callers and worker threads.
 */
package com.gt.musicholic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.common.tools.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmaps decoded from image files, kept in memory by file path, and the background fetch that
 * saves an image URL into its file.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private static ImageCache instance = null;

	/** Decoded bitmaps by file path, limited to an eighth of the heap. */
	private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are measured in bytes, so the cap of maxMemory()/8 is a byte budget; for
			// example, a 1000x1000 ARGB_8888 bitmap counts 4,000,000 bytes against it.
			return value.getByteCount();
		}
	};
	/** Listeners of the fetches under way by file path, so one file is fetched once at a time. */
	private final HashMap<String, List<OnImageLoadedListener>> pending = new HashMap<String, List<OnImageLoadedListener>>();
	/**
	 * Two worker threads, so at most two downloads run at once and further fetches wait in the
	 * executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper, so listener callbacks posted here run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnImageLoadedListener {
		/** Called on the main thread once the file is there. */
		void onImageLoaded(String path);
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * The bitmap of the file, decoded at most maxSize pixels on its longer side when maxSize > 0;
	 * null when the file is missing or is no image.
	 */
	public Bitmap getBitmap(String path, int maxSize) {
		// The key is the path alone, so whichever maxSize first decoded a path is the bitmap that
		// later calls get, whatever size they ask for.
		Bitmap bitmap = bitmaps.get(path);
		if (bitmap == null && new File(path).isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (maxSize > 0) {
				// A bounds-only pass fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Doubles the sample size until the longer side fits; for a 3000x2000 file with
				// maxSize 800, 3000 and 1500 are too large and 750 fits, so inSampleSize ends at 4
				// and the decode is about 750x500.
				while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
					options.inSampleSize *= 2;
				}
			}
			bitmap = BitmapFactory.decodeFile(path, options);
			// A failed decode is not cached, so a later call tries the file again.
			if (bitmap != null) {
				bitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Drops the cached bitmap, so the next getBitmap decodes the file from disk again.
	 */
	public void removeBitmap(String path) {
		if (path != null) {
			bitmaps.remove(path);
		}
	}

	/**
	 * Fetches url into the file at path in the background, then tells the listener on the main
	 * thread. A failed fetch leaves no file and tells nobody.
	 */
	public void fetch(final String url, final String path, OnImageLoadedListener listener) {
		// The first caller for a path creates its listener list and schedules the work; callers
		// that arrive while it runs only add their listener and return.
		synchronized (pending) {
			List<OnImageLoadedListener> listeners = pending.get(path);
			if (listeners != null) {
				listeners.add(listener);
				return;
			}
			listeners = new ArrayList<OnImageLoadedListener>();
			listeners.add(listener);
			pending.put(path, listeners);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A file already on disk counts as saved, and no download is made.
				final boolean saved = new File(path).isFile() || download(url, path);
				final List<OnImageLoadedListener> listeners;
				synchronized (pending) {
					// The entry is removed under the lock before anyone is notified, so no
					// listener can be added after this point, and a later fetch for the same path
					// starts a new task.
					listeners = pending.remove(path);
				}
				if (saved) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnImageLoadedListener l : listeners) {
								l.onImageLoaded(path);
							}
						}
					});
				}
			}
		});
	}

	/** Saves through a temporary file, so a broken fetch never leaves a partial image. */
	private boolean download(String url, String path) {
		File file = new File(path);
		// The temporary file sits next to the target, so the final step is a rename within one
		// folder.
		File tmp = new File(path + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 15 seconds to connect and up to 30 seconds between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				// Only 200 is accepted here; any other code, 2xx ones included, ends the fetch as
				// failed.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "download>>>" + url + " answered " + conn.getResponseCode());
					return false;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// The image appears under its real name only through this rename, and the rename's
			// result becomes the fetch's result.
			return tmp.renameTo(file);
		} catch (Exception e) {
			Log.e(TAG, "download>>>" + url + ": " + e);
			// Removes whatever part of the temporary file was written before the exception.
			tmp.delete();
			return false;
		}
	}
}
