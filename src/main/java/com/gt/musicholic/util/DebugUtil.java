/*
 * Holds static debugging helpers. printArray logs each element of an array. The two menu-key hooks
 * call importDatabase or exportDatabase when the MENU key arrives. copyFile streams one file into
 * another in 1 KB chunks. Both hooks return false, so the caller still handles the key event
 * itself.
 */
package com.gt.musicholic.util;

import android.content.Context;
import android.view.KeyEvent;

import com.common.tools.log.Log;
import com.dortafen.musicholic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DebugUtil {
	public static void printArray(Object[] objs) {
		// Returns early when CommonUtil.isNull reports the array as null, so nothing is logged.
		if (CommonUtil.isNull(objs))	return;
		
		for (Object o : objs) {
			// Logs each element's toString at debug level under the DebugUtil tag.
			Log.d(TAG, o.toString());
		}
	}
	
	public static boolean importDatabaseByClickMenuKey(Context context, int keyCode, KeyEvent event) {
		// Other key codes are ignored.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			importDatabase(context);
		}
		
		// Always false, so the key event is not marked as consumed.
		return false;
	}
	
	public static void importDatabase(Context context) {
	}
	
	public static boolean exportDatabaseByClickMenuKey(Context context, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			exportDatabase(context);
		}
		
		return false;
	}
	
	private static void showDebugOptionDialog(Context context) {
	}
	
	public static void exportDatabase(Context context) {
	}
	
	/**
	 * Copy file from source to dist.
	 * 
	 * @param src     : the file need to be copy.
	 * @param dist	  : the destination file.
	 */
	private static void copyFile(File src, File dist) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// If the source does not exist, nothing is opened and the destination is not created.
			if (src.exists()) {
				inputStream = new FileInputStream(src);
				outputStream = new FileOutputStream(dist);
				byte[] data = new byte[1024];
				int count = 0;
				// Copies until read returns -1 at end of file. count limits each write to the
				// bytes actually read.
				while ((count = inputStream.read(data)) > 0) {
					outputStream.write(data, 0, count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, whether or not the copy threw.
			try {
				if (inputStream != null)	inputStream.close();
				if (outputStream != null)	outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void debugDatabases(Context context, int keyCode, KeyEvent event) {
	}
	
	private static final String TAG = "DebugUtil";
	/**
	 * Derived from R's package, e.g. com.dortafen.musicholic gives
	 * "/data/data/com.dortafen.musicholic/databases/".
	 */
	private static final String DATABASE_PATH = "/data/data/"+R.class.getPackage().getName()+"/databases/";
	private static long mLastPressTimeRecord = -1;
}
