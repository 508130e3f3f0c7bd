package com.privero.daiyanren.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privero.daiyanren.utils.LogMgr;

/**
 * Base class for database tools
 */
public abstract class DaoBase {

	/** Database class */
	protected Database mDatabase;

	/**
	 * DaoBase constructor
	 * @param context
	 */
	public DaoBase(Context context) {
		// Building any DAO opens a writable database at once, so closeDao must be called to
		// release it.
		mDatabase = new Database(context);
		LogMgr.showLog("database open --> " + mDatabase.hashCode());
	}

	/**
	 * Query all rows of the table
	 */
	public abstract Cursor queryAll();

	/**
	 * Close database
	 */
	public void closeDao() {
		// Logs the same hash code as the open message, so opens and closes can be paired in the
		// log.
		if (mDatabase != null) {
			mDatabase.close();
			LogMgr.showLog("database close --> " + mDatabase.hashCode());
		}
	}

	/**
	 * Insert a row, resolving conflicts with the given algorithm
	 */
	protected long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		return mDatabase.getSqliteDatabase().insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
	}

	/**
	 * Run a raw SQL query without arguments
	 */
	protected Cursor rawQuery(String sql) {
		// No selection arguments are passed, so sql must hold no ? placeholders.
		return mDatabase.getSqliteDatabase().rawQuery(sql, null);
	}
}
