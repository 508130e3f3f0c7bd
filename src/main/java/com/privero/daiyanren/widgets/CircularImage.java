/*
 * Draws its image through a circular clip centred in the view, with the shorter side as diameter,
 * reusing one Path across draws. Each constructor runs init, which picks the layer type the clip
 * needs.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片内容裁剪为以视图中心为圆心、短边为直径的圆
 */
public class CircularImage extends ImageView {
	private final Path mClipPath = new Path();

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// clipPath is not supported by hardware acceleration before API 18
		if (Build.VERSION.SDK_INT < 18) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view not yet laid out draws nothing at all.
		if (w == 0 || h == 0) {
			return;
		}
		mClipPath.reset();
		// For a 200 by 100 view the circle sits at (100, 50) with radius 50, so the strips beside
		// the centred circle stay empty; the clip ignores padding.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restoreToCount confine the clip to this view's own drawing, so anything drawn
		// afterwards on the canvas is not cut.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
