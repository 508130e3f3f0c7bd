package com.privero.daiyanren.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privero.daiyanren.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 可侧滑的ListView
 * Each row holds a front view (swipeFrontView, default R.id.front) over a back view
 * (swipeBackView, default R.id.back). Swiping the front view sideways reveals the back view,
 * dismisses the row or toggles its choice, depending on the action of that direction.
 * Positions given to the SwipeListViewListener are list positions.
 */
public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_DISMISS = 1;
	public static final int SWIPE_ACTION_CHOICE = 2;
	public static final int SWIPE_ACTION_NONE = 3;

	private int mSwipeMode = SWIPE_MODE_BOTH;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	private int mSwipeActionRight = SWIPE_ACTION_REVEAL;
	private float mOffsetLeft = 0;
	private float mOffsetRight = 0;
	private long mAnimationTime;
	private long mDefaultAnimationTime;
	private boolean mOpenOnLongPress = true;
	private boolean mCloseAllItemsWhenMoveList = true;
	private int mFrontViewId;
	private int mBackViewId;
	private int mDrawableChecked;
	private int mDrawableUnchecked;
	private SwipeListViewListener mSwipeListViewListener;
	private OnScrollListener mScrollListener;
	private ListAdapter mObservedAdapter;

	/** position -> 1 opened to the right, -1 opened to the left */
	private final SparseIntArray mOpened = new SparseIntArray();
	private final SparseBooleanArray mChecked = new SparseBooleanArray();
	private final Set<View> mAnimating = new HashSet<View>();

	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	// current gesture
	private int mDownPosition = INVALID_POSITION;
	private View mFrontView;
	private View mRowView;
	private float mDownX;
	private float mDownY;
	private int mViewWidth;
	private int mOpenedAtDown;
	private boolean mSwiping;
	private boolean mSwipingRight;
	private boolean mLongPressed;
	private VelocityTracker mVelocityTracker;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int mLastFirstItem = -1;
	private int mLastLastItem = -1;

	private final Runnable mLongPressRunnable = new Runnable() {

		@Override
		public void run() {
			if (mFrontView == null || mSwiping) {
				return;
			}
			mLongPressed = true;
			cancelSuperTouch();
			if (mOpenedAtDown != 0) {
				closeRow(mDownPosition, mFrontView);
				return;
			}
			int mode = getSwipeMode(mDownPosition);
			if ((mode == SWIPE_MODE_BOTH || mode == SWIPE_MODE_RIGHT) && mSwipeActionRight == SWIPE_ACTION_REVEAL) {
				openRow(mDownPosition, mFrontView, true);
			} else if ((mode == SWIPE_MODE_BOTH || mode == SWIPE_MODE_LEFT) && mSwipeActionLeft == SWIPE_ACTION_REVEAL) {
				openRow(mDownPosition, mFrontView, false);
			}
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			onListChanged();
		}

		@Override
		public void onInvalidated() {
			onListChanged();
		}
	};

	public SwipeListView(Context context) {
		super(context);
		init(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mDefaultAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		mAnimationTime = mDefaultAnimationTime;
		mFrontViewId = R.id.front;
		mBackViewId = R.id.back;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
			mOpenOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, true);
			setAnimationTime(a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0));
			mOffsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
			mOffsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
			mCloseAllItemsWhenMoveList = a.getBoolean(R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, true);
			mFrontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, mFrontViewId);
			mBackViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, mBackViewId);
			mSwipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
			mSwipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
			mSwipeActionRight = a.getInt(R.styleable.SwipeListView_swipeActionRight, SWIPE_ACTION_REVEAL);
			mDrawableChecked = a.getResourceId(R.styleable.SwipeListView_swipeDrawableChecked, 0);
			mDrawableUnchecked = a.getResourceId(R.styleable.SwipeListView_swipeDrawableUnchecked, 0);
			a.recycle();
		}

		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();

		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mCloseAllItemsWhenMoveList) {
					closeOpenedItems();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				syncVisibleRows();
				if (mScrollState != SCROLL_STATE_IDLE && mSwipeListViewListener != null && totalItemCount > 0) {
					int last = firstVisibleItem + visibleItemCount - 1;
					if (firstVisibleItem == 0 && mLastFirstItem != 0) {
						mSwipeListViewListener.onFirstListItem();
					}
					if (last == totalItemCount - 1 && mLastLastItem != last) {
						mSwipeListViewListener.onLastListItem();
					}
				}
				mLastFirstItem = firstVisibleItem;
				mLastLastItem = firstVisibleItem + visibleItemCount - 1;
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mSwipeListViewListener = listener;
	}

	/**
	 * SWIPE_MODE_NONE / BOTH / RIGHT / LEFT; NONE makes it a plain ListView.
	 */
	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	/**
	 * SWIPE_ACTION_REVEAL / DISMISS / CHOICE / NONE for swiping to the left.
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	/**
	 * Width of the front view that stays visible when a row is opened to the left.
	 */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/**
	 * 动画时长，0或负数使用系统默认时长
	 */
	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime > 0 ? animationTime : mDefaultAnimationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		mOpened.clear();
		mChecked.clear();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		syncVisibleRows();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mSwiping || checkSwipeStart(ev)) {
				moveFront(ev.getX() - mDownX);
				return true;
			}
			if (mLongPressed) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				finishSwipe(ev, false);
				return true;
			}
			if (mLongPressed) {
				resetGesture();
				return true;
			}
			notifyClick(ev);
			resetGesture();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				finishSwipe(ev, true);
				return true;
			}
			resetGesture();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/* ======= gesture ======= */

	private void onDown(MotionEvent ev) {
		resetGesture();
		mDownX = ev.getX();
		mDownY = ev.getY();
		int position = pointToPosition((int)mDownX, (int)mDownY);
		if (position == INVALID_POSITION || getSwipeMode(position) == SWIPE_MODE_NONE) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View front = row == null ? null : row.findViewById(mFrontViewId);
		if (front == null || mAnimating.contains(front)) {
			return;
		}
		mDownPosition = position;
		mRowView = row;
		mFrontView = front;
		mViewWidth = row.getWidth();
		mOpenedAtDown = mOpened.get(position);
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		if (mOpenOnLongPress) {
			postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
		}
	}

	private boolean checkSwipeStart(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		if (mFrontView == null || mLongPressed) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			// vertical scroll: no swipe in this gesture
			removeCallbacks(mLongPressRunnable);
			mFrontView = null;
			return false;
		}
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		boolean right = dx > 0;
		if (mOpenedAtDown != 0) {
			// an opened row can only be swiped back
			if ((mOpenedAtDown > 0) == right) {
				return false;
			}
		} else if (!canSwipe(mDownPosition, right)) {
			return false;
		}
		removeCallbacks(mLongPressRunnable);
		mSwiping = true;
		mSwipingRight = mOpenedAtDown != 0 ? mOpenedAtDown > 0 : right;
		requestDisallowInterceptTouchEvent(true);
		cancelSuperTouch();
		if (mSwipeListViewListener != null) {
			if (mOpenedAtDown != 0) {
				mSwipeListViewListener.onStartClose(mDownPosition, mOpenedAtDown > 0);
			} else {
				mSwipeListViewListener.onStartOpen(mDownPosition, right ? mSwipeActionRight : mSwipeActionLeft, right);
			}
		}
		return true;
	}

	private void moveFront(float dx) {
		float x = getOpenedX(mOpenedAtDown) + dx;
		// the front view stays on the side it started to move to
		if (mSwipingRight) {
			x = Math.max(0, Math.min(x, mViewWidth));
		} else {
			x = Math.min(0, Math.max(x, -mViewWidth));
		}
		mFrontView.setTranslationX(x);
		if (mOpenedAtDown == 0 && getAction(mSwipingRight) == SWIPE_ACTION_DISMISS && mViewWidth > 0) {
			mFrontView.setAlpha(Math.max(0f, 1f - Math.abs(x) / mViewWidth));
		}
		if (mSwipeListViewListener != null) {
			mSwipeListViewListener.onMove(mDownPosition, x);
		}
	}

	private void finishSwipe(MotionEvent ev, boolean cancel) {
		final int position = mDownPosition;
		final View front = mFrontView;
		float x = front.getTranslationX();
		boolean fling = false;
		if (!cancel && mVelocityTracker != null) {
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			float vx = mVelocityTracker.getXVelocity();
			float vy = mVelocityTracker.getYVelocity();
			fling = Math.abs(vx) > mMinFlingVelocity && Math.abs(vx) > Math.abs(vy) && (vx > 0) == mSwipingRight;
		}

		if (mOpenedAtDown != 0) {
			// closing gesture: close when moved back over half the way, or flung back
			float openedX = getOpenedX(mOpenedAtDown);
			boolean backFling = !cancel && mVelocityTracker != null && Math.abs(mVelocityTracker.getXVelocity()) > mMinFlingVelocity
					&& (mVelocityTracker.getXVelocity() > 0) != mSwipingRight;
			if (!cancel && (Math.abs(x) < Math.abs(openedX) / 2 || backFling)) {
				closeRow(position, front);
			} else {
				animateFront(front, openedX, null);
			}
		} else {
			boolean passed = !cancel && (Math.abs(x) > mViewWidth / 2f || fling);
			int action = getAction(mSwipingRight);
			if (!passed) {
				front.setAlpha(1f);
				animateFront(front, 0, null);
			} else if (action == SWIPE_ACTION_REVEAL) {
				openRow(position, front, mSwipingRight);
			} else if (action == SWIPE_ACTION_DISMISS) {
				dismissRow(position, front, mSwipingRight);
			} else if (action == SWIPE_ACTION_CHOICE) {
				toggleChoice(position);
				animateFront(front, 0, null);
			} else {
				animateFront(front, 0, null);
			}
		}
		resetGesture();
	}

	private void notifyClick(MotionEvent ev) {
		if (mSwipeListViewListener == null || mFrontView == null || mRowView == null) {
			return;
		}
		if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
			return;
		}
		float x = ev.getX() - mRowView.getLeft();
		float left = mFrontView.getLeft() + mFrontView.getTranslationX();
		float right = mFrontView.getRight() + mFrontView.getTranslationX();
		View back = mRowView.findViewById(mBackViewId);
		if ((x < left || x >= right) && back != null) {
			mSwipeListViewListener.onClickBackView(mDownPosition);
		} else {
			mSwipeListViewListener.onClickFrontView(mDownPosition);
		}
	}

	private void resetGesture() {
		removeCallbacks(mLongPressRunnable);
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDownPosition = INVALID_POSITION;
		mFrontView = null;
		mRowView = null;
		mSwiping = false;
		mLongPressed = false;
		mOpenedAtDown = 0;
	}

	/**
	 * Cancels the press, click and long press that the ListView is tracking.
	 */
	private void cancelSuperTouch() {
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/* ======= rows ======= */

	private int getSwipeMode(int position) {
		int mode = mSwipeMode;
		if (mSwipeListViewListener != null && mode != SWIPE_MODE_NONE) {
			int changed = mSwipeListViewListener.onChangeSwipeMode(position);
			if (changed != SWIPE_MODE_DEFAULT) {
				mode = changed;
			}
		}
		return mode;
	}

	private int getAction(boolean right) {
		return right ? mSwipeActionRight : mSwipeActionLeft;
	}

	private boolean canSwipe(int position, boolean right) {
		int mode = getSwipeMode(position);
		if (mode == SWIPE_MODE_NONE || getAction(right) == SWIPE_ACTION_NONE) {
			return false;
		}
		return mode == SWIPE_MODE_BOTH || mode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT);
	}

	/**
	 * Translation of a front view that is opened: 1 to the right, -1 to the left, 0 closed.
	 */
	private float getOpenedX(int opened) {
		if (opened > 0) {
			return mViewWidth - mOffsetRight;
		} else if (opened < 0) {
			return -(mViewWidth - mOffsetLeft);
		}
		return 0;
	}

	private void openRow(final int position, View front, final boolean right) {
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
		}
		mOpened.put(position, right ? 1 : -1);
		animateFront(front, getOpenedX(right ? 1 : -1), new Runnable() {

			@Override
			public void run() {
				if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onOpened(position, right);
				}
			}
		});
	}

	private void closeRow(final int position, View front) {
		final boolean fromRight = mOpened.get(position) > 0;
		mOpened.delete(position);
		animateFront(front, 0, new Runnable() {

			@Override
			public void run() {
				if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onClosed(position, fromRight);
				}
			}
		});
	}

	private void dismissRow(final int position, final View front, boolean right) {
		animateFront(front, right ? mViewWidth : -mViewWidth, new Runnable() {

			@Override
			public void run() {
				front.setTranslationX(0);
				front.setAlpha(1f);
				if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onDismiss(new int[] { position });
				}
			}
		});
	}

	private void toggleChoice(int position) {
		boolean selected = !mChecked.get(position);
		boolean wasEmpty = getCheckedCount() == 0;
		if (selected) {
			mChecked.put(position, true);
		} else {
			mChecked.delete(position);
		}
		if (mSwipeListViewListener != null) {
			if (selected && wasEmpty) {
				mSwipeListViewListener.onChoiceStarted();
			}
			mSwipeListViewListener.onChoiceChanged(position, selected);
			if (!selected && getCheckedCount() == 0) {
				mSwipeListViewListener.onChoiceEnded();
			}
		}
		syncVisibleRows();
	}

	private int getCheckedCount() {
		int count = 0;
		for (int i = 0; i < mChecked.size(); i++) {
			if (mChecked.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	private void closeOpenedItems() {
		if (mOpened.size() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int[] positions = new int[mOpened.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = mOpened.keyAt(i);
		}
		for (int position : positions) {
			View row = getChildAt(position - first);
			View front = row == null ? null : row.findViewById(mFrontViewId);
			if (front != null) {
				closeRow(position, front);
			} else {
				boolean fromRight = mOpened.get(position) > 0;
				mOpened.delete(position);
				if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onClosed(position, fromRight);
				}
			}
		}
	}

	/**
	 * Rows are recycled, so every visible front view is put back to the state of its position.
	 */
	private void syncVisibleRows() {
		int first = getFirstVisiblePosition();
		if (mViewWidth == 0) {
			mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(mFrontViewId);
			if (front == null || front == mFrontView || mAnimating.contains(front)) {
				continue;
			}
			int position = first + i;
			front.setTranslationX(getOpenedX(mOpened.get(position)));
			front.setAlpha(1f);
			if (mDrawableChecked != 0 && mDrawableUnchecked != 0) {
				front.setBackgroundResource(mChecked.get(position) ? mDrawableChecked : mDrawableUnchecked);
			}
		}
	}

	private void onListChanged() {
		mOpened.clear();
		mChecked.clear();
		syncVisibleRows();
		if (mSwipeListViewListener != null) {
			mSwipeListViewListener.onListChanged();
		}
	}

	/**
	 * Slides the front view to x, one step per frame, then runs end.
	 */
	private void animateFront(final View front, final float x, final Runnable end) {
		final float from = front.getTranslationX();
		if (from == x) {
			if (end != null) {
				end.run();
			}
			return;
		}
		final long start = AnimationUtils.currentAnimationTimeMillis();
		final long duration = mAnimationTime;
		mAnimating.add(front);
		Compat.postOnAnimation(this, new Runnable() {

			@Override
			public void run() {
				float f = duration <= 0 ? 1f : Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - start) / (float)duration);
				front.setTranslationX(from + (x - from) * f);
				if (f < 1f) {
					Compat.postOnAnimation(SwipeListView.this, this);
				} else {
					mAnimating.remove(front);
					if (end != null) {
						end.run();
					}
				}
			}
		});
	}
}
