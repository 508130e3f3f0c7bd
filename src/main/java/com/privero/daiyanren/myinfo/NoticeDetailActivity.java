/*
 * Shows a notice's web page inside the app. processExtra reads the NoticeInfo from the starting
 * intent, and initWidgets then uses it to set the title and load its URL, so the notice must be
 * read first. A WebViewClient shows the loading dialog when each page starts and hides it when
 * that page finishes or fails. The back button only finishes the screen.
 */
package com.privero.daiyanren.myinfo;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.models.NoticeInfo;
import com.privero.daiyanren.utils.StringUtil;

/**
 * Description: 通知详情，在网页中显示通知的页面（NoticeInfo.getUrl()）
 */
public class NoticeDetailActivity extends BaseChildActivity{

	/** The notice passed by NoticeActivity under NoticeInfo.class.getName(). */
	private NoticeInfo mNotice;
	
	//================== widgets ================
	
	private WebView mWebView;					//网页显示控件
	
	//===========================================
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_notice_detail);
	}

	@Override
	protected void processExtra() {
		// The cast result is null when the intent carries no notice, and initWidgets checks for
		// that before reading it.
		mNotice = (NoticeInfo) getIntent().getSerializableExtra(NoticeInfo.class.getName());
	}

	@Override
	protected void initWidgets() {
		// The notice's own title; the generic title when it has none.
		if(null != mNotice && !StringUtil.isNull(mNotice.getTitle())){
			mTxtTitle.setText(mNotice.getTitle());
		}else{
			mTxtTitle.setText(R.string.notice);
		}
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView = (WebView)findViewById(R.id.ActivityNoticeDetail$webView);
		
		//webView默认不支持javascript，需要手动开启
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This runs for every page that starts in this view, not only the first one, so
				// the dialog may show again during the same visit.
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
				// The dialog is hidden on a failed load as well, so that an error does not leave
				// it showing.
				hideLoadingDialog();
			}
		});
		
		// Without a notice or a url nothing is loaded and the page stays blank.
		if(null != mNotice && !StringUtil.isNull(mNotice.getUrl())){
			//加载网页
			mWebView.loadUrl(mNotice.getUrl());
		}
	}
	
	@Override
	protected String getActivityName() {
		return NoticeDetailActivity.class.getName();
	}
}
