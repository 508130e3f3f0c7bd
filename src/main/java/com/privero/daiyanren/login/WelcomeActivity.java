/*
 * Runs the first-launch work (device id, province and city import, version check), then chooses
 * between the intro page, auto login and the login page. onCreate may stop early and send the user
 * to IntroductionActivity. Otherwise checkUpdate asks the server for the latest version, and
 * either the request's finish callback or the update dialog calls goOn. goOn starts
 * LoadingActivity for a result, and onActivityResult sends the user home or to login.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseImplementActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableCityInfo;
import com.privero.daiyanren.databases.DaoTableProvinceInfo;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.login.result.AndroidVersionResult;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.SharedPreferencesUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.widgets.CustomDialog;

import java.util.UUID;

/**
 * 启动页：设备号、省市数据、新版本介绍、升级检查，然后自动登录或进入登录页
 */
public class WelcomeActivity extends BaseImplementActivity {

	/**
	 * Request code for LoadingActivity. It is matched in onActivityResult.
	 */
	private static final int REQ_LOADING = 1;

	private SharedPreferencesUtil mUtil;
	private int mVersionCode;
	private UserInfo mLoginUser;
	/** 显示了升级对话框时，由对话框继续下一步 */
	private boolean mUpdateDialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The device id and the import flag are written before anything else, so they persist even
		// when this launch goes to the intro page.
		mUtil = new SharedPreferencesUtil(this);
		// 设备号只生成一次
		if (StringUtil.isNull(mUtil.getString(CommonConstants.KEY_UUID, ""))) {
			// A random UUID is saved when none is stored, so the id stays the same across
			// launches.
			mUtil.saveString(CommonConstants.KEY_UUID, UUID.randomUUID().toString());
		}
		// 省市数据只导入一次
		if (!mUtil.getBoolean(CommonConstants.KEY_INITDB, false)) {
			// The flag is saved only after initDB returns, so a crash during the import means it
			// runs again next launch.
			initDB();
			mUtil.saveBoolean(CommonConstants.KEY_INITDB, true);
		}
		try {
			// If the package info is not found, this stays 0.
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 新版本第一次运行时先看介绍页，介绍页结束后回到这里
		if (mUtil.getInt(CommonConstants.KEY_VERSIONCODE, 0) != mVersionCode) {
			mUtil.saveInt(CommonConstants.KEY_VERSIONCODE, mVersionCode);
			startActivity(new Intent(this, IntroductionActivity.class));
			finish();
			// The update check is skipped on this run.
			return;
		}
		checkUpdate();
	}

	private void initDB() {
		DaoTableProvinceInfo provinceDao = new DaoTableProvinceInfo(this);
		provinceDao.insertList(provinceDao.getProvinceInfoList());
		provinceDao.closeDao();
		DaoTableCityInfo cityDao = new DaoTableCityInfo(this);
		cityDao.insertList(cityDao.getCityInfoList());
		cityDao.closeDao();
	}

	/**
	 * 检查新版本
	 */
	private void checkUpdate() {
		new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
			}

			@Override
			public void finish(boolean isOnRefresh) {
				// goOn must run only once. When the dialog has been shown, its buttons call goOn
				// instead of this method.
				if (!mUpdateDialogShown) {
					goOn();
				}
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				AndroidVersionResult result = JsonUtils.parseToJavaBean(responseJson, AndroidVersionResult.class);
				// The dialog shows only when the server version is strictly newer. Example: server
				// 12 against local 11 shows it, while 11 against 11 does not.
				if (ResponseData.responseOK(result) && result.getVersionCode() > mVersionCode) {
					showUpdateDialog(result);
				}
			}
		}).requestDataByGet(this, RequestData.getAndroidVersion(mVersionCode), true);
	}

	private void showUpdateDialog(final AndroidVersionResult result) {
		mUpdateDialogShown = true;
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setCustomContent(getString(R.string.welcome_update_or_not));
		// The dialog cannot be cancelled, so the flow continues only through one of its two
		// buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.yes), new CustomDialog.CustomDialogInterface() {

			@Override
			public void onClick() {
				dialog.dismiss();
				// The application context is used because goOn right after may finish this
				// activity.
				new DownApk(getApplicationContext(), result.getDownloadUrl(), result.getVersionName(), null, null, null).execute();
				goOn();
			}
		});
		dialog.setNegativeButton(getString(R.string.no), new CustomDialog.CustomDialogInterface() {

			@Override
			public void onClick() {
				dialog.dismiss();
				goOn();
			}
		});
		dialog.show();
	}

	/**
	 * 记住密码的用户自动登录，否则进入登录页
	 */
	private void goOn() {
		mLoginUser = LoginUtil.getLoginUserInfo(this);
		// Auto login needs a saved account and password and the remember flag. Otherwise the login
		// page opens.
		if (mLoginUser.isRememberPassword() && !StringUtil.isNull(mLoginUser.getAccount())
				&& !StringUtil.isNull(mLoginUser.getPassword())) {
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.putExtra(UserInfo.class.getName(), mLoginUser);
			// The result comes back to onActivityResult under REQ_LOADING.
			startActivityForResult(intent, REQ_LOADING);
		} else {
			showLogin();
		}
	}

	private void showLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// mLoginUser is set by goOn, which always runs before this method.
		intent.putExtra(UserInfo.class.getName(), mLoginUser);
		// CLEAR_TOP removes any activities above an existing LoginActivity before this one
		// finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQ_LOADING == requestCode) {
			// Any result other than RESULT_OK, including back, falls back to the login page.
			if (RESULT_OK == resultCode) {
				Intent intent = new Intent(this, MainHomeActivityGroup.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				showLogin();
			}
		}
	}

	@Override
	protected String getActivityName() {
		return WelcomeActivity.class.getName();
	}
}
