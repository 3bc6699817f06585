/*
 * Provides one shared SQLite connection to a prebuilt database file. The file is copied from the
 * app's assets when no openable copy exists at the configured path. ensureDatabase should run
 * before the first query, because openDatabase would otherwise create an empty file there, and
 * that file would then pass the existence check. Queries go through the static query method, which
 * reuses the static database field and turns each row into an array of ColumnValue. The
 * SQLiteOpenHelper callbacks do nothing because the schema comes with the copied file.
 */
package com.weldevo.cocprivateswitcher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * If the database does not exist, copy it from the assets.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all static methods; openDatabase replaces it whenever it is null or has been
	 * closed.
	 */
	public static SQLiteDatabase database;
	private final Context context;
	public static String quote = "'";
	public static String separator = ",";

	public DatabaseHelper(Context context) {
		super(context, DatabaseConfig.databaseName, null, 1);
		this.context = context;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 */
	public void ensureDatabase() throws IOException {
		boolean dbExist = databaseExists();

		// Only a file that cannot be opened triggers the copy; an existing file is never
		// overwritten, so a newer asset does not reach a device that already has a copy.
		if (!dbExist) {
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database exists to avoid re-copying the file each time you
	 * open the application.
	 *
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists() {
		SQLiteDatabase checkDb = null;

		try {
			String myPath = DatabaseConfig.databasePath
					+ DatabaseConfig.databaseName;
			// Any SQLiteException while opening is taken to mean the file does not exist yet.
			checkDb = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		// The probe connection is closed at once; only whether opening succeeded matters.
		if (checkDb != null) {
			checkDb.close();
		}

		return checkDb != null;
	}

	/**
	 * Copy the database from the assets.
	 */
	public void copyDatabaseFromAssets() throws IOException {
		InputStream mInput = context.getAssets().open(
				DatabaseConfig.databaseName);
		String outFileName = DatabaseConfig.databasePath
				+ DatabaseConfig.databaseName;
		// FileOutputStream fails if the directory is missing, and it truncates any file already at
		// this path.
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[2048];
		int mLength;
		// Copies in 2048-byte chunks and stops when read returns -1 at the end of the asset.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	/**
	 * Open database.
	 *
	 * @return the open database object
	 * @throws SQLException
	 */
	public static SQLiteDatabase openDatabase() throws SQLException {

		try {

			// Both branches open the same path; a closed connection is replaced by a new object
			// rather than reopened.
			if (database == null) {
				String path = DatabaseConfig.databasePath
						+ DatabaseConfig.databaseName;
				database = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
			} else if (!database.isOpen()) {
				String path = DatabaseConfig.databasePath
						+ DatabaseConfig.databaseName;
				database = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
			}

		} catch (Exception e) {
			// Errors are only logged, so the caller gets null if nothing was ever opened, or the
			// earlier closed object if reopening failed.
			Log.e("DatabaseHelper", "openDataBase() - " + e.toString());
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Execute a database query.
	 *
	 * @param sql
	 *            the query for execute
	 * @return a table (ColumnValue array) with the rows
	 */
	public static ColumnValue[][] query(String sql) {
		// Stays null when the query returns no rows, when the database cannot be opened or when
		// the query throws, so callers must check for null and never receive an empty array.
		ColumnValue[][] result = null;

		if (openDatabase() != null) {

			try {
				Cursor cursor = database.rawQuery(sql, null);

				if (cursor.moveToFirst()) {
					// One outer slot per cursor row; x counts the rows filled so far.
					result = new ColumnValue[cursor.getCount()][];

					int x = 0;

					do {
						String columnNames[] = cursor.getColumnNames();
						ColumnValue row[] = new ColumnValue[columnNames.length];

						for (int i = 0; i < columnNames.length; i++) {
							ColumnValue cv = new ColumnValue();
							cv.columnName = columnNames[i];
							int index = cursor.getColumnIndex(cv.columnName);

							// A column named ImageData, in any letter case, is read as a byte
							// array; every other column is read as a String, so numbers come back
							// as text.
							if (cv.columnName.equalsIgnoreCase("ImageData")) {
								cv.value = cursor.getBlob(index);
							} else {
								cv.value = cursor.getString(index);
							}

							row[i] = cv;
						}

						result[x] = row;
						x++;
					} while (cursor.moveToNext());
				}

				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
