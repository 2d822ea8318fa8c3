/*
 * Stateless static helpers: a device id with fallbacks, the app's top activity, null-or-blank
 * checks, screen size and density math, showing and hiding the keyboard, a large-screen check and
 * m:ss time text. Each method takes everything it needs as arguments.
 */
package com.gt.musicholic.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.tools.log.Log;
import com.gt.musicholic.activity.login.SplashLoginActivity;

import java.util.List;
import java.util.UUID;

/**
 * Static helpers for the device, the screen and text.
 */
public final class CommonUtil {
	private static final String TAG = "CommonUtil";

	/**
	 * The device id: the IMEI where the app may read it, else ANDROID_ID, else an id derived from
	 * the build, so it is never null and stays the same on one device.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId can throw a SecurityException when the phone-state permission is
				// missing; the catch logs it, and the code falls through to ANDROID_ID.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.w(TAG, "getIMEI>>>" + e.toString());
		}
		if (isNull(id)) {
			// isNull also counts blank text as missing, so each fallback covers an empty id as
			// well as a null one.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (isNull(id)) {
			// nameUUIDFromBytes builds a type-3 UUID from an MD5 hash of the fingerprint, so the
			// same build always yields the same id.
			id = UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
		}
		return id;
	}

	/**
	 * The class of the top activity of this app's most recent task that the splash does not top;
	 * null when there is none.
	 */
	public static String getTopActivityClassName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Tasks come most recent first, so the first match is the newest task of this app
			// whose top is not the splash.
			List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(Integer.MAX_VALUE);
			if (taskInfos != null) {
				for (ActivityManager.RunningTaskInfo info : taskInfos) {
					ComponentName top = info.topActivity;
					if (top != null && top.getPackageName().equals(context.getPackageName())
							&& !top.getClassName().equals(SplashLoginActivity.class.getName())) {
						return top.getClassName();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getTopActivityClassName>>>" + e.toString());
		}
		return null;
	}

	/**
	 * True for null and for a string that is empty once trimmed.
	 */
	public static boolean isNull(Object o) {
		// Only strings are checked for blank text; any other non-null object, an empty list for
		// example, counts as present.
		return o == null || (o instanceof String && ((String) o).trim().length() == 0);
	}

	public static String trim(String text) {
		return Utility.trim(text);
	}

	public static float dip2px(Context context, float dip) {
		// Density is 1.0 at 160 dpi, so 10 dip on a screen of density 2.0 gives 20.0 px; the
		// result is not rounded.
		return dip * context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int computePercentOfScreenWidth(Context context, int percent) {
		// Multiplying before dividing keeps integer division from losing the fraction early: 1080
		// * 33 / 100 gives 356.
		return getScreenWidth(context) * percent / 100;
	}

	public static int computePercentOfScreenHeight(Context context, int percent) {
		return getScreenHeight(context) * percent / 100;
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * A large or extra-large screen.
	 */
	public static boolean isPad(Context context) {
		// The mask keeps only the size bits of screenLayout, and the size constants rise from
		// small to xlarge, so >= LARGE covers large and xlarge.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Milliseconds as m:ss, e.g. 65000 gives "1:05".
	 */
	public static String transformTimeFormat(long timeInMs) {
		long seconds = timeInMs / 1000;
		long s = seconds % 60;
		// Minutes are not capped at 60: 3725000 ms gives "62:05"; only the seconds get a leading
		// zero.
		return (seconds / 60) + ":" + (s < 10 ? "0" : "") + s;
	}
}
