/*
 * Base for top-level pages that use the main header layout. onCreate lets the subclass set its
 * content view, looks up the shared header views, then calls processExtra and initWidgets in that
 * order. Each resume asks for the to-do task count, and non-main pages get the sliding return
 * listener. Main pages end the whole process on a second back press within two seconds, and finish
 * and this launch overload add slide animations.
 */
package com.privero.daiyanren.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.home.TodoTaskCountRequest;
import com.privero.daiyanren.utils.MethodUtil;

public abstract class BaseActivity extends BaseImplementActivity {

	/**
	 * Static, so one listener serves all instances and hands out the main ActivityGroup.
	 */
	private static MainActivityListener mListener;

	public static MainActivityListener getOnMainActivityListener() {
		return mListener;
	}

	public static void setOnMainActivityListener(MainActivityListener listener) {
		mListener = listener;
	}

	public interface MainActivityListener {
		ActivityGroup getMainActivity();
	}

	protected TextView mTxtTitle;

	protected Button mBtnLeft;

	protected Button mBtnRight;

	protected LinearLayout mLayoutMiddle;

	protected TextView mTxtCenterLeft;

	protected TextView mTxtCenterMiddle;

	protected TextView mTxtCenterRight;

	protected LinearLayout mLayoutRight;

	protected TextView mTxtRight01;

	protected ImageView mImgRight01;

	protected ImageView mImgRight02;

	protected FrameLayout mLayoutNotice;

	protected TextView mTxtUnread;

	protected View mSeperateLineOne;

	protected View mSeperateLineTwo;

	protected static int mUnreadNum = 0;

	/**
	 * Static, so the two-second back window is shared across all pages of this type.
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
		// Must come first, because the header lookups below find nothing until the layout is set.
		doSetContentView();
		mTxtTitle = (TextView) findViewById(R.id.LayoutCommonHeader$txt_title);
		mBtnLeft = (Button) findViewById(R.id.LayoutCommonHeader$btn_left);
		mBtnRight = (Button) findViewById(R.id.LayoutCommonHeader$btn_right);
		mLayoutMiddle = (LinearLayout) findViewById(R.id.LayoutCommonHeader$ll_middle);
		mTxtCenterLeft = (TextView) findViewById(R.id.LayoutCommonHeader$btn_center_left);
		mSeperateLineOne = findViewById(R.id.LayoutCommonHeader$seperate_line_one);
		mTxtCenterMiddle = (TextView) findViewById(R.id.LayoutCommonHeader$btn_center_middle);
		mSeperateLineTwo = findViewById(R.id.LayoutCommonHeader$seperate_line_two);
		mTxtCenterRight = (TextView) findViewById(R.id.LayoutCommonHeader$btn_center_right);
		mLayoutRight = (LinearLayout) findViewById(R.id.LayoutCommonHeader$ll_right);
		mImgRight01 = (ImageView) findViewById(R.id.LayoutCommonHeader$img_right_01);
		mTxtRight01 = (TextView) findViewById(R.id.LayoutCommonHeader$txt_right_01);
		mImgRight02 = (ImageView) findViewById(R.id.LayoutCommonHeader$img_right_02);
		mLayoutNotice = (FrameLayout) findViewById(R.id.LayoutCommonHeader$fl_important_notice);
		mTxtUnread = (TextView) findViewById(R.id.LayoutCommonHeader$txt_unread);
		// Extras are read before widgets are built, so initWidgets can use them.
		processExtra();
		initWidgets();
	}
	
	protected abstract void doSetContentView();

	protected abstract void processExtra();

	protected abstract void initWidgets();

	@Override
	protected void onResume() {
		// A new count request goes out on every resume, before the base onResume.
		TodoTaskCountRequest request = new TodoTaskCountRequest(
				getApplicationContext());
		request.queryTodoTaskCount();
		super.onResume();
		if (!isMainPage)
			setSlidingReturnListener();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		if (isMainPage) {
			// For example, a press at 10000 ms stores that time. A second press at 11500 exits
			// because 12000 is later, while one at 12500 shows the toast again and restarts the
			// window.
			if (mBackPressedTimeMillis + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
				// After the normal back handling, the process is killed outright.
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
	public void finish() {
		super.finish();
		// Closing slides the page out to the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		// Pages opened through this overload slide in from the right.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
