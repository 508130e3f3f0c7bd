/*
 * Final step of password recovery or password change: it checks the new password twice, then sends
 * it with the phone number in a PUT request. mMode, read from the extras, decides what success
 * does. Forget mode returns to a prefilled LoginActivity, and modify mode writes the password to
 * the local user table and opens the home screen.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.databases.DaoTableUserInfo;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;

public class ResetPasswordActivity extends BaseChildActivity {

	/**
	 * 1: 忘记密码
	 * 2：用户设置密码
	 */
	private int mMode;
	/**
	 * The phone number is sent to the server, and in modify mode it is the account key for the
	 * local password update.
	 */
	private String mTelephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_reset_password);
	}

	@Override
	protected void processExtra() {
		mTelephone = getIntent().getStringExtra("telephone");
		mMode = getIntent().getIntExtra("resetpasswordmode", CommonConstants.MODE_FORGET);
	}
	
	@Override
	protected void initWidgets() {
		//标题栏设置
		mTxtTitle.setText(R.string.reset_password);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}
		});
		
		//密码设置
		final EditText editNewPassword = (EditText)findViewById(R.id.ActivityResetPassword$edit_newPassword);
		final EditText editNewPasswordAgain = (EditText)findViewById(R.id.ActivityResetPassword$edit_newPasswordAgain);
		
		//完成
		this.findViewById(R.id.ActivityResetPassword$comfirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = editNewPassword.getText().toString();
				String passwordAgain = editNewPasswordAgain.getText().toString();
				// Checks run in order: the isPassword rule, then length 0, below 6, above 16, and
				// last the match with the confirm field. For example, an 8-character password that
				// isPassword accepts and that matches the confirm field reaches finishForget.
				if(!StringUtil.isPassword(password)){
					MethodUtil.showToast(ResetPasswordActivity.this, R.string.reset_please_input_password);
				}else{
					if(password.length() == 0){
						MethodUtil.showToast(ResetPasswordActivity.this, "新密码不能为空");
					}else if(password.length() < 6){
						MethodUtil.showToast(ResetPasswordActivity.this, "新密码不能少于6个字符");
					}else if(password.length() > 16){
						MethodUtil.showToast(ResetPasswordActivity.this, "新密码不能多于16个字符");
					}else if(!password.equals(passwordAgain)){
						MethodUtil.showToast(ResetPasswordActivity.this, R.string.reset_not_the_same);
					}else{
						finishForget(mTelephone, password);
					}
				}
			}
		});
	}
	
	/**
	 * 忘记密码/用户设置密码，第二步
	 */
	private void finishForget(final String telephone,final String password){
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
			}
			
			@Override
			public void callback(Object responseJson,boolean isOnRefresh) throws Exception {
				CommonResult result = JsonUtils.parseToJavaBean(responseJson, CommonResult.class);

				if(!ResponseData.responseOK(result)){
					ResponseData.showErrorMessage(ResetPasswordActivity.this, result);
				}else{
					// The success toast shows the server's description text.
					MethodUtil.showToast(ResetPasswordActivity.this, result.getDescription());
					if(CommonConstants.MODE_FORGET == mMode){
						Intent intent = new Intent(ResetPasswordActivity.this,LoginActivity.class);
						intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(ResetPasswordActivity.this));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ResetPasswordActivity.this.finish();
					}else if(CommonConstants.MODE_MODIFY == mMode){
						//更新密码
						DaoTableUserInfo dao = new DaoTableUserInfo(ResetPasswordActivity.this);
						// The password is stored as typed, not hashed, keyed by the phone number
						// as account.
						dao.modifyPasswordByAccount(telephone, password);
						dao.closeDao();
						//跳转到首页
						Intent intent = new Intent(ResetPasswordActivity.this,MainHomeActivityGroup.class);
						// CLEAR_TOP removes activities above the home screen if it is already in
						// the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ResetPasswordActivity.this.finish();
					}
				}
			}
		}).requestDataByPut(this, UrlConstants.URL_FINISHFORGET, RequestData.putFinishForget(telephone, password), true);
	}

	@Override
	protected String getActivityName() {
		return ResetPasswordActivity.class.getName();
	}
	
}
