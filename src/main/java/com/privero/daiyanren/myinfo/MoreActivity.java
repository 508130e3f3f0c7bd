package com.privero.daiyanren.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privero.daiyanren.R;
import com.privero.daiyanren.base.BaseChildActivity;
import com.privero.daiyanren.widgets.CustomDialog;

public class MoreActivity
	extends BaseChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void doSetContentView() {
		setContentView(R.layout.activity_more);
	}

	@Override
	protected void processExtra() {
		
	}

	@Override
	protected void initWidgets() {
		mTxtTitle.setText(R.string.more);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		findViewById(R.id.ActivityMore$rl_modifyPassword).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ActivityMore$rl_feedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.ActivityMore$rl_logout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayDialog();
			}
		});
	}
	
	private void displayDialog(){
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setCustomTitle(getString(R.string.more_logout));
		dialog.setCustomContent(getString(R.string.more_logout_want_to_logout));
		dialog.setPositiveButton(getString(R.string.yes), new CustomDialog.CustomDialogInterface() {
			
			@Override
			public void onClick() {
				setResult(RESULT_OK);
				finish();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getString(R.string.no), new CustomDialog.CustomDialogInterface() {
			
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected String getActivityName(){
		return MoreActivity.class.getName();
	}
}
