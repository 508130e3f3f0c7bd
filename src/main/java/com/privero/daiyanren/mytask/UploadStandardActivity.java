/*
 * Shows the screenshot upload standard page. A GET request fetches the page's URL from the server,
 * and the reply loads it into a JavaScript-enabled WebView. A loading dialog is shown right after
 * the request is issued and is hidden in the finish callback.
 */
package com.privero.daiyanren.mytask;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.business.CallbackDao;
import com.privero.daiyanren.business.RequestDao;
import com.privero.daiyanren.business.RequestData;
import com.privero.daiyanren.business.ResponseData;
import com.privero.daiyanren.mytask.result.StandardUrlResult;
import com.privero.daiyanren.utils.JsonUtils;

public class UploadStandardActivity extends BaseChildActivity {

	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_upload_standard);
	}

	/**
	 * Takes no extras; the page depends only on the server reply.
	 */
	@Override
	protected void processExtra() {
		
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.upload_standard);
		// Just finishes, with no result set.
		mImgLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		mWebView = (WebView)findViewById(R.id.ActivityUploadStandard$webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		getStandardUrl();
	}

	private void getStandardUrl(){
		RequestDao requestDao = new RequestDao(new CallbackDao() {
			
			@Override
			public void noResponse(boolean isOnRefresh) {
				ResponseData.showNoResponseMessage(UploadStandardActivity.this);
			}
			
			@Override
			public void finish(boolean isOnRefresh) {
				hideLoadingDialog();
			}
			
			@Override
			public void callback(Object responseJson, boolean isOnRefresh) throws Exception {
				StandardUrlResult r = JsonUtils.parseToJavaBean(responseJson, StandardUrlResult.class);
				// The WebView loads whatever URL the reply's standardUrl holds.
				mWebView.loadUrl(r.getStandardUrl());
			}
		});
		
		// The request is issued before the dialog is shown; hideLoadingDialog in finish is the
		// only place in this class that dismisses it.
		requestDao.requestDataByGet(this, RequestData.getStandardUrl(), false);
		showLoadingDialog();
	}
	@Override
	protected String getActivityName() {
		return UploadStandardActivity.class.getName();
	}

}
