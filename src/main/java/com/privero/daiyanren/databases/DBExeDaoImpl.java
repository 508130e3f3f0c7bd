/*
 * Do-nothing base for the three steps DBExeTask runs: query and cursor2Result return null, and
 * finish ignores its arguments.
 */
package com.privero.daiyanren.databases;

import android.database.Cursor;

/**
 * Database query interface implementation
 */
public class DBExeDaoImpl implements DBExeDaoInterface {
	@Override
	public Cursor query(DaoBase mDaoBase) {
		return null;
	}

	@Override
	public Object cursor2Result(DaoBase mDaoBase, Cursor mCursor, boolean isOnRefresh) {
		return null;
	}

	@Override
	public void finish(Object result, boolean isOnRefresh) {
	}
}
