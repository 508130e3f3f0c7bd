/*
 * Gets the latest logged-in user from the local user table, logs that user out, and sends the
 * app-wide login or logout broadcast. Each method opens its own DAO and closes it before
 * returning.
 */
package com.privero.daiyanren.login;

import android.content.Context;
import android.content.Intent;

import com.privero.daiyanren.base.BaseInterface;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.models.UserInfo;

public class LoginUtil {

	/**
	 * 最近登录的用户，没有时为空的 UserInfo
	 */
	public static UserInfo getLoginUserInfo(Context context) {
		DaoTableUserInfo dao = new DaoTableUserInfo(context);
		UserInfo user = dao.queryLatestLoginUserInfo();
		// The DAO is closed right after the single query. A caller must not reuse it.
		dao.closeDao();
		return user;
	}

	/**
	 * 通知各页面重新进入主页
	 */
	public static void login(Context context) {
		sendBroadcast(context, BaseInterface.TYPE_LOGIN);
	}

	/**
	 * 清除 Token 后通知各页面回到登录页
	 */
	public static void logout(Context context) {
		DaoTableUserInfo dao = new DaoTableUserInfo(context);
		// The same DAO looks up the latest user and logs that user out before the broadcast goes
		// out, so receivers see a logged-out state.
		dao.logOut(dao.queryLatestLoginUserInfo());
		dao.closeDao();
		sendBroadcast(context, BaseInterface.TYPE_LOGOUT);
	}

	/**
	 * Every broadcast uses the one action ACTION_DYR. Receivers tell login from logout by the
	 * KEY_TYPE extra.
	 */
	private static void sendBroadcast(Context context, int type) {
		Intent intent = new Intent(BaseInterface.ACTION_DYR);
		intent.putExtra(BaseInterface.KEY_TYPE, type);
		context.sendBroadcast(intent);
	}
}
