/*
 * ImageView that hands all zoom and pan work to a PhotoViewAttacher created in init, with the
 * MATRIX scale type forced. Each way of setting an image, and each size change, calls update, so
 * the new picture is fitted again and any zoom is dropped.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双击或双指缩放，放大后可拖动
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setScaleType(ScaleType.MATRIX);
		// The attacher installs itself as this view's touch listener, so a later
		// setOnTouchListener call replaces it and stops zooming.
		mAttacher = new PhotoViewAttacher(this);
	}

	/**
	 * 单击图片的监听
	 */
	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while the super constructor sets an android:src drawable
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The same guard as in setImageDrawable: update only runs once init has created the
		// attacher.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No null check here, because size changes come from layout, after construction; a new
		// size refits the image and resets zoom.
		mAttacher.update();
	}
}
