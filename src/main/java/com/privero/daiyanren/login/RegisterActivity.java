/*
 * First registration step: the user enters a mobile number, requests an SMS code, and submits the
 * code with an optional inviter. getVerifyCode asks the server to send a code and starts the
 * resend countdown only when the server accepts. verifyCode posts the number and code, and on
 * success opens SettingPasswordActivity with the number and inviter captured at the last Next
 * click. Both the title back button and the system back key return to a prefilled LoginActivity
 * instead of simply popping this screen.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.base.CommonResult;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.UrlConstants;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.JsonUtils;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;
import com.privero.daiyanren.widgets.TimingButton;

public class RegisterActivity extends BaseChildActivity{
	/**
	 * Both are set on each Next click and read later in verifyCode's callback, so they hold the
	 * values from the most recent click.
	 */
	private String mTelephone;
	private String mRecommander;
	private TimingButton mTimingButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_register);  
	}

	@Override
	protected void processExtra() {
	}
	
	@Override
	protected void initWidgets() {
		//标题栏设置
		mTxtTitle.setText(R.string.register);
		//返回
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(RegisterActivity.this));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		
		//手机号
		final EditText editMobile = (EditText)findViewById(R.id.ActivityRegister$edit_mobile);
		editMobile.setHint(MethodUtil.setHint(RegisterActivity.this.getString(R.string.register_mobile_hint)));
		//验证码
		final EditText editCode = (EditText)findViewById(R.id.ActivityRegister$edit_verification);
		editCode.setHint(MethodUtil.setHint(RegisterActivity.this.getString(R.string.register_verification_code_hint)));
		//推荐人
		final EditText editRecommander = (EditText)findViewById(R.id.ActivityRegister$edit_inviteCode);
		editRecommander.setHint(MethodUtil.setHint(RegisterActivity.this.getString(R.string.register_invite_code_hint)));
		
        //获取验证码按钮        
        mTimingButton = (TimingButton) findViewById(R.id.ActivityRegister$reget);
        // The countdown is 60000 ms, meaning the resend button stays locked for 60 seconds after
        // startTimeCount.
        mTimingButton.initTimingButton("获取验证码", "重新获取", 60000);
        mTimingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = editMobile.getText().toString();
				// The mobile number is checked with the same isAccount rule that LoginActivity
				// applies to accounts.
				if(StringUtil.isAccount(mobile)){
					getVerifyCode(mobile);
				}else{
					MethodUtil.showToast(RegisterActivity.this, R.string.register_hint_please_input_mobile);
				}
			}
		});
        
        //下一步
        this.findViewById(R.id.ActivityRegister$nextStep).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//注册，第二步
				mTelephone = editMobile.getText().toString();
				String code = editCode.getText().toString();
				// The inviter field is not validated and may be empty when it is forwarded.
				mRecommander = editRecommander.getText().toString();
				// Checks run in order: first the mobile format, then a non-empty code; the server
				// is contacted only if both pass.
				if(StringUtil.isAccount(mTelephone)){
					if(!StringUtil.isNull(code)){
						verifyCode(mTelephone, code);
					}else{
						MethodUtil.showToast(RegisterActivity.this, R.string.register_hint_please_input_code);
					}
				}else{
					MethodUtil.showToast(RegisterActivity.this, R.string.register_hint_please_input_mobile);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		intent.putExtra(UserInfo.class.getName(), LoginUtil.getLoginUserInfo(this));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		RegisterActivity.this.finish();
	}
	
	
	/**
	 * 发送验证码
	 */
	private void getVerifyCode(String mobile){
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

				// On failure the server's message is shown and the button stays usable; the
				// countdown starts only after a confirmed send.
				if(!ResponseData.responseOK(result)){
					ResponseData.showErrorMessage(RegisterActivity.this, result);
				}else{
					mTimingButton.startTimeCount();
				}
			}
		}).requestDataByGet(this, RequestData.getRegisterVerifyCode(mobile), true);
	}
	
	/**
	 * 验证码比对
	 */
	private void verifyCode(String telephone,String verifycode){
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
					ResponseData.showErrorMessage(RegisterActivity.this, result);
				}else{
					Intent intent = new Intent(RegisterActivity.this,SettingPasswordActivity.class);
					// The fields are used here rather than the method arguments, and these extra
					// keys must match what SettingPasswordActivity reads.
					intent.putExtra("telephone", mTelephone);
					intent.putExtra("recommander", mRecommander);
					startActivity(intent);
				}
			}
		}).requestDataByPost(this, UrlConstants.URL_VALIDATEVERIFYCODE, RequestData.postVerifyCode(telephone, verifycode), true);
    }

	@Override
	protected String getActivityName() {
		return RegisterActivity.class.getName();
	}
	
}
