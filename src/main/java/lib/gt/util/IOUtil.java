/*
 * Static helpers for closing streams, creating, deleting and listing files and folders, and
 * reading or writing small amounts of data. Each catches its own exceptions, prints them, and
 * reports success or failure through its return value.
 */
package lib.gt.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers. None of them throws: a failure is printed and told by the return value.
 */
public class IOUtil {

	/**
	 * A null stream is ignored, and an exception from close is only printed.
	 */
	public static void closeIOStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isExistFile(String path) {
		// Also true for a folder at that path.
		return path != null && new File(path).exists();
	}

	/**
	 * Creates the folder, or the empty file with its parent folders. An existing one is kept,
	 * unless isReplace asks to remove it first. True when it exists afterwards.
	 */
	public static boolean createFile(String path, boolean isDirectory, boolean isReplace) {
		File file = new File(path);
		if (isReplace) {
			// Deletes recursively, so a folder at path is removed with everything in it.
			remove(file);
		}
		try {
			if (isDirectory) {
				file.mkdirs();
			} else if (!file.exists()) {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports what is on disk afterwards, not whether this call created it.
		return file.exists();
	}

	public static void remove(String path) {
		if (path != null) {
			remove(new File(path));
		}
	}

	/**
	 * Deletes the file, or the folder with all that it holds.
	 */
	public static void remove(File file) {
		// listFiles gives null for a plain file, which ends the recursion; folders are emptied
		// first because File.delete removes only empty folders.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				remove(child);
			}
		}
		file.delete();
	}

	/**
	 * The entries of a folder, only its files when isFileOnly; null when it is no folder.
	 */
	public static File[] listFilesByDirectory(String directory, boolean isFileOnly) {
		// listFiles gives null when the path is no folder or cannot be read.
		File[] files = new File(directory).listFiles();
		if (files == null || !isFileOnly) {
			return files;
		}
		List<File> list = new ArrayList<File>();
		for (File file : files) {
			if (file.isFile()) {
				list.add(file);
			}
		}
		// Files keep the order listFiles returned them in.
		return list.toArray(new File[list.size()]);
	}

	/**
	 * The folders in a folder; null when it is no folder.
	 */
	public static File[] listFoldersByDirectory(String directory) {
		File[] files = new File(directory).listFiles();
		if (files == null) {
			return null;
		}
		List<File> list = new ArrayList<File>();
		for (File file : files) {
			if (file.isDirectory()) {
				list.add(file);
			}
		}
		return list.toArray(new File[list.size()]);
	}

	/**
	 * Fills buffer from the start of the file; returns the number of bytes read, -1 on failure.
	 */
	public static int readSomeDataFromFile(String path, byte[] buffer) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int count = 0;
			int read;
			// A read may return fewer bytes than asked, so the loop continues until the buffer is
			// full or the file ends; a 10-byte file read into a 4096-byte buffer returns 10.
			while (count < buffer.length && (read = in.read(buffer, count, buffer.length - count)) > 0) {
				count += read;
			}
			// An empty file returns 0, not -1.
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeIOStream(in);
		}
	}

	/**
	 * Writes the text as UTF-8 in place of the file's content, creating its parent folders.
	 */
	public static boolean writeStringToFile(String text, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// FileOutputStream truncates an existing file, so the text replaces its content.
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeIOStream(out);
		}
	}
}
