/*
 * Helpers for creating paths under the app's cache folder and for reading, deleting and copying
 * files. Reads and copies share the private copy loop, and every stream they open is closed
 * through IOUtil.closeIOStream in a finally block. Errors are caught and printed, so a caller
 * learns of a failure only through a null from readFile or a target file that is missing.
 */
package com.common.tools.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lib.gt.util.IOUtil;

/**
 * Cache files and folder copies. None of them throws: a failure is printed.
 */
public class FileUtil {

	/**
	 * The absolute path of the file name (which may hold folders, e.g. "a/b.xml") in the app's
	 * cache folder; its parent folders are created, the file itself is not.
	 */
	public static String createCacheFile(String name, Context context) {
		File file = new File(context.getCacheDir(), name);
		// Creating the parent folders lets a caller open the returned path for writing at once,
		// even when the name holds folders.
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * The file's content as UTF-8 text, or null when it cannot be read.
	 */
	public static String readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The text is decoded only after the whole file is buffered, so a multibyte character
			// that straddles two reads stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtil.closeIOStream(in);
		}
	}

	public static void deleteFile(String path) {
		IOUtil.remove(path);
	}

	/**
	 * Deletes the file, or the folder with all that it holds.
	 */
	public static void deleteFile(File file) {
		IOUtil.remove(file);
	}

	/**
	 * Copies what the folder holds, folders too, into the destination folder, which is created
	 * when missing; files there of the same name are replaced.
	 */
	public static void copyFloder(File source, File destination) {
		// The destination is created before the source is listed, so an empty or unreadable source
		// still leaves an empty destination folder.
		destination.mkdirs();
		File[] children = source.listFiles();
		// listFiles gives null when source is not a folder or cannot be read; then nothing is
		// copied.
		if (children == null) {
			return;
		}
		for (File child : children) {
			File target = new File(destination, child.getName());
			if (child.isDirectory()) {
				copyFloder(child, target);
			} else {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(child);
					out = new FileOutputStream(target);
					copy(in, out);
				} catch (Exception e) {
					// A file that fails is skipped, and the loop goes on with the remaining
					// children.
					e.printStackTrace();
				} finally {
					IOUtil.closeIOStream(in);
					IOUtil.closeIOStream(out);
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int read;
		// read blocks until at least one byte is there, so the loop ends only at end of stream,
		// when read returns -1.
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}
}
