/*
 * Base for child pages that use the child header layout, with a title, left and right image and
 * text slots, and a center tab row. Its onCreate order, back handling, transitions and two-second
 * exit rule match the top-level base, but it fetches no task count on resume. It also hides the
 * loading dialog when the page stops and lets subclasses hide the whole header.
 */
package com.privero.daiyanren.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.utils.MethodUtil;

public abstract class BaseChildActivity extends BaseImplementActivity {

	protected View mNavigation;
	
	protected TextView mTxtTitle;

	protected ImageView mImgLeft;

	protected TextView mTxtLeft;

	protected ImageView mImgRight1;

	protected TextView mTxtRight1;

	protected ImageView mImgRight2;

	protected TextView mTxtRight2;

	protected LinearLayout mLayoutCenter;

	protected TextView mTxtCenterLeft;

	protected TextView mTxtCenterMiddle;

	protected TextView mTxtCenterRight;

	/**
	 * Static, so a press on any child page opens the two-second exit window for all of them.
	 */
	private static long mBackPressedTimeMillis = 0;

	private boolean isMainPage = false;

	public boolean isMainPage() {
		return isMainPage;
	}

	public void setMainPage(boolean isMainPage) {
		this.isMainPage = isMainPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the header views can be found.
		doSetContentView();
		mNavigation = findViewById(R.id.LayoutCommonHeaderForChildActivity$rl_navigation);
		mTxtTitle = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$txt_title);
		mImgLeft = (ImageView) findViewById(R.id.LayoutCommonHeaderForChildActivity$img_left);
		mTxtLeft = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$txt_left);
		mImgRight1 = (ImageView) findViewById(R.id.LayoutCommonHeaderForChildActivity$img_right01);
		mTxtRight1 = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$txt_right01);
		mImgRight2 = (ImageView) findViewById(R.id.LayoutCommonHeaderForChildActivity$img_right02);
		mTxtRight2 = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$txt_right02);
		mLayoutCenter = (LinearLayout) findViewById(R.id.LayoutCommonHeaderForChildActivity$ll_middle);
		mTxtCenterLeft = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$btn_center_left);
		mTxtCenterMiddle = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$btn_center_middle);
		mTxtCenterRight = (TextView) findViewById(R.id.LayoutCommonHeaderForChildActivity$btn_center_right);
		// Subclasses read extras here before building widgets, so initWidgets may rely on fields
		// set by processExtra.
		processExtra();
		initWidgets();
	}

	protected abstract void doSetContentView();

	protected abstract void processExtra();

	protected abstract void initWidgets();

	@Override
	protected void onResume() {
		super.onResume();
		// Only non-main pages get the sliding return listener, and it is set again on each resume.
		if (!isMainPage)
			setSlidingReturnListener();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		if (isMainPage) {
			// A second press less than 2000 ms after the last one ends the process; otherwise the
			// toast shows and the time is stored.
			if (mBackPressedTimeMillis + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				MethodUtil.showToast(getApplicationContext(), "再按一次返回键退出程序");
				mBackPressedTimeMillis = System.currentTimeMillis();
			}
		} else
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any loading dialog this page opened once the page is no longer visible.
		hideLoadingDialog();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/** 
	 * 功能介绍：设置导航栏是否可见
	 * @param visible
	 */
	protected void setNavigationVisible(boolean visible){
		// Uses GONE rather than INVISIBLE, so the hidden header frees its space.
		mNavigation.setVisibility(visible?View.VISIBLE:View.GONE);
	}
}
