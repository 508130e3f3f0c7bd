/*
 * Reports the full height of all its rows when measured, so an enclosing scrolling parent scrolls
 * the grid along with the rest of the content instead of the grid scrolling on its own.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度展开为全部内容，用于ScrollView中
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds makes GridView measure every row
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through untouched; only the height limit is replaced.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
