/*
 * Changes the login password: it checks the three fields locally, sends the old and new password
 * with a PUT, and on success writes the new password into the local user table. Validation runs in
 * the click handler, and sendModifyPassword reads the fields again when sending. The server's
 * description is shown as a toast on every reply, success or not.
 */
package com.privero.daiyanren.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.mytask.result.UploadScreenshotResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;

/**
 * 修改密码
 * 
 * */
public class ModifyPasswordActivity extends BaseChildActivity {

	private EditText editOriginalPassword;
	private EditText editNewPassword;
	private EditText editRepeatNewPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_modify_password);
	}

	@Override
	protected void processExtra() {
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.modify_password);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPasswordActivity.this.finish();
			}
		});

		editOriginalPassword = ((EditText) findViewById(R.id.ActivityModifyPassword$edit_originalPassword));
		editNewPassword = ((EditText) findViewById(R.id.ActivityModifyPassword$edit_newPassword));
		editRepeatNewPassword = ((EditText) findViewById(R.id.ActivityModifyPassword$edit_confirmNewPassword));

		findViewById(R.id.ActivityModifyPassword$btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String originalPassword = editOriginalPassword.getText().toString();
				// Checks run in order and stop at the first failure, so only one message appears.
				if (originalPassword.length() == 0) {
					MethodUtil.showToast(ModifyPasswordActivity.this, "原密码不能为空");
					return;
				}
				
				String newPassword = editNewPassword.getText().toString();
				if (newPassword.length() == 0) {
					MethodUtil.showToast(ModifyPasswordActivity.this, "新密码不能为空");
					return;
				}

				// The new password must be 6 to 16 characters: "abc12" (5) is rejected, 16
				// characters are accepted and 17 are rejected; an empty one already got its own
				// message above.
				if (newPassword.length() < 6) {
					MethodUtil.showToast(ModifyPasswordActivity.this, "新密码不能少于6个字符");
					return;
				}
				if (newPassword.length() > 16) {
					MethodUtil.showToast(ModifyPasswordActivity.this, "新密码不能多于16个字符");
					return;
				}

				String repeatPassword = editRepeatNewPassword.getText().toString();
				// An exact match is required, case and spaces included.
				if (newPassword.equals(repeatPassword)) {
					sendModifyPassword();
				} else {
					MethodUtil.showToast(ModifyPasswordActivity.this, "确认密码不一致");
				}
			}
		});
	}

	private void sendModifyPassword() {
		// The fields are read again here; they hold the values just validated.
		final String originalPassword = editOriginalPassword.getText().toString();
		final String newPassword = editNewPassword.getText().toString();

		RequestDao requestDao = new RequestDao(new CallbackDao() {
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(ModifyPasswordActivity.this);
			}

			@Override
			public void finish(boolean isOnRefresh) {
			}

			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				// The reply is parsed as UploadScreenshotResult and used only for its result check
				// and description.
				UploadScreenshotResult usr = JsonUtils.parseToJavaBean(responseJson, UploadScreenshotResult.class);
				if (ResponseData.responseOK(usr)) {
					// 修改数据库里account对应的账户的密码
					DaoTableUserInfo dao = new DaoTableUserInfo(ModifyPasswordActivity.this);
					// The stored password of the most recently logged-in account is updated to
					// match the server, and the dao is closed right after.
					UserInfo user = dao.queryLatestLoginUserInfo();
					dao.modifyPasswordByAccount(user.getAccount(), newPassword);
					dao.closeDao();
					// Only a successful change closes the screen; on failure the user stays to
					// correct the input.
					ModifyPasswordActivity.this.finish();
				}
				// Runs on both paths, after finish on success.
				MethodUtil.showToast(ModifyPasswordActivity.this, usr.getDescription());
			}
		});
		requestDao.requestDataByPut(ModifyPasswordActivity.this, UrlConstants.URL_SAVEPASSWORD,
				RequestData.putPassword(originalPassword, newPassword), true);
	}

	@Override
	protected String getActivityName() {
		return ModifyPasswordActivity.class.getName();
	}

}
