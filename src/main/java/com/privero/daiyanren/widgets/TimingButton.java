/*
 * Button that, once started, disables itself and counts down in whole seconds, then re-enables and
 * shows afterHint. initTimingButton replaces the hint texts and the duration, and startTimeCount
 * begins the countdown.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class TimingButton extends Button {
	private String beforeHint = "点击";
	private String afterHint = "再次点击";
	/**
	 * The default is 60 seconds with one-second ticks; this initializer runs after beforeHint is
	 * set, so the constructor of TimeCount shows that hint.
	 */
	private TimeCount timeCount = new TimeCount(60000, 1000);

	public TimingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TimingButton(Context context) {
		super(context);
	}

	/**
	 * beforeHint 		点击调用接口后按钮显示内容；
	 * afterHint		计时结束后按钮显示内容； 
	 * millisInfuture	定时时长；
	 */
	public void initTimingButton(String beforeHint, String afterHint, long millisInfuture) {
		this.beforeHint = beforeHint;
		this.afterHint = afterHint;
		// The hints are assigned before the new timer is built, because TimeCount's constructor
		// immediately shows beforeHint.
		this.timeCount = new TimeCount(millisInfuture, 1000);
	}
	
	/**
	 * 开始计时
	 */
	public void startTimeCount() {
		timeCount.start();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The hint appears as soon as the timer is created, before start() is called.
			setText(beforeHint);
		}

		@Override
		public void onFinish() {
			setText(afterHint);
			setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			setClickable(false);
			// Integer division truncates, so a tick with 59,400 ms left shows 59.
			setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}
}
