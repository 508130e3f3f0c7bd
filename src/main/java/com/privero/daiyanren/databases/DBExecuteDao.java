package com.privero.daiyanren.databases;

/**
 * Database query tasks, in order to avoid blocking the main thread, read data into asynchronous processing
 */
public class DBExecuteDao {
	/** Database query tasks implementation */
	private DBExeDaoImpl mDBQueryDaoImpl;

	/**
	 * DBExecuteDao constructor
	 * @param mDBQueryDaoImpl
	 */
	public DBExecuteDao(DBExeDaoImpl mDBQueryDaoImpl) {
		this.mDBQueryDaoImpl = mDBQueryDaoImpl;
	}

	/**
	 * Start the database query thread
	 * @param isOnRefresh  Whether it is a refresh
	 * @param mDaoBase  Database query tool class base class
	 */
	public DBExeTask queryData(boolean isOnRefresh, DaoBase mDaoBase) {
		// Each call starts a new task that shares this one implementation instance; the caller can
		// keep the returned task to cancel it.
		DBExeTask mDBExeTask = new DBExeTask(isOnRefresh, mDaoBase, mDBQueryDaoImpl);
		mDBExeTask.execute();
		return mDBExeTask;
	}

}
