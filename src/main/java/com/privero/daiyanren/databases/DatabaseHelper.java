package com.privero.daiyanren.databases;

/**
 * Database helper class
 * 
 */
public interface DatabaseHelper {
	/**
	 * Database implements this; its close releases the SQLiteDatabase and its helper.
	 */
	public void close();
}
