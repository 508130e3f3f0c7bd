package com.privero.daiyanren.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database class with database operations method
 * 
 */
public class Database implements com.privero.daiyanren.databases.DatabaseHelper {
	
	/** The database version */
	private static final int DB_VERSION = 1;
	/** The name of a database */
	private static String DB_NAME = "Daiyanren.db";
	
	/**
	 * getWritableDatabase runs onCreate or onUpgrade here, on the calling thread, before any
	 * query.
	 */
	public Database(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		
		mSqliteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/** Assist class */
	private DatabaseHelper mDatabaseHelper = null;
	/** SQLite database classes */
	private SQLiteDatabase mSqliteDatabase = null;

	public SQLiteDatabase getSqliteDatabase() {
		return mSqliteDatabase;
	}

	@Override
	public void close() {
		try {
			if (mSqliteDatabase != null) {
				// The database is closed before its helper; any exception is only printed.
				mSqliteDatabase.close();
			}
			if (mDatabaseHelper != null) {
				mDatabaseHelper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DatabaseHelper
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * DatabaseHelper constructor
		 * @param context
		 */
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			 // Runs only when the database file does not exist yet, and creates all three tables.
			 db.execSQL(TableLibrary.TableUserInfo.SQL_CREATETABLE.toString());
			 // Administrative Division
			 db.execSQL(TableLibrary.TableProvinceInfo.SQL_CREATETABLE.toString());
			 db.execSQL(TableLibrary.TableCityInfo.SQL_CREATETABLE.toString());
		}

		/**
		 * Drops and recreates the user table when the version changes
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only user_info is dropped and rebuilt, so stored accounts are lost while province
			// and city rows remain.
			db.execSQL("drop table if exists user_info");
			db.execSQL(TableLibrary.TableUserInfo.SQL_CREATETABLE.toString());// 创建表
		}

	}
}
