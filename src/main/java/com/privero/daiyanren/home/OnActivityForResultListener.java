/*
 * Lets a child screen receive activity results that its host passes down.
 */
package com.privero.daiyanren.home;

import android.content.Intent;

public interface OnActivityForResultListener {
	/**由OnActivityResult方法调用，为了子界面调用*/
	void onActivityForResult(int requestCode, int resultCode, Intent data);
}
