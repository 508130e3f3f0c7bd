/*
 * Logged-in user profile and credentials, stored in and restored from a database row through
 * ModelsHelper. toContentValues writes each field under a column named after the field with a
 * leading underscore and encrypts the password with TripleDES. fromCursor reads the same columns
 * back from the cursor's current row and decrypts the password. copyProperties merges profile data
 * from another instance while keeping this one's credentials and tokens. Writing and reading must
 * use the same column names, because each side looks them up by name.
 */
package com.privero.daiyanren.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.privero.daiyanren.utils.TripleDES;

import java.io.Serializable;

public class UserInfo implements ModelsHelper, Serializable {
    /**
     * Serial id 1 is fixed by hand; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so getters return non-null before any setter or
	 * fromCursor call; fromCursor replaces them with whatever the cursor holds.
	 */
	private String account = "";
    private String password = "";
    /**
     * Defaults to true, so a new user's password is written to the database unless this is turned
     * off first.
     */
    private boolean rememberPassword = true;
    private String token = "";
    private String refreshToken = "";
    private String headPicture = "";
    private String wechatName = "";
    private String wechatNickname = "";
    /**
     * Gender is a string that defaults to "0" and is stored and read back as text.
     */
    private String gender = "0";
    private int age = 0;
    private int provinceId = 0;
    private int cityId = 0;
    private int positionId = 0;
    private String recommandCode = "";
    /**
     * Fan count and audit status have no initializer and start at 0.
     */
    private int fansCount;
    private boolean fansIsVerified = false;
    private int fansAuditStatus;
    private String fansImgUrl = "";
    /**
     * Stays -1 until a login time is set; it is stored and restored as a long.
     */
    private long loginTime = -1L;
    
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getRecommandCode() {
        return recommandCode;
    }

    public void setRecommandCode(String recommandCode) {
        this.recommandCode = recommandCode;
    }

    public String getFansImgUrl() {
        return fansImgUrl;
    }

    public void setFansImgUrl(String fansImgUrl) {
        this.fansImgUrl = fansImgUrl;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isFansIsVerified() {
        return fansIsVerified;
    }

    public void setFansIsVerified(boolean fansIsVerified) {
        this.fansIsVerified = fansIsVerified;
    }

    public int getFansAuditStatus() {
        return fansAuditStatus;
    }

    public void setFansAuditStatus(int fansAuditStatus) {
        this.fansAuditStatus = fansAuditStatus;
    }

    /**
     * Copies the profile fields from user, which must be non-null, but not password,
     * rememberPassword, token, refreshToken or loginTime. Example: if this holds token "a" and
     * user holds token "b" and account "x", afterwards this has account "x" and still has token
     * "a".
     */
    public void copyProperties(UserInfo user) {
        this.account = user.getAccount();
        this.headPicture = user.getHeadPicture();
        this.wechatName = user.getWechatName();
        this.wechatNickname = user.getWechatNickname();
        this.age = user.getAge();
        this.gender = user.getGender();
        this.provinceId = user.getProvinceId();
        this.cityId = user.getCityId();
        this.positionId = user.getPositionId();
        this.recommandCode = user.getRecommandCode();
        this.fansCount = user.getFansCount();
        this.fansAuditStatus = user.getFansAuditStatus();
        this.fansImgUrl = user.getFansImgUrl();
        this.fansIsVerified = user.isFansIsVerified();
    }

	@Override
	public ContentValues toContentValues() {
		// A new ContentValues is built on each call, so the caller owns the result and may change
		// it.
		ContentValues contentValues = new ContentValues();
		contentValues.put("_account", account);
		// The real password is encrypted and written only while rememberPassword is true;
		// otherwise the column gets the result for an empty string, so the password itself is not
		// written.
		if (rememberPassword) {
			contentValues.put("_password", TripleDES.encryptIfNotEmptyStr(password));
		} else {
			contentValues.put("_password", TripleDES.encryptIfNotEmptyStr(""));
		}
		// Booleans go in as Boolean objects, which SQLite keeps as 1 or 0; fromCursor relies on
		// that when it compares with 1.
		contentValues.put("_rememberPassword", rememberPassword);
		contentValues.put("_token", token);
		contentValues.put("_refreshToken", refreshToken);
		contentValues.put("_headPicture", headPicture);
		contentValues.put("_wechatName", wechatName);
		contentValues.put("_wechatNickname", wechatNickname);
		contentValues.put("_gender", gender);
		contentValues.put("_age", age);
		contentValues.put("_provinceId", provinceId);
		contentValues.put("_cityId", cityId);
		contentValues.put("_positionId", positionId);
		contentValues.put("_recommandCode", recommandCode);
		contentValues.put("_fansCount", fansCount);
		contentValues.put("_fansIsVerified", fansIsVerified);
		contentValues.put("_fansAuditStatus", fansAuditStatus);
		contentValues.put("_fansImgUrl", fansImgUrl);
		contentValues.put("_loginTime", loginTime);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor leaves every field unchanged. Otherwise the cursor must already be on a
		// row, for example after moveToFirst, and its projection must include each column read
		// below.
		if (null != cursor) {
			account = cursor.getString(cursor.getColumnIndex("_account"));
			// Decrypts the stored password; if rememberPassword was false when the row was
			// written, this gives whatever the empty-string value decrypts to, not the earlier
			// password.
			password = TripleDES.decryptIfNotEmptyStr(cursor.getString(cursor.getColumnIndex("_password")));
			// Only a stored 1 gives true; 0 or any other integer gives false.
			rememberPassword = (1 == cursor.getInt(cursor.getColumnIndex("_rememberPassword")));
			token = cursor.getString(cursor.getColumnIndex("_token"));
			refreshToken = cursor.getString(cursor.getColumnIndex("_refreshToken"));
			headPicture = cursor.getString(cursor.getColumnIndex("_headPicture"));
			wechatName = cursor.getString(cursor.getColumnIndex("_wechatName"));
			wechatNickname = cursor.getString(cursor.getColumnIndex("_wechatNickname"));
			gender = cursor.getString(cursor.getColumnIndex("_gender"));
			age = cursor.getInt(cursor.getColumnIndex("_age"));
			provinceId = cursor.getInt(cursor.getColumnIndex("_provinceId"));
			cityId = cursor.getInt(cursor.getColumnIndex("_cityId"));
			positionId = cursor.getInt(cursor.getColumnIndex("_positionId"));
			recommandCode = cursor.getString(cursor.getColumnIndex("_recommandCode"));
			fansCount = cursor.getInt(cursor.getColumnIndex("_fansCount"));
			fansIsVerified = (1 == cursor.getInt(cursor.getColumnIndex("_fansIsVerified")));
			fansAuditStatus = cursor.getInt(cursor.getColumnIndex("_fansAuditStatus"));
			fansImgUrl = cursor.getString(cursor.getColumnIndex("_fansImgUrl"));
			// Read as a long to match the long put in toContentValues, so a value such as -1 comes
			// back intact.
			loginTime = cursor.getLong(cursor.getColumnIndex("_loginTime"));
		}
	}
}
