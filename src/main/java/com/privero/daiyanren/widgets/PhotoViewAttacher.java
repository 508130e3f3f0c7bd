/*
 * Adds pinch zoom, drag and double-tap zoom to an ImageView by driving its image matrix. Two
 * matrices combine into the drawn one: the base matrix fits the drawable centred in the view, and
 * the supp matrix holds the user's scale and translation, applied after it. Each touch event feeds
 * a ScaleGestureDetector, a GestureDetector and then a manual drag tracker; every change goes
 * through checkAndDisplay, which keeps the photo centred or its edges flush with the view. update
 * refits and drops zoom, so it has to follow any drawable or size change.
 */
package com.privero.daiyanren.widgets;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 为ImageView添加缩放、拖动、双击放大的功能
 * The image is fitted to the view (base matrix) and zoomed and moved by the user (supp matrix).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		/**
		 * x and y are fractions (0 to 1) of the displayed photo's width and height; a tap beside
		 * the photo gives values outside 0..1. Without an image they are fractions of the view.
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Scale limits apply to the supp matrix, so 1 is the fitted size and 3 is three times it.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * Length of the double-tap zoom animation, in milliseconds.
	 */
	private static final long ZOOM_DURATION = 200;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch buffer for Matrix.getValues in getScale, reused on each call instead of allocating.
	 */
	private final float[] mValues = new float[9];
	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * Finger focal point at the previous event; each move's drag distance is taken from it.
	 */
	private float mLastX;
	private float mLastY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		if (imageView.getScaleType() != ScaleType.MATRIX) {
			imageView.setScaleType(ScaleType.MATRIX);
		}
		// Replaces any touch listener the ImageView had; onTouch consumes every event.
		imageView.setOnTouchListener(this);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// A non-finite factor is ignored; returning false makes the detector keep
				// measuring from its previous span.
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				float scale = getScale();
				// The factor is limited through the resulting scale: at 2.5 a factor of 1.5 would
				// give 3.75, so target is 3.0 and the applied delta 3.0 / 2.5 = 1.2.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				float delta = target / scale;
				// Scaling about the finger focus keeps the point under the fingers in place.
				mSuppMatrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
				checkAndDisplay();
				return true;
			}
		});

		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					// Padding is removed so the tap is in the same coordinates as the display
					// rect, whose origin is the content area's corner.
					float x = e.getX() - mImageView.getPaddingLeft();
					float y = e.getY() - mImageView.getPaddingTop();
					RectF rect = getDisplayRect();
					if (rect != null && rect.width() > 0 && rect.height() > 0) {
						// For a 400-wide rect at left 50, a tap at x 250 reports (250 - 50) / 400
						// = 0.5.
						mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
					} else {
						// Math.max(1, ...) keeps the division from being by zero before layout.
						mPhotoTapListener.onPhotoTap(mImageView, x / Math.max(1, getWidth()), y / Math.max(1, getHeight()));
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击在 1 -> 1.75 -> 3 -> 1 倍之间切换
				float scale = getScale();
				float target;
				// The 0.01 margins absorb float error from the animation: a scale ending at 1.7499
				// counts as 1.75, so the next double tap goes to 3.
				if (scale < MID_SCALE - 0.01f) {
					target = MID_SCALE;
				} else if (scale < MAX_SCALE - 0.01f) {
					target = MAX_SCALE;
				} else {
					target = MIN_SCALE;
				}
				zoomTo(target, e.getX() - mImageView.getPaddingLeft(), e.getY() - mImageView.getPaddingTop());
				return true;
			}
		});

		// Fits whatever drawable the view already had.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Fits the current drawable to the view again and drops the user's zoom. Call it after the
	 * drawable or the view size changed.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		mBaseMatrix.reset();
		// Without a drawable, a laid-out view and a positive intrinsic size (a colour drawable
		// reports -1), the base matrix stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			// CENTER scales uniformly to fit inside and centres: an 800x400 image in a 400x400
			// view is halved to 400x200 and moved down 100.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Resetting supp drops zoom and drag, so a new image always starts fitted at scale 1.
		mSuppMatrix.reset();
		display();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Both detectors see every event first; a double tap or pinch is handled there, and the
		// drag below skips moves while a pinch is in progress.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);

		// the focal point of the fingers still down
		int action = ev.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is still reported, so it is left out; otherwise
		// the focus, and the image with it, would jump when that finger leaves.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float fx = 0;
		float fy = 0;
		int count = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skip) {
				fx += ev.getX(i);
				fy += ev.getY(i);
				count++;
			}
		}
		if (count > 0) {
			fx /= count;
			fy /= count;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// a parent such as a ViewPager may take the gesture while the photo is not zoomed
			ViewParent parent = v.getParent();
			if (parent != null) {
				// At scale 1 the parent may still intercept, so swipes go to it; once zoomed it
				// may not, so drags pan the photo. This is decided once per gesture, at
				// ACTION_DOWN.
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
			mLastX = fx;
			mLastY = fy;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Resetting the focus when a finger joins or leaves stops the next move from jumping
			// by the gap between the old and new average.
			mLastX = fx;
			mLastY = fy;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging only applies when zoomed beyond 1 and not during a pinch, where onScale
			// already moves the image about the focus.
			if (!mScaleDetector.isInProgress() && getScale() > MIN_SCALE) {
				mSuppMatrix.postTranslate(fx - mLastX, fy - mLastY);
				checkAndDisplay();
			}
			mLastX = fx;
			mLastY = fy;
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the ImageView's own click and long-click
		// handling never runs.
		return true;
	}

	private int getWidth() {
		// Content size inside the padding.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// The x scale of supp alone gives the zoom, which holds because only uniform postScale and
		// postTranslate change it.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's intrinsic bounds through the last drawn matrix, giving the photo's
		// on-screen rectangle; the returned object is shared and overwritten by the next call.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final float from = getScale();
		// Each frame computes the scale due by now and scales by its ratio to the current one, so
		// frames are absolute and a late frame catches up. With from 1, target 1.75 and t 0.5 the
		// interpolator gives 0.5, so scale 1.375.
		final long start = AnimationUtils.currentAnimationTimeMillis();
		Compat.postOnAnimation(mImageView, new Runnable() {

			@Override
			public void run() {
				float t = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - start) / (float)ZOOM_DURATION);
				float scale = from + (target - from) * mInterpolator.getInterpolation(t);
				float delta = scale / getScale();
				mSuppMatrix.postScale(delta, delta, focusX, focusY);
				checkAndDisplay();
				// Reposts itself until 200 ms have passed; t is capped at 1, so the last frame
				// lands exactly on target.
				if (t < 1f) {
					Compat.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	private void checkAndDisplay() {
		// Displaying first makes getDisplayRect map through the updated draw matrix.
		display();
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// a photo smaller than the view is centred; a larger one may not leave a gap at an edge
		float dx = 0;
		float dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		// Width 300 in a 400 view with left 80 gives dx = (400 - 300) / 2 - 80 = -30, centring it;
		// width 600 with left 20 gives dx -20, pulling the edge flush.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		// Only a needed correction is applied, with a second display to show it.
		if (dx != 0 || dy != 0) {
			mSuppMatrix.postTranslate(dx, dy);
			display();
		}
	}

	private void display() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies base first, then supp, so user scale and drag act in view coordinates
		// on the already fitted image.
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}
}
