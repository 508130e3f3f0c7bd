package com.privero.daiyanren.databases;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Database query task, in the asynchronous thread to deal with the data read from the database
 */
public class DBExeTask extends AsyncTask<Object, Object, Cursor> {

	/** Query tool class base class */
	private DaoBase mDaoBase;
	/** Database query tasks implementation */
	private DBExeDaoImpl mDBQueryDaoImpl;
	/** Processing results */
	private Object mResult;
	/** Whether it is a refresh */
	private boolean isOnRefresh = false;

	public boolean isOnRefresh() {
		return isOnRefresh;
	}

	public DBExeTask(boolean isOnRefresh, DaoBase mDaoBase, DBExeDaoImpl mDBQueryDaoImpl) {
		this.isOnRefresh = isOnRefresh;
		this.mDaoBase = mDaoBase;
		this.mDBQueryDaoImpl = mDBQueryDaoImpl;
	}

	@Override
	protected Cursor doInBackground(Object... params) {
		// The cancellation check skips the query when cancel was called before the background work
		// started.
		if (!this.isCancelled() && mDBQueryDaoImpl != null) {
			return mDBQueryDaoImpl.query(mDaoBase);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Cursor result) {
		// The finally block closes the database and calls finish even when conversion throws;
		// mResult then stays null.
		try {
			if (mDBQueryDaoImpl != null) {
				mResult = mDBQueryDaoImpl.cursor2Result(mDaoBase, result, isOnRefresh);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed before finish runs, and both fields are nulled so the cleanup
			// runs only once.
			if (mDaoBase != null) {
				mDaoBase.closeDao();
				mDaoBase = null;
			}
			if (mDBQueryDaoImpl != null) {
				mDBQueryDaoImpl.finish(mResult, isOnRefresh);
				mDBQueryDaoImpl = null;
			}
		}
	}

	@Override
	protected void onCancelled() {
		// Same cleanup as onPostExecute, but conversion never ran here, so finish gets whatever
		// mResult already holds.
		if (mDaoBase != null) {
			mDaoBase.closeDao();
			mDaoBase = null;
		}
		if (mDBQueryDaoImpl != null) {
			mDBQueryDaoImpl.finish(mResult, isOnRefresh);
			mDBQueryDaoImpl = null;
		}
	}
}
