/*
 * Asks for the withdrawal password and posts the withdrawal with the amount and type passed in by
 * the caller. A non-empty password is sent by requestWithdrawl, and the reply is checked for the
 * wrong-password code first, then for general success. On success the new withdrawable balance
 * goes back as RESULT_OK under canWithdrawl. Wrong passwords count down levelTime through
 * handleWrongPassword, which returns RESULT_CANCELED with logOut=true once the count reaches zero.
 */
package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonConstants;
import com.privero.daiyanren.base.ResultCode;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.ForgetActivity;
import com.privero.daiyanren.myinfo.result.ClaimResult;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.widgets.CustomDialog;

/**
 * 输入提现密码
 * */
public class InputPasswordActivity extends BaseChildActivity {
	
	private EditText password;
	private int type = 0;
	private double amount = 0.0;
	
	// 尝试输入次数
	private static int levelTime = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_input_password);
	}

	@Override
	protected void processExtra() {
		// Missing extras leave type 0 and amount 0.0, and these are still sent.
		type = getIntent().getIntExtra("type", 0);
		amount = getIntent().getDoubleExtra("amount", 0.0);
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.withdrawal_password_title);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputPasswordActivity.this.finish();
			}
		});
		
		password = ((EditText)findViewById(R.id.ActivityInputPassword$edit_password));
		password.setHint(MethodUtil.setHint(InputPasswordActivity.this.getString(R.string.withdrawal_password_hint)));
		
		findViewById(R.id.ActivityInputPassword$btn_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputPassword = password.getText().toString();
				// Only emptiness is checked here; any other rule is left to the server.
				if(inputPassword.length() == 0){
					MethodUtil.showToast(InputPasswordActivity.this, "密码不能为空");
				}else{
					requestWithdrawl(inputPassword);
				}
			}
		});
	}
	
	private void requestWithdrawl(String password) {
		RequestDao requestDao = new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(InputPasswordActivity.this);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				ClaimResult cu = JsonUtils.parseToJavaBean(responseJson, ClaimResult.class);
				// The wrong-password code is tested before the general success check, so it gets
				// the countdown dialog rather than the generic error message.
				if(cu.getResult() == ResultCode.WITHDRAWL_WRONGPASSWORD) {
					handleWrongPassword();
				} else if(!ResponseData.responseOK(cu)) {
					// refused for another reason (the balance, the amount): no withdrawal was made
					ResponseData.showErrorMessage(InputPasswordActivity.this, cu);
				} else {
					MethodUtil.showToast(InputPasswordActivity.this, cu.getDescription());
					// The starting intent is reused as the result, so it still holds the type and
					// amount extras next to the new balance.
					Intent intent = getIntent();
					intent.putExtra("canWithdrawl", cu.getCanWithdrawl().doubleValue());
					setResult(RESULT_OK, intent);
					InputPasswordActivity.this.finish();
				}
			}
		});
		requestDao.requestDataByPost(InputPasswordActivity.this, UrlConstants.URL_WITHDRAWAL, RequestData.postWithdrawal(this, password, amount, type),
				true);
	}
	
	protected void handleWrongPassword() {
		if( levelTime == 0 ) {
			// the member is logged out; the next login starts with all chances again
			levelTime = 4;
			Intent intent = getIntent();
			intent.putExtra("logOut", true);
			setResult(RESULT_CANCELED, intent);
			finish();
		} else {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCustomTitle("密码错误");
			// Post-decrement: the dialog shows the current count, then one chance is used up.
			dialog.setCustomContent("你还有" + levelTime-- + "次输入机会！");
			dialog.setPositiveButton(getString(R.string.withdrawal_forget_password), new CustomDialog.CustomDialogInterface() {
				
				@Override
				public void onClick() {
					Intent intent = new Intent(InputPasswordActivity.this, ForgetActivity.class);
					// Opens the password reset screen in modify mode.
					intent.putExtra("resetpasswordmode", CommonConstants.MODE_MODIFY);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton(getString(R.string.withdrawal_cancel), new CustomDialog.CustomDialogInterface() {
				
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			
			// Keeps the dialog up until one of its buttons is pressed.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	@Override
	protected String getActivityName() {
		return InputPasswordActivity.class.getName();
	}
}
