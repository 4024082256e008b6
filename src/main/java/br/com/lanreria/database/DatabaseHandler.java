/*
 * Owns the one SQLite schema that TableContent, TableCourse and TableEnvironment work on; each of
 * those builds its own handler and opens and closes the database on every call. SQLiteOpenHelper
 * calls onCreate when the file is first opened, and onUpgrade or onDowngrade when Config.DBVERSION
 * differs from the version stored on the device. Both version paths reset the login preferences,
 * delete two image caches, drop all five tables and rebuild them through onCreate. As a result,
 * any version change other than 1 to 2 loses every local row.
 */
package br.com.lanreria.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.lanreria.config.Config;
import br.com.lanreria.prefs.PrefEnviroment;
import br.com.lanreria.prefs.PrefUser;
import br.com.lanreria.utils.ImageUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHandler";

	// Database Version
	private static final int DATABASE_VERSION = Config.DBVERSION;

	// Database Name
	private static final String DATABASE_NAME = Config.DBNAME;

	/**
	 * Set only by the Activity constructor; onUpgrade and onDowngrade read it for shared
	 * preferences and for the files directory.
	 */
	private Activity mActivity;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseHandler(Activity ativity) {
		super(ativity, DATABASE_NAME, null, DATABASE_VERSION);
		mActivity = ativity;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDB) {

		UtilLog.LOGI(TAG, "Create tables | version " + DATABASE_VERSION);

		// The User and Section DDL is written inline rather than taken from a table class, so
		// these table names must match the DROP statements in both version handlers.
		sqliteDB.execSQL("CREATE TABLE User(_id INTEGER PRIMARY KEY AUTOINCREMENT, apikey TEXT, email TEXT UNIQUE NOT NULL, firstname TEXT, lastname TEXT, photo TEXT, level INTEGER )");

		sqliteDB.execSQL(TableCourse.CREATE_TABLE_COURSE);

		sqliteDB.execSQL(TableEnvironment.CREATE_TABLE_ENVIRONMET);

		sqliteDB.execSQL("CREATE TABLE Section(_id INTEGER PRIMARY KEY AUTOINCREMENT, dbCourseid INTEGER, dbpublickey TEXT, dbname TEXT, dbdate TEXT, dbactive INTEGER, dborder INTEGER )");

		sqliteDB.execSQL(TableContent.CREATE_TABLE_CONTENT);

	}

	@Override
	public void onDowngrade(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
		UtilLog.LOGI(TAG, "Upgrade database version | old=" + oldVersion + " new=" + newVersion);

		SharedUtils shared = new SharedUtils(this.mActivity);
		shared.saveBooleanToShared(PrefUser.LOGIN, false);
		shared.saveStringToShared(PrefUser.ADMIN_ID, String.valueOf(0));
		shared.saveStringToShared(PrefEnviroment.SELECTED, "");

		ImageUtils img_utils = new ImageUtils();
		// Only the exercise and profile caches are removed here; the YouTube cache folder is left
		// in place.
		img_utils.delete(this.mActivity.getFilesDir().getPath() + Config.POSTER_FOLDER);
		img_utils.delete(this.mActivity.getFilesDir().getPath() + Config.POSTER_FOLDER_PROFILE);

		// IF EXISTS lets each drop succeed even when that table was never created.
		sqliteDB.execSQL("DROP TABLE IF EXISTS User");
		sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableCourse.TABLE_COURSE);
		sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableEnvironment.TABLE_ENVIRONMENT);
		sqliteDB.execSQL("DROP TABLE IF EXISTS Section");
		sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableContent.TABLE_CONTENT);

		// Create tables again
		onCreate(sqliteDB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {

		UtilLog.LOGI(TAG, "Upgrade database version | old=" + oldVersion + " new=" + newVersion);

		// A 1 to 2 step keeps all data and preferences untouched. Any other pair, such as 1 to 3,
		// takes the wipe-and-rebuild branch.
		if (oldVersion == 1 && newVersion == 2) {

		}else {

			SharedUtils shared = new SharedUtils(this.mActivity);
			shared.saveBooleanToShared(PrefUser.LOGIN, false);
			shared.saveStringToShared(PrefUser.ADMIN_ID, String.valueOf(0));
			shared.saveStringToShared(PrefEnviroment.SELECTED, "");

			ImageUtils img_utils = new ImageUtils();
			img_utils.delete(this.mActivity.getFilesDir().getPath() + Config.POSTER_FOLDER);
			img_utils.delete(this.mActivity.getFilesDir().getPath() + Config.POSTER_FOLDER_PROFILE);

			sqliteDB.execSQL("DROP TABLE IF EXISTS User");
			sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableCourse.TABLE_COURSE);
			sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableEnvironment.TABLE_ENVIRONMENT);
			sqliteDB.execSQL("DROP TABLE IF EXISTS Section");
			sqliteDB.execSQL("DROP TABLE IF EXISTS " + TableContent.TABLE_CONTENT);

			// Create tables again
			onCreate(sqliteDB);
		}
	}

	// Get Writable
	public SQLiteDatabase getWritable() {
		// SQLiteOpenHelper opens or creates the file here, running onCreate or onUpgrade first
		// when needed; the table classes close the result after each operation.
		return this.getWritableDatabase();
	}

	// get Readable
	public SQLiteDatabase getReadable() {
		return this.getReadableDatabase();
	}
}
