/*
 * Login form that validates the account and password, stores them on a UserInfo, and hands that
 * UserInfo to LoadingActivity for the network login. The result of that child decides between the
 * home screen and a failure toast. If the stored password is left unchanged, it is already an MD5
 * hash and is sent as is; a newly typed password is validated and hashed first. Links open the
 * registration agreement and password recovery.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.models.UserInfo;
import com.privero.daiyanren.utils.MD5;
import com.privero.daiyanren.utils.MethodUtil;
import com.privero.daiyanren.utils.StringUtil;

public class LoginActivity extends BaseChildActivity {

	//转入的路由参数
	private UserInfo mLoginUser;

	private EditText mAccount;
	private EditText mPassword;
	private CheckBox mRememberPassword;
	
	/**
	 * 加载页面
	 */
	private static final int REQ_LOADING = 1;
	/**
	 * 注册
	 */
	private static final int REQ_REGISTER = 2;
	/**
	 * 忘记密码
	 */
	private static final int REQ_FORGET = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results for REQ_REGISTER and REQ_FORGET reach the default branch and are ignored.
		switch (requestCode) {
		case REQ_LOADING:
			// LoadingActivity sets RESULT_OK only after tokens, profile and server time have all
			// been fetched.
			if (RESULT_OK == resultCode) {
				MethodUtil.showToast(LoginActivity.this, R.string.login_success);
				Intent intent = new Intent(LoginActivity.this,MainHomeActivityGroup.class);
				// CLEAR_TOP removes activities above the home screen if it is already in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				MethodUtil.showToast(LoginActivity.this, R.string.login_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processExtra() {
		// 转入需要登录的用户()
		mLoginUser = (UserInfo)getIntent().getSerializableExtra(UserInfo.class.getName());
		if (null == mLoginUser) {
			// A blank UserInfo keeps initWidgets from dereferencing null when no user was passed.
			mLoginUser = new UserInfo();
		}
	}

	@Override
	protected void initWidgets() {
		// 标题栏设置
		mTxtTitle.setText(R.string.login);
		mImgLeft.setVisibility(View.GONE);
		// 保存密码按钮
		mRememberPassword = (CheckBox)this.findViewById(R.id.ActivityLogin$rememberPassword);
		// The saved user's flags and credentials fill the form, so a remembered password appears
		// as its stored hash.
		mRememberPassword.setChecked(mLoginUser.isRememberPassword());
		mRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			}
		});
		// 账号和密码
		mAccount = (EditText)this.findViewById(R.id.ActivityLogin$account);
		mAccount.setHint(MethodUtil.setHint(this.getString(R.string.login_hint_account)));
		mAccount.setText(mLoginUser.getAccount());
		mPassword = (EditText)this.findViewById(R.id.ActivityLogin$password);
		mPassword.setHint(MethodUtil.setHint(this.getString(R.string.login_hint_password)));
		mPassword.setText(mLoginUser.getPassword());
		// 登录按钮
		this.findViewById(R.id.ActivityLogin$login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtil.isAccount(mAccount.getText().toString())){
					MethodUtil.showToast(LoginActivity.this, R.string.login_invalid_account);
					return;
				}

				// 记住的密码已是md5，原样使用
				boolean remembered = !StringUtil.isNull(mLoginUser.getPassword()) && mLoginUser.getPassword().equals(mPassword.getText().toString());
				if(!remembered && !StringUtil.isPassword(mPassword.getText().toString())){
					MethodUtil.showToast(LoginActivity.this, R.string.login_invalid_password);
					return;
				}
					
				Intent intent = new Intent(LoginActivity.this,LoadingActivity.class);
				mLoginUser.setAccount(mAccount.getText().toString());
				// 密码md5加密
				String pw = remembered ? mLoginUser.getPassword() : MD5.MD5Encode(mPassword.getText().toString());
				mLoginUser.setPassword(pw);
				mLoginUser.setRememberPassword(mRememberPassword.isChecked());
				intent.putExtra(UserInfo.class.getName(), mLoginUser);
				// The outcome arrives in onActivityResult under REQ_LOADING.
				startActivityForResult(intent,REQ_LOADING);
			}
		});
		// 注册
		this.findViewById(R.id.ActivityLogin$register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterProtocolActivity.class);
				// SINGLE_TOP reuses the protocol screen if it is already at the top rather than
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent,REQ_REGISTER);
			}
		});
		// 忘记密码
		this.findViewById(R.id.ActivityLogin$forgetPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetActivity.class);
				startActivityForResult(intent,REQ_FORGET);
			}
		});
	}

	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_login);
    }

	@Override
	protected String getActivityName() {
		// Appending toString gives each instance its own name, unlike the other screens, which
		// return only the class name.
		return new StringBuilder(LoginActivity.class.getName()).append(".").append(this.toString()).toString();
	}
	
}
