/*
 * Shows the beginner's guide as a web page whose address is first fetched from the server.
 * getNewbieGuideUrl requests the URL on creation, and a successful reply loads it into the WebView
 * set up in initWidgets. The loading dialog covers both the URL request and the page load: the
 * request's finish callback hides it, onPageStarted shows it again, and onPageFinished or
 * onReceivedError hides it.
 */
package com.privero.daiyanren.myinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.myinfo.result.NewbieGuideUrlResult;
import com.privero.daiyanren.utils.JsonUtils;

/**
 * Description: 新手引导
 */
public class NewbieGuideActivity extends BaseChildActivity{

	//================== widgets ================
	
	private WebView mWebView;					//网页显示控件
	
	//===========================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per creation, so the address is not fetched again while the activity lives.
		getNewbieGuideUrl(); 		//获取网页链接地址
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_newbie_guide);
	}

	/**
	 * No extras are read; the URL comes only from the server.
	 */
	@Override
	protected void processExtra() {
		
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.me_greenhand_guide);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView = (WebView)findViewById(R.id.ActivityNewbieGuide$webView);
		
		//webView默认不支持javascript，需要手动开启
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Ties the loading dialog to the page's lifecycle, hiding it on error too so a failed load
		// does not leave it showing.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoadingDialog();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideLoadingDialog();
			}
		});
	}
	
	/**
	 * Description: 获取新手导航地址
	 */
	private void getNewbieGuideUrl() {
		//从服务器查询
		new RequestDao(new CallbackDao() {
			@Override
			public void callback(Object responseResult, boolean isOnResume) throws Exception {
				NewbieGuideUrlResult result = JsonUtils.parseToJavaBean(responseResult, NewbieGuideUrlResult.class);
				// A failed reply shows no message and loads nothing, so the page stays blank.
				if(ResponseData.responseOK(result)){ //请求成功
					//加载网页
					mWebView.loadUrl(result.getNewbieGuideUrl());
				}
			}
			
			@Override
			public void noResponse(boolean isOnResume) {
				ResponseData.showNoResponseMessage(NewbieGuideActivity.this);
			}
			
			@Override
			public void finish(boolean isOnResume) {
				hideLoadingDialog();
			}
		}).requestDataByGet(this, RequestData.getNewbieGuideUrl(), false);
		
		// Covers the URL request; once a URL loads, onPageStarted shows the dialog again for the
		// page itself.
		showLoadingDialog();
	}
	
	@Override
	protected String getActivityName() {
		return NewbieGuideActivity.class.getName();
	}
}
