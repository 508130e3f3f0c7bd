/*
 * Reads and writes typed values in one private SharedPreferences file shared by every instance, so
 * any instance sees what another saved. Each save opens an editor, writes one key and commits
 * synchronously before returning, and each getter returns the given default when the key is
 * absent.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private static final String NAME = "daiyanren";

	private SharedPreferences mPreferences;

	public SharedPreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * A key stored under another type makes a getter throw ClassCastException rather than return
	 * the default.
	 */
	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
