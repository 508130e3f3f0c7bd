/*
 * Base screen for the app's activities. It drops the title bar, locks portrait, and prepares the
 * input method manager and a shared progress dialog, then provides the keyboard and loading-dialog
 * helpers from BaseInterface. While the activity is started, it listens for ACTION_DYR broadcasts.
 * By the type extra, it then restarts at the login or home screen and ends the process.
 */
package com.privero.daiyanren.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.privero.daiyanren.home.MainHomeActivityGroup;
import com.privero.daiyanren.login.LoginActivity;
import com.privero.daiyanren.utils.LogMgr;

public abstract class BaseImplementActivity extends Activity implements
		BaseInterface {
	protected InputMethodManager mInputMethodManager;
	protected ProgressDialog mProgressDialog;

	/**
	 * Acts only on ACTION_DYR intents. A missing type extra reads as -1 and falls to the default
	 * branch, so it is ignored.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(ACTION_DYR)) {
					switch (intent.getIntExtra(KEY_TYPE, -1)) {

					// Starts the login screen with CLEAR_TOP, then kills the app's own process.
					case TYPE_LOGOUT:
						Intent intentLogout = new Intent(
								BaseImplementActivity.this, LoginActivity.class);
						intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentLogout);
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
						BaseImplementActivity.this.finish();
						break;
					case TYPE_LOGIN:

						// Same sequence as logout, but the target is the home activity group.
						Intent intentLogin = new Intent(
								BaseImplementActivity.this,
								MainHomeActivityGroup.class);
						intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentLogin);
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
						BaseImplementActivity.this.finish();
						break;

					default:
						break;
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings come before super.onCreate, since a window feature must be
		// requested before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// One dialog per activity, shared by showLoadingDialog and hideLoadingDialog. The back key
		// can cancel it, but a touch outside cannot.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍等...");

		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);

	}

	protected abstract String getActivityName();

	@Override
	protected void onStart() {
		LogMgr.showLog(this, getActivityName() + " is on top now.");
		super.onStart();
		// Registered here and unregistered in onStop, so only a started activity reacts. The pair
		// must stay matched, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DYR);
		registerReceiver(mMsgReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mMsgReceiver);
	}

	@Override
	public void showKeyboard() {
		// Does nothing when no view has focus, since the input method is driven through the
		// focused view.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			mInputMethodManager.showSoftInput(currentFocus,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void hideKeyboard() {
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			mInputMethodManager.hideSoftInputFromWindow(
					currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void setSlidingReturnListener() {

	}

	@Override
	public void showLoadingDialog() {
		if (mProgressDialog != null) {
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}

	}

	@Override
	public void hideLoadingDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

}
