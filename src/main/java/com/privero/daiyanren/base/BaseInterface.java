/*
 * Keyboard and loading-dialog contract, plus the broadcast action, extra key and type codes that
 * the base activity reacts to.
 */
package com.privero.daiyanren.base;

public interface BaseInterface {
	void showKeyboard();

	void hideKeyboard();

	void setSlidingReturnListener();
	
	void showLoadingDialog();
	
	void hideLoadingDialog();
	
	String ACTION_DYR = "com.privero.daiyanren.action_dyr";
	String KEY_TYPE = "type";
	int TYPE_LOGOUT = 1;
	int TYPE_LOGIN = 2;
}
