/*
 * Opens an SQLite database for the app, creating it from a raw resource of SQL statements. Callers
 * set the name, version and resource id, then call setupDatabase and use getDatabase. The version
 * is SQLite's own stored version number. A mismatch goes to handleVersionNotMatch, which
 * subclasses may override to migrate; otherwise the file is deleted and rebuilt from the schema.
 */
package lib.gt.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.tools.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an application database by name, creating it from a raw resource that holds its schema
 * (SQL statements separated by ';'). The version is kept in the database file itself.
 */
public class DirectDBHandler {

	private static final String TAG = "DirectDBHandler";
	private Context context;
	private String dbName;
	/**
	 * Compared with the number stored in the database file; createDatabase writes it there.
	 */
	private int dbVersion;
	private int dbRawResourceId;
	private SQLiteDatabase database;

	public DirectDBHandler(Context context) {
		this.context = context;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setDbVersion(int dbVersion) {
		this.dbVersion = dbVersion;
	}

	public void setDbRawResourceId(int dbRawResourceId) {
		this.dbRawResourceId = dbRawResourceId;
	}

	/**
	 * Opens the database in context.getDatabasePath(dbName), creating it from the raw schema when
	 * the file does not exist. When the stored version differs from dbVersion and
	 * handleVersionNotMatch does not handle it, the database is created again from the schema.
	 */
	public void setupDatabase() {
		File file = context.getDatabasePath(dbName);
		if (!file.exists()) {
			createDatabase(file);
			return;
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		int oldVersion = database.getVersion();
		if (oldVersion != dbVersion) {
			Log.i(TAG, "setupDatabase>>>" + dbName + " version " + oldVersion + " -> " + dbVersion);
			if (handleVersionNotMatch(oldVersion, dbVersion)) {
				database.setVersion(dbVersion);
			} else {
				// Closed before deleteDatabase removes the file, and the rebuild from the schema
				// discards all stored rows.
				database.close();
				context.deleteDatabase(dbName);
				createDatabase(file);
			}
		}
	}

	/**
	 * Called by setupDatabase, with the database open, when the stored version differs from the
	 * set one. Returns true when the database has been brought to the new version; false makes
	 * setupDatabase create it again from the schema.
	 */
	protected boolean handleVersionNotMatch(int oldVersion, int newVersion) {
		return false;
	}

	private void createDatabase(File file) {
		// The databases folder may not exist yet on a first run.
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Schema and version are committed together; if a statement throws, endTransaction rolls
		// back without setTransactionSuccessful, so the version is not stored either.
		database.beginTransaction();
		try {
			// Splits on every ';', including any inside quoted text; blank pieces, such as the one
			// after the last ';', are skipped.
			for (String sql : readSchema().split(";")) {
				if (sql.trim().length() > 0) {
					database.execSQL(sql);
				}
			}
			database.setVersion(dbVersion);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private String readSchema() {
		// The whole resource is read and decoded as UTF-8 before any statement runs.
		InputStream in = context.getResources().openRawResource(dbRawResourceId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Rethrown unchecked, so setupDatabase fails with a RuntimeException.
			throw new RuntimeException("cannot read the schema of " + dbName, e);
		} finally {
			IOUtil.closeIOStream(in);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		// Needs a prior setupDatabase, since database is null before it.
		database.close();
	}
}
