/*
 * Auto-login step that trades the account and password it is handed for tokens, then loads the
 * user's profile and then the server clock before closing itself. The three requests are chained:
 * login's success callback starts getLoginUserInfo, whose finish callback starts getSystemTime,
 * and only getSystemTime sets a result for the caller. A token error or an unparseable token
 * response sends the user to LoginActivity instead. The UserInfo extra read in processExtra is the
 * state that the request callbacks update and save to the local database.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.login.result.AccessTokenResult;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.myinfo.result.UserInfoResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class LoadingActivity extends BaseChildActivity {

	private UserInfo mLoginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate, so it is in place before the base
		// class's setup runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// login reads mLoginUser, so processExtra must already have stored the extra by the time
		// this runs.
		login();
	}

	@Override
	protected void processExtra() {
		// 转入需要登录的用户
		mLoginUser = (UserInfo)getIntent().getSerializableExtra(UserInfo.class.getName());
	}

	@Override
	protected void initWidgets() {
		setNavigationVisible(false);
	}
	
	/**
	 * 登录
	 */
	private void login(){
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				//跳转到登录页面
				Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
				// The stored login user is passed on so the login form opens prefilled.
				intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(LoadingActivity.this));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing without setResult returns RESULT_CANCELED to any activity waiting on a
				// result.
				LoadingActivity.this.finish();
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson,boolean isOnRefresh) {
				// A null parse result is handled like no response, in the else branch below.
				AccessTokenResult atr = JsonUtils.parseToJavaBean(responseJson, AccessTokenResult.class);

				if (atr != null) {
					// A non-null error field means the server rejected the credentials, so the
					// tokens below are never read.
					if (atr.getError() != null) {
						// 跳转到登录页面
						Intent intent = new Intent(LoadingActivity.this,LoginActivity.class);
						intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(LoadingActivity.this));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						LoadingActivity.this.finish();
						return;
					}
					
					// 获取accessToken
					mLoginUser.setToken(atr.getAccess_token());
					mLoginUser.setRefreshToken(atr.getRefresh_token());
					//登录用户的信息保存到本地
					DaoTableUserInfo dao = new DaoTableUserInfo(LoadingActivity.this);
					dao.updateLoginUserInfo(mLoginUser);
					dao.closeDao();
					// The profile request starts only after the new tokens are saved locally.
					getLoginUserInfo();
				} else {
					noResponse(isOnRefresh);
				}
			}
		}).requestDataByGetForLogin(this, RequestData.getAccessToken(mLoginUser.getAccount(),mLoginUser.getPassword()), false);
	}
	
	/**
	 * 获取登陆用户的信息
	 */
	private void getLoginUserInfo() {
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				// The clock request is chained from finish rather than callback, and noResponse
				// here is empty.
				getSystemTime();
			}

			@Override
			public void callback(Object responseJson,boolean isOnRefresh) throws Exception {
				UserInfoResult uir = JsonUtils.parseToJavaBean(responseJson, UserInfoResult.class);
				// 登录用户信息
				final UserInfo ui = uir.getUserInfo();
				// 登录用户的信息保存到本地
				DaoTableUserInfo dao = new DaoTableUserInfo(LoadingActivity.this);
				// The latest local record is read back after login's update and merged with the
				// server profile, then written again.
				UserInfo localui = dao.queryLatestLoginUserInfo();
				localui.copyProperties(ui);
				dao.updateLoginUserInfo(localui);
				dao.closeDao();
			}
		}).requestDataByGet(this, RequestData.getUserInfo(), true);
	}
	
	/**
	 * 获取系统时间
	 */
	private void getSystemTime() {
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				setResult(RESULT_CANCELED, getIntent());
				LoadingActivity.this.finish();
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void callback(Object responseJson,boolean isOnRefresh) throws Exception {
				JSONObject jo = (JSONObject)responseJson;
				// 系统时间 - 现在的时间差
				long time = jo.optLong("time");
				// deltams is the server clock minus the local clock; for example, server 5000 and
				// local 4000 store 1000. A missing "time" key makes optLong return 0.
				new SharedPreferencesUtil(LoadingActivity.this).saveLong("deltams", time - System.currentTimeMillis());

				// RESULT_OK is what LoginActivity's REQ_LOADING branch treats as a successful
				// login.
				setResult(RESULT_OK, getIntent());
				LoadingActivity.this.finish();
			}
		}).requestDataByGet(this, UrlConstants.URL_SYSTEMTIME, true);
	}

	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_loading);	
	}

	@Override
	protected String getActivityName() {
		return LoadingActivity.class.getName();
	}
}
