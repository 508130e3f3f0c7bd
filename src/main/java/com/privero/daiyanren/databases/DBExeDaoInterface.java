package com.privero.daiyanren.databases;

import android.database.Cursor;

/**
 * Database query  interface
 */
public interface DBExeDaoInterface {
	/**
	 * Querying database
	 * @param mDaoBase
	 */
	Cursor query(DaoBase mDaoBase);

	/**
	 * Processing the query results
	 * @param mDaoBase
	 * @param mCursor
	 * @param isOnRefresh  Whether it is a refresh
	 */
	Object cursor2Result(DaoBase mDaoBase, Cursor mCursor, boolean isOnRefresh);

	/**
	 * Time-consuming operation after the completion of work processing, such as interface refresh
	 * @param result  Results
	 * @param isOnRefresh  Whether it is a refresh
	 */
	void finish(Object result, boolean isOnRefresh);
}
