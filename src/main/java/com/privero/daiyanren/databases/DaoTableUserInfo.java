package com.privero.daiyanren.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.MD5;
import com.privero.daiyanren.utils.TimeUtil;
import com.privero.daiyanren.utils.TripleDES;

import java.util.ArrayList;

/**
 * DaoTableUserInfo Login user table operation class, the user logged on basic
 * data stored in this table
 * 
 */
public class DaoTableUserInfo extends DaoBase {
	/** Application context */
	private Context mContext;

	/**
	 * DaoTableUserInfo constructor
	 * 
	 * @param context
	 */
	public DaoTableUserInfo(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Cursor queryAll() {
		return null;
	}

	/**
	 * Add a user login information in the database, unique account number
	 * 
	 * @param mUserInfo
	 */
	public void addAccount(UserInfo mUserInfo) {
		// Does not check for an existing account; the update methods call it only after
		// accountExist is false.
		ContentValues values = mUserInfo.toContentValues();
		values.put("_loginTime", TimeUtil.getTimestampMS(mContext));
		mDatabase.getSqliteDatabase().insert("user_info", "_id", values);
	}

	/**
	 * Update the login current login user information
	 * 
	 * @param mUserInfo
	 */
	public void updateLoginUserInfo(UserInfo mUserInfo) {
		// When the account exists, every column and the login time are rewritten; otherwise a new
		// row is inserted.
		if (accountExist(mUserInfo.getAccount())) {
			ContentValues values = mUserInfo.toContentValues();
			values.put("_loginTime", TimeUtil.getTimestampMS(mContext));
			String whereClause = "_account = ?";
			String[] whereArgs = { mUserInfo.getAccount() };
			mDatabase.getSqliteDatabase().update("user_info", values, whereClause, whereArgs);
		} else {
			addAccount(mUserInfo);
		}
	}

	/**
	 * Update the login time of the account, or add the account if it does not exist
	 * 
	 * @param mUserInfo
	 */
	public void modifyLatestLoginUserInfo(UserInfo mUserInfo) {
		// For an existing account only the login time changes and other stored fields stay. For a
		// new account the full row is inserted.
		if (accountExist(mUserInfo.getAccount())) {
			ContentValues values = new ContentValues();
			values.put("_loginTime", TimeUtil.getTimestampMS(mContext));
			String whereClause = "_account = ?";
			String[] whereArgs = { mUserInfo.getAccount() };
			mDatabase.getSqliteDatabase().update("user_info", values, whereClause, whereArgs);
		} else {
			addAccount(mUserInfo);
		}
	}

	/**
	 * Detection account number has been used.
	 * 
	 * @param account
	 */
	public boolean accountExist(String account) {
		Cursor mCursor = mDatabase.getSqliteDatabase().rawQuery(
				"select count(_account) from user_info where _account = ?", new String[] { String.valueOf(account) });
		int count = 0;
		// count() yields one row. Only exactly one match counts as existing, so two rows for one
		// account return false.
		while (mCursor != null && mCursor.moveToNext()) {
			count = mCursor.getInt(0);
		}
		mCursor.close();
		return 1 == count ? true : false;
	}

	/**
	 * Query recently logged in user information
	 * 
	 */
	public UserInfo queryLatestLoginUserInfo() {
		// Returns an empty UserInfo, never null, when the table has no rows.
		Cursor mCursor = mDatabase.getSqliteDatabase().rawQuery("select * from user_info order by _loginTime desc limit 1", null);
		UserInfo mUserInfo = new UserInfo();
		while (mCursor != null && mCursor.moveToNext()) {
			mUserInfo.fromCursor(mCursor);
		}
		mCursor.close();
		return mUserInfo;
	}

	/**
	 * Acquiring multiple login user account number in order of login time
	 * 
	 */
	public ArrayList<UserInfo> queryAccountsOrderByLoginTime() {
		Cursor cursor = mDatabase.getSqliteDatabase().rawQuery("select * from user_info order by _loginTime desc", null);
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		while (cursor != null && cursor.moveToNext()) {
			UserInfo userInfo = new UserInfo();
			userInfo.fromCursor(cursor);
			list.add(userInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Acquisition password based on user name
	 * 
	 */
	public String queryPasswordByAccount(String account) {
		String sql = "select _password from user_info where _account = ?";
		Cursor cursor = mDatabase.getSqliteDatabase().rawQuery(sql, new String[] { String.valueOf(account) });
		// Stays empty when no row matches. Otherwise it holds the stored value passed through
		// TripleDES.decryptIfNotEmptyStr.
		String password = "";
		while (cursor != null && cursor.moveToNext()) {
			password = cursor.getString(cursor.getColumnIndex("_password"));
			password = TripleDES.decryptIfNotEmptyStr(password);
		}
		cursor.close();
		return password;
	}

	/**
	 * Remember the password according to the user name modification
	 * 
	 */
	public void modifyIsRmbPasswordByAccount(String account, boolean isRmbPassword) {
		if (accountExist(account)) {
			ContentValues values = new ContentValues();
			// The boolean is stored as 1 or 0. An unknown account is left untouched.
			values.put("_rememberPassword", isRmbPassword);
			String whereClause = "_account = ?";
			String[] whereArgs = { account };
			mDatabase.getSqliteDatabase().update("user_info", values, whereClause, whereArgs);
		}
	}

	/**
	 * Update password according to the username
	 * 
	 * @param userName
	 * @param password
	 */
	public void modifyPasswordByAccount(String userName, String password) {
		if (accountExist(userName)) {
			String sql = "update user_info set _password = ? where _account = ?";
			// Writes MD5.MD5Encode of the given password, encrypted as toContentValues does, and
			// only for an existing account.
			mDatabase.getSqliteDatabase().execSQL(sql, new Object[] { TripleDES.encryptIfNotEmptyStr(MD5.MD5Encode(password)), String.valueOf(userName) });
		}
	}

	/**
	 * Delete the login user by user name
	 * 
	 */
	public void deleteLoginUserByUserName(String userName) {
		String sql = "delete from user_info where _account = ?";
		mDatabase.getSqliteDatabase().execSQL(sql, new Object[] { String.valueOf(userName) });
	}

	/**
	 * Login exit operation, reset the token information
	 * 
	 */
	public void logOut(UserInfo info) {
		// Clears the remember flag and both tokens but keeps the account row. Saving also
		// refreshes its login time.
		info.setRememberPassword(false);
		info.setToken(null);
		info.setRefreshToken(null);
		updateLoginUserInfo(info);
	}

}
