/*
 * Lets the user set a password, sends the phone number, password and referrer from the first step
 * to the finish-register endpoint, and on success opens the login page for the new account. The
 * confirm button checks the input and only then calls finishRegister. The server's answer drives
 * what happens next in the callback.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;

/**
 * 注册第二步：设置密码，完成注册后用新账号登录
 */
public class SettingPasswordActivity extends BaseChildActivity {

	/**
	 * Both values come from the previous step's Intent and are sent with the password unchanged.
	 * They may be null if that step did not set them.
	 */
	private String mTelephone;
	private String mRecommander;

	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_password_setting);
	}

	@Override
	protected void processExtra() {
		mTelephone = getIntent().getStringExtra("telephone");
		mRecommander = getIntent().getStringExtra("recommander");
	}

	@Override
	protected void initWidgets() {
		// 标题栏设置
		mTxtTitle.setText(R.string.register);
		// Going back just closes this step. Nothing is sent.
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingPasswordActivity.this.finish();
			}
		});

		final EditText editNewPassword = (EditText) findViewById(R.id.ActivityPasswordSetting$edit_newPassword);
		final EditText editNewPasswordAgain = (EditText) findViewById(R.id.ActivityPasswordSetting$edit_newPasswordAgain);
		editNewPassword.setHint(MethodUtil.setHint(getString(R.string.setting_password_input_new_password)));
		editNewPasswordAgain.setHint(MethodUtil.setHint(getString(R.string.setting_password_input_new_password_again)));

		// 完成
		findViewById(R.id.ActivityPasswordSetting$comfirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = editNewPassword.getText().toString();
				// Format is checked before the two fields are compared, so a bad password always
				// shows the format message, even when the two fields differ.
				if (!StringUtil.isPassword(password)) {
					MethodUtil.showToast(SettingPasswordActivity.this, R.string.setting_password_please_input_password);
				} else if (!password.equals(editNewPasswordAgain.getText().toString())) {
					MethodUtil.showToast(SettingPasswordActivity.this, R.string.setting_password_not_the_same);
				} else {
					finishRegister(password);
				}
			}
		});
	}

	/**
	 * 完成注册
	 */
	private void finishRegister(String password) {
		// No request is made until both checks pass, so the server only ever gets a password that
		// passed StringUtil.isPassword.
		new RequestDao(new CallbackDao() {

			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(SettingPasswordActivity.this);
			}

			// Nothing is needed after the request ends. Errors are handled in noResponse and
			// callback.
			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				// Only the shared status fields are read, because this endpoint needs nothing
				// more.
				CommonResult result = JsonUtils.parseToJavaBean(responseJson, CommonResult.class);

				if (!ResponseData.responseOK(result)) {
					ResponseData.showErrorMessage(SettingPasswordActivity.this, result);
				} else {
					// 用新账号登录
					UserInfo user = new UserInfo();
					// The login page gets a UserInfo with only the account set.
					user.setAccount(mTelephone);
					Intent intent = new Intent(SettingPasswordActivity.this, LoginActivity.class);
					intent.putExtra(UserInfo.class.getName(), user);
					// CLEAR_TOP closes any activities above an existing LoginActivity, which
					// removes the registration pages from the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					SettingPasswordActivity.this.finish();
				}
			}
		}).requestDataByPost(this, UrlConstants.URL_FINISHREGISTER, RequestData.postFinishRegister(mTelephone, password, mRecommander), true);
	}

	@Override
	protected String getActivityName() {
		return SettingPasswordActivity.class.getName();
	}
}
