/*
 * Shows the registration agreement in a WebView, with a loading dialog covering the request that
 * fetches the agreement's URL. Next opens RegisterActivity with SINGLE_TOP, and the title back
 * button just finishes this screen.
 */
package com.privero.daiyanren.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.login.result.RegisterProtocolUrlResult;
import com.privero.daiyanren.utils.JsonUtils;

public class RegisterProtocolActivity extends BaseChildActivity{
	
	private WebView mWebView;
	private TextView mBtnNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void doSetContentView() {
		this.setContentView(R.layout.activity_register_protocol);  
	}

	@Override
	protected void processExtra() {
	}
	
	@Override
	protected void initWidgets() {
		//标题栏设置
		mTxtTitle.setText(R.string.register_protocol);
		//左按钮执行事件
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterProtocolActivity.this.finish();
			}
		});
		
		//注册协议webview
		mWebView = (WebView)findViewById(R.id.ActivityRegisterProtocol$webView);
		//下一步
        mBtnNext = (TextView)findViewById(R.id.ActivityRegisterProtocol$btn_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterProtocolActivity.this, RegisterActivity.class);
				// SINGLE_TOP avoids creating a second RegisterActivity if one is already at the
				// top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		// The URL request starts once the WebView reference is set, because the callback loads
		// into mWebView.
		getProtocolUrl();
	}
	
	/**
	 * 获取注册协议地址
	 */
	private void getProtocolUrl(){
		new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(RegisterProtocolActivity.this);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				// The dialog is hidden in finish, the same hook that getProtocolUrl relies on
				// after either outcome.
				hideLoadingDialog();
			}
			
			@Override
			public void callback(Object responseJson,boolean isOnRefresh) throws Exception {
				RegisterProtocolUrlResult result = JsonUtils.parseToJavaBean(responseJson, RegisterProtocolUrlResult.class);
				mWebView.loadUrl(result.getProtocolUrl());
			}
		}).requestDataByGet(this, RequestData.getRegisterProtocolUrl(), false);
		
		// The dialog is shown right after the asynchronous request is issued, and finish dismisses
		// it.
		showLoadingDialog();
	}

	@Override
	protected String getActivityName() {
		return RegisterProtocolActivity.class.getName();
	}
	
}
