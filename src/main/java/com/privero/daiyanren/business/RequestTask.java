/*
 * Base AsyncTask for server calls. Subclasses fetch in doInBackground, and onPostExecute routes
 * the result. A null result goes to noResponse, a parsed CommonResult with a non-null error starts
 * token recovery instead of callback, and anything else goes to callback. finish follows in every
 * case, and also on cancel. Two static flags, shared by all tasks, record how far recovery has
 * progressed between successive failing requests.
 */
package com.privero.daiyanren.business;

import android.content.Context;
import android.os.AsyncTask;

import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.login.LoginUtil;
import com.privero.daiyanren.login.result.AccessTokenResult;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;

public abstract class RequestTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Recovery stages: with both flags false, an error tries the refresh token and sets
	 * ACCESSTOKEN_VALID. A further error then tries username and password and sets
	 * REFRESHTOKEN_VALID. A third error logs out and clears both flags. A successful token fetch
	 * resets the flags.
	 */
	protected static boolean ACCESSTOKEN_VALID = false;
	protected static boolean REFRESHTOKEN_VALID = false;

	/**
	 * Timeouts in milliseconds, 15 seconds each, used by subclasses when they build their HTTP
	 * parameters.
	 */
	protected final int timeoutConnection = 15000;
	protected final int timeoutSocket = 15000;

	protected Context context;
	protected String mRequestURL;

	/**
	 * Passed unchanged to every CallbackDao method; this class never assigns it.
	 */
	protected boolean mOnRefresh;

	protected boolean mDone = false;
	protected CallbackDao mCallbackDao;

	public boolean isOnRefresh() {
		return mOnRefresh;
	}

	/**
	 * Reads the token from the logged-in user with no null check, so a missing user throws here.
	 */
	protected String getToken() {
		UserInfo userInfo = LoginUtil.getLoginUserInfo(context);
		return userInfo.getToken();
	}

	@Override
	protected abstract Object doInBackground(Object... params);

	@Override
	protected void onPostExecute(Object result) {
		try {
			if (result != null) {
				CommonResult commonResult = JsonUtils.parseToJavaBean(result,
						CommonResult.class);
				// On this branch the caller's callback and noResponse are skipped; it receives
				// only finish while the token is being renewed.
				if (commonResult.getError() != null) {
					if (REFRESHTOKEN_VALID) {
						// 重新获取Token均失败，退出登录
						ACCESSTOKEN_VALID = false;
						REFRESHTOKEN_VALID = false;
						LoginUtil.logout(context);
					} else {
						if (ACCESSTOKEN_VALID) {
							// 通过用户名、密码获取AccessToken
							REFRESHTOKEN_VALID = true;
							getTokenByUserInfo();
						} else {
							// 通过Refresh_token获取AccessToken
							ACCESSTOKEN_VALID = true;
							getTokenByRefreshToken();
						}
					}
				} else {
					if (mCallbackDao != null) {
						mCallbackDao.callback(result, mOnRefresh);
					}
				}
			} else {
				if (mCallbackDao != null) {
					mCallbackDao.noResponse(mOnRefresh);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when parsing threw, so the caller is always told the request ended.
			if (mCallbackDao != null) {
				mCallbackDao.finish(mOnRefresh);
			}
		}
	}

	// 通过用户信息获取Token
	private void getTokenByUserInfo() {
		// The user object is captured as final, so the callback updates and saves that same
		// instance.
		final UserInfo user = LoginUtil.getLoginUserInfo(context);

		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void finish(boolean onRefresh) {
			}

			@Override
			public void callback(Object result, boolean onRefresh) {

				// Both stages are cleared, so the next error starts again from the refresh-token
				// attempt.
				ACCESSTOKEN_VALID = REFRESHTOKEN_VALID = false;
				AccessTokenResult tokenResult = JsonUtils.parseToJavaBean(
						result, AccessTokenResult.class);
				// 保存Token
				user.setToken(tokenResult.getAccess_token());
				user.setRefreshToken(tokenResult.getRefresh_token());
				DaoTableUserInfo dao = new DaoTableUserInfo(context);
				dao.updateLoginUserInfo(user);
				dao.closeDao();
				// 重新登录
				LoginUtil.login(context);
			}

			@Override
			public void noResponse(boolean onRefresh) {
			}
		});
		// Uses the stored account and password to request a new token pair through RequestDao as a
		// GET.
		requestDao.requestDataByGet(context, RequestData.getAccessToken(
				user.getAccount(), user.getPassword()), false);
	}

	// 通过RefreshToken获取Token
	private void getTokenByRefreshToken() {
		final UserInfo user = LoginUtil.getLoginUserInfo(context);
		RequestDao requestDao = new RequestDao(new CallbackDao() {

			@Override
			public void finish(boolean onRefresh) {
			}

			@Override
			public void callback(Object result, boolean onRefresh) {
				// Only ACCESSTOKEN_VALID needs clearing, because this path runs only while
				// REFRESHTOKEN_VALID is false; the stored refresh token is kept.
				ACCESSTOKEN_VALID = false;
				AccessTokenResult tokenResult = JsonUtils.parseToJavaBean(
						result, AccessTokenResult.class);
				// 保存Token
				user.setToken(tokenResult.getAccess_token());
				DaoTableUserInfo dao = new DaoTableUserInfo(context);
				dao.updateLoginUserInfo(user);
				dao.closeDao();
				// 重新登录
				LoginUtil.login(context);
			}

			@Override
			public void noResponse(boolean onRefresh) {
			}
		});
		requestDao.requestDataByGet(context, RequestData
				.getAccessTokenByRefreshToken(user.getRefreshToken()), false);
	}

	@Override
	protected void onCancelled() {

		if (mCallbackDao != null) {
			mCallbackDao.finish(mOnRefresh);
		}
	}

	/**
	 * Picks the separator by checking for "?"; for example, "/list?pageIndex=1" becomes
	 * "/list?pageIndex=1&access_token=T", while "/list" becomes "/list?access_token=T".
	 */
	protected String addTokenToRequest(String requestUrl) {
		String requestUrlTemp = requestUrl;
		if (requestUrl.contains("?")) {
			requestUrlTemp += "&";
		} else {
			requestUrlTemp += "?";
		}
		requestUrlTemp += "access_token=" + getToken();
		return requestUrlTemp;
	}

}
