/*
 * Tests DirectDBHandler through a subclass that builds a database from the raw musicholic resource
 * under a given name and version. The subclass counts each version mismatch and answers it with a
 * preset choice. One test compiles every SQL statement from SQLConstants and from DBHelper's
 * source text against the new schema, and checks the columns each cursor builder reads. The other
 * tests reopen a file at the same or a new version to see whether its rows survive.
 */
package lib.gt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortafen.musicholic.R;
import com.gt.musicholic.db.SQLConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectDBHandlerTest {

	private static final String DB_HELPER = "src/main/java/com/gt/musicholic/db/DBHelper.java";

	private static class Handler extends DirectDBHandler {
		int mismatches = 0;
		boolean handles;

		Handler(String name, int version, boolean handles) {
			super(RuntimeEnvironment.getApplication());
			this.handles = handles;
			setDbName(name);
			setDbVersion(version);
			setDbRawResourceId(R.raw.musicholic);
			// setupDatabase comes last, once the name, version and resource are set.
			setupDatabase();
		}

		@Override
		protected boolean handleVersionNotMatch(int oldVersion, int newVersion) {
			mismatches++;
			return handles;
		}
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	private static Set<String> columns(SQLiteDatabase db, String table) {
		Set<String> names = new HashSet<String>();
		Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return names;
	}

	@Test
	public void schemaHoldsEveryTableAndColumnThatTheSqlNames() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new Handler("schema.db", 4, false).getDatabase();
		assertEquals(context.getDatabasePath("schema.db").getPath(), db.getPath());

		// Every statement of SQLConstants and DBHelper compiles, so its tables and columns exist.
		// Concatenated literals are joined first, so each statement is read whole.
		String source = new String(Files.readAllBytes(new File(DB_HELPER).toPath()), "UTF-8").replaceAll("\"\\s*\\+\\s*\"", "");
		List<String> sql = new ArrayList<String>();
		for (Field field : SQLConstants.class.getFields()) {
			sql.add((String) field.get(null));
		}
		// Only lowercase literals that start with select, insert, update or delete followed by a
		// space are taken.
		Matcher literal = Pattern.compile("\"((?:select|insert|update|delete) [^\"]*)\"").matcher(source);
		while (literal.find()) {
			sql.add(literal.group(1));
		}
		// This floor keeps the test from passing when the regex finds nothing; checked > 10 below
		// does the same for the builders.
		assertTrue(sql.size() > 100);
		for (String statement : sql) {
			// compileStatement fails on a missing table or column, so compiling without running is
			// enough to check the schema.
			db.compileStatement(statement).close();
		}

		// Columns read by each build...FromCursor exist in the table its callers select from.
		Matcher builder = Pattern.compile("private \\w+ (build\\w+FromCursor)\\(Cursor cursor\\) \\{(.*?)\n\\s*\\}", Pattern.DOTALL).matcher(source);
		// Each builder's body runs up to the first closing brace on a line of its own, and its
		// columns are the names passed as FromCursor(cursor, "name"). Each call site is checked
		// against the last "select * from" table written before it. For example, a call after
		// "select * from song_usage" has its columns checked against song_usage.
		int checked = 0;
		while (builder.find()) {
			Set<String> read = new HashSet<String>();
			Matcher column = Pattern.compile("FromCursor\\(cursor,\\s*\"(\\w+)\"\\)").matcher(builder.group(2));
			while (column.find()) {
				read.add(column.group(1));
			}
			Matcher call = Pattern.compile("\\b" + builder.group(1) + "\\(cursor\\);").matcher(source);
			while (call.find()) {
				Matcher from = Pattern.compile("select \\* from (\\w+)").matcher(source.substring(0, call.start()));
				String table = null;
				while (from.find()) {
					table = from.group(1);
				}
				assertTrue(table + " lacks some of " + read, columns(db, table).containsAll(read));
				checked++;
			}
		}
		assertTrue(checked > 10);
	}

	@Test
	public void reopeningKeepsTheData() {
		Handler first = new Handler("reopen.db", 4, false);
		first.getDatabase().execSQL("insert into song_usage (song_id,count,update_time) values(7,2,'now')");
		first.closeDatabase();

		Handler second = new Handler("reopen.db", 4, false);
		assertEquals(1, count(second.getDatabase(), "song_usage"));
		assertEquals(0, second.mismatches);
	}

	@Test
	public void anUnhandledVersionChangeRecreatesTheDatabase() {
		Handler first = new Handler("unhandled.db", 3, false);
		first.getDatabase().execSQL("insert into song_usage (song_id,count,update_time) values(7,2,'now')");
		first.closeDatabase();

		Handler second = new Handler("unhandled.db", 4, false);
		assertEquals(1, second.mismatches);
		assertEquals(0, count(second.getDatabase(), "song_usage"));
		assertEquals(4, second.getDatabase().getVersion());
	}

	@Test
	public void aHandledVersionChangeKeepsTheDataAndRecordsTheVersion() {
		Handler first = new Handler("handled.db", 3, false);
		first.getDatabase().execSQL("insert into song_usage (song_id,count,update_time) values(7,2,'now')");
		first.closeDatabase();

		Handler second = new Handler("handled.db", 4, true);
		assertEquals(1, second.mismatches);
		assertEquals(1, count(second.getDatabase(), "song_usage"));
		assertEquals(4, second.getDatabase().getVersion());
	}
}
