/*
 * Shows up to four banner images in a ViewPager, each loaded into an ItemImageView from an image
 * URL and a cached file under BANNER_FILE_DIR. notifyDataUpdated reads the URLs from the
 * "banners.sp" preferences. It then deletes every cached banner file on a worker thread and,
 * through mHandler, calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the
 * pager rebuilds every page and each image is fetched again. Tapping a page opens the action URL
 * stored in the same preferences, and after release getCount reports zero.
 */
package com.gt.musicholic.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;
import com.gt.musicholic.Constants;
import com.gt.musicholic.item.ItemImageView;
import com.gt.musicholic.util.ImageCache;

import java.io.File;

import lib.gt.util.IOUtil;

public class BannerPagerAdapter extends PagerAdapter {
	
	private static final String TAG = BannerPagerAdapter.class.getSimpleName();
	private static final String BANNER_FILE_DIR = Constants.PATH_LOCAL_IMAGE_LIBRARY + "Banner/";
	
	/**
	 * Index i holds the URL for page i; entries stay null until notifyDataUpdated fills them.
	 */
	private String[] mBannerUrls = new String[4];
	/**
	 * Cached file names, which also serve as the preference keys for the URLs in
	 * notifyDataUpdated.
	 */
	private String[] mBannerFileNames = new String[] {"banner1.png", "banner2.png", "banner3.png", "banner4.png"};
	/**
	 * Preference keys for the link each page opens when tapped, matched to pages by index.
	 */
	private String[] mBannerActionKeys = new String[] {"banner1_action", "banner2_action", "banner3_action", "banner4_action"};
	
	private Context mContext;
	
	public BannerPagerAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// Four pages while the arrays exist; after release the array is null and the pager sees
		// zero pages.
		return mBannerUrls != null ? mBannerUrls.length : 0;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		Log.e(TAG, "container >>>>> " + container);
		final Context context = mContext;
		ItemImageView imageView = new ItemImageView(context);
		imageView.setValidateImageSize(1024);
		imageView.setDefaultDrawableRes(R.drawable.banner);
		// Guards against calls after release and against out-of-range positions; in those cases
		// the view shows only the default banner drawable.
		if (mBannerUrls != null && mBannerFileNames != null && position >= 0 && position < mBannerUrls.length) {
			String url = mBannerUrls[position];
			imageView.setFileName(url, BANNER_FILE_DIR + mBannerFileNames[position], 100);
			imageView.loadImageFromFileName();
		}
		// The view must be added to the pager's ViewGroup here, and destroyItem removes it again.
		if (container != null && container instanceof ViewGroup) {
			((ViewGroup) container).addView(imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action URL is read when the page is tapped, not when it is built, so a link
				// changed in preferences takes effect without rebuilding the page.
				SharedPreferences sp = context.getSharedPreferences("banners.sp", Context.MODE_PRIVATE);
				String actionUrl = sp.getString(mBannerActionKeys[position], null);
				if (actionUrl != null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(actionUrl));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (container instanceof ViewGroup) {
			((ViewGroup) container).removeView((View) object);
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	@Override
	public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, which is what reloads the banner images.
        return POSITION_NONE;
    }
	
	public void notifyDataUpdated() {
		Log.e(TAG, "notifyDataUpdated");
		if (mContext != null && mBannerUrls != null) {
			SharedPreferences sp = mContext.getSharedPreferences("banners.sp", Context.MODE_PRIVATE);
			mBannerUrls[0] = sp.getString(mBannerFileNames[0], null);
			mBannerUrls[1] = sp.getString(mBannerFileNames[1], null);
			mBannerUrls[2] = sp.getString(mBannerFileNames[2], null);
			mBannerUrls[3] = sp.getString(mBannerFileNames[3], null);
			// The URLs are stored before the files are deleted, so the rebuilt pages load from the
			// new URLs instead of showing old cached images.
			deleteBannerFilesInThread();
		}
	}
	
	/*****************************************************************************************
	 * Delete all cached Banner Files, then refresh the pager
	 ******************************************************************************************/
	
	private final Handler mHandler = new Handler() {
		// Runs on the thread whose Looper the Handler was created with, so the refresh posted from
		// the worker thread reaches the adapter there.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		};
	};
	
	private void deleteBannerFilesInThread() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File dir = new File(BANNER_FILE_DIR);
				// The directory is created if it is missing; list() can still return null on an
				// I/O error, hence the null check below.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String[] bannerFiles = dir.list();
				if (bannerFiles != null) {
					for (String fName : bannerFiles) {
						IOUtil.remove(new File(BANNER_FILE_DIR, fName));
					}
				}
				// Posted only after every file is deleted, so the pager is not refreshed while old
				// files remain.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	public void release() {
		ImageCache imageCache = ImageCache.getInstance(mContext);
		String bannerFileName = null;
		// Removes each banner's bitmap from ImageCache by its file path before the names are
		// dropped; the arrays must still be set, so release runs once.
		for (int i = 0; i< 4; i++) {
			bannerFileName = BANNER_FILE_DIR + mBannerFileNames[i];
			imageCache.removeBitmap(bannerFileName);
			mBannerFileNames[i] = null;
			mBannerUrls[i] = null;
		}
		mBannerFileNames = null;
		mBannerUrls = null;
		mContext = null;
	}
}
