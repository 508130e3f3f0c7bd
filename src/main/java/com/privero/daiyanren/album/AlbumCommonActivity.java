/*
 * Base page for the album screens: it sets the shared album layout, keeps the application object
 * typed as BaseApplication, and leaves the extra and widget hooks empty for subclasses to fill.
 */
package com.privero.daiyanren.album;

import android.os.Bundle;
import android.widget.TextView;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseApplication;
import com.privero.daiyanren.base.BaseChildActivity;

public class AlbumCommonActivity extends BaseChildActivity {
	
	protected BaseApplication mApplication;
	
	protected TextView mNoNetworkHint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the application object to be a BaseApplication.
		mApplication = (BaseApplication) getApplicationContext();
	}

	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_common_album);
	}

	@Override
	protected void processExtra() {
		
	}

	@Override
	protected void initWidgets() {
		
	}

	@Override
	protected String getActivityName() {
		return AlbumCommonActivity.class.getName();
	}

}
