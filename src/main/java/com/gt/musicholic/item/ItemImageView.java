/*
 * An ImageView that shows a bitmap from a local file through ImageCache and, when the file is
 * missing, asks ImageCache to fetch it from a URL, with the result coming back through
 * onImageLoaded. Callers set the URL and file with setFileName, optionally the default drawable
 * and the size limit, and then call loadImageFromFileName. The current filePath ties every delayed
 * fetch and every callback to the file requested last, so a recycled view ignores stale results.
 */
package com.gt.musicholic.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gt.musicholic.Constants;
import com.gt.musicholic.util.ImageCache;

/**
 * An image kept in a local file and fetched from its URL when the file is not there yet.
 */
public class ItemImageView extends ImageView implements ImageCache.OnImageLoadedListener {
	/**
	 * Shared by all instances; it runs the delayed fetch on the main thread.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private String url = null;
	private String filePath = null;
	private int fetchDelay = 0;
	private int defaultDrawableRes = 0;
	private int validateImageSize = 0;

	public ItemImageView(Context context) {
		super(context);
	}

	public ItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileName(String url, String fileName) {
		setFileName(url, fileName, 0);
	}

	/**
	 * A relative fileName lies under Constants.PATH_LOCAL_IMAGE_LIBRARY. The fetch starts fetchDelay
	 * ms after loadImageFromFileName, and not at all if the view was given another file meanwhile
	 * (a list row recycled while scrolling).
	 */
	public void setFileName(String url, String fileName, int fetchDelay) {
		this.url = url;
		// A path starting with "/" is kept as it is; "a.jpg" becomes
		// Constants.PATH_LOCAL_IMAGE_LIBRARY + "a.jpg".
		this.filePath = (fileName == null || fileName.startsWith("/")) ? fileName
				: Constants.PATH_LOCAL_IMAGE_LIBRARY + fileName;
		this.fetchDelay = fetchDelay;
	}

	public void setDefaultDrawableRes(int resId) {
		this.defaultDrawableRes = resId;
	}

	/**
	 * Images larger than size pixels on their longer side are decoded subsampled; 0 keeps them
	 * whole.
	 */
	public void setValidateImageSize(int size) {
		this.validateImageSize = size;
	}

	/** Shows the default drawable (nothing without one) and lets go of the bitmap. */
	public void loadDefaultDrawable() {
		if (defaultDrawableRes != 0) {
			setImageResource(defaultDrawableRes);
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * Shows the file if it is there; else shows the default drawable, if any, while the URL is
	 * fetched into the file, and then the file.
	 */
	public void loadImageFromFileName() {
		// Copied into a final local so that the delayed runnable can compare it with filePath when
		// it runs.
		final String path = filePath;
		if (path == null) {
			loadDefaultDrawable();
			return;
		}
		final ImageCache imageCache = ImageCache.getInstance(getContext());
		Bitmap bitmap = imageCache.getBitmap(path, validateImageSize);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			// Without a default drawable, the previous image stays visible until the new one
			// loads.
			if (defaultDrawableRes != 0) {
				setImageResource(defaultDrawableRes);
			}
			final String fetchUrl = url;
			if (fetchUrl != null) {
				MAIN_HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skips the fetch if setFileName gave the view another file during the
						// delay.
						if (path.equals(filePath)) {
							imageCache.fetch(fetchUrl, path, ItemImageView.this);
						}
					}
				}, fetchDelay);
			}
		}
	}

	@Override
	public void onImageLoaded(String path) {
		// Ignores callbacks for files this view no longer shows, then reads the bitmap again
		// through the cache.
		if (path.equals(filePath)) {
			Bitmap bitmap = ImageCache.getInstance(getContext()).getBitmap(path, validateImageSize);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}
	}
}
