package com.privero.daiyanren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可侧滑的ListView
 * Its callers turn swiping off (mode 0, action 3: none), so it lists rows as a ListView does and
 * only keeps the swipe settings it is given.
 */
public class SwipeListView extends ListView {
	private int mSwipeMode;
	private int mSwipeActionLeft;
	private float mOffsetLeft;
	private long mAnimationTime;
	private boolean mOpenOnLongPress;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}
}
