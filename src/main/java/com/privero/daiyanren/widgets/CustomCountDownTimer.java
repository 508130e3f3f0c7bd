/*
 * Counts down a duration and writes the time left as hours, minutes and seconds into three
 * TextViews found inside the given view, showing dashes in all three when the count ends.
 */
package com.privero.daiyanren.widgets;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.privero.daiyanren.R;

public class CustomCountDownTimer extends CountDownTimer {
	private TextView mHH;
	private TextView mMM;
	private TextView mSS;

	public CustomCountDownTimer(View v, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mHH = (TextView)v.findViewById(R.id.LayoutHHMMSS$txt_hh);			//时
		mMM = (TextView)v.findViewById(R.id.LayoutHHMMSS$txt_mm);			//分
		mSS = (TextView)v.findViewById(R.id.LayoutHHMMSS$txt_ss);			//秒
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mHH.setText(getHH(millisUntilFinished));
		mMM.setText(getMM(millisUntilFinished));
		mSS.setText(getSS(millisUntilFinished));
	}

	@Override
	public void onFinish() {
		mHH.setText("--");
		mMM.setText("--");
		mSS.setText("--");
	}
	
	/**
	 * 将毫秒时间转成小时
	 */
	private String getHH(long ms) {
		// Hours are not capped, so 100 hours left shows as 100.
		long hh = ms / (1000 * 60 * 60);
		return String.valueOf(hh);
	}
 
	/**
	 * 将毫秒时间转成分钟
	 */
	private String getMM(long ms) {
		// Example: 3,725,000 ms gives 3,725,000 % 3,600,000 = 125,000, then / 60,000 = 2 minutes,
		// while getHH gives 1 and getSS gives 5; values are not zero-padded.
		long mm = ms % (1000 * 60 * 60) / (1000 * 60);
		return String.valueOf(mm);
	}
 
	
	/**
	 * 将毫秒时间转成秒
	 */
	private String getSS(long ms) {
		long ss = ms % (1000 * 60) / 1000;
		return String.valueOf(ss);
	}
}
