/*
 * ListView with a pull-down refresh header and a pull-up load-more footer, reporting both to an
 * IXListViewListener. onTouchEvent turns vertical drags into header height or footer bottom
 * margin, damped by OFFSET_RADIO, and a release past a threshold starts a refresh or a load; a
 * Scroller then animates the header or footer back through computeScroll. mPullRefreshing and
 * mPullLoading keep the two from running at once, and the caller ends each with stopRefresh or
 * stopLoadMore. Scrolling to the bottom or clicking the footer also loads more while loading is
 * enabled.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.privero.daiyanren.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * The refresh header always sits at list position 0, so item positions start at 1. The load-more
 * footer is added with the first setAdapter and stays hidden until setPullLoadEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Which part the Scroller is animating, read in computeScroll.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/**
	 * Return animation length, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Same as the height of xlistview_header_content, in dp. */
	private static final int HEADER_HEIGHT_DP = 60;
	/** How far the footer must be pulled up, in dp, before a release loads more. */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** Finger movement is divided by this, so the header follows at a damped pace. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * States for header and footer: pulled less than the threshold, pulled past it, and working.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Raw Y of the last touch event, or -1 between gestures so the next event sets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderBox;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Header height in pixels; a release pulled beyond it refreshes.
	 */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * True from startRefresh until stopRefresh; it blocks load-more and holds the header open at
	 * full height.
	 */
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Footer margin in pixels that a release must exceed to load more.
	 */
	private int mPullLoadDelta;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * True once setAdapter has added the footer; before that the footer never counts as visible.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Callbacks run from touch, scroll or click handling; until the caller calls stopRefresh or
	 * stopLoadMore, no further refresh or load starts.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// DecelerateInterpolator makes the header and footer snap back fast, then slow.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list hears its own scrolling through super, because setOnScrollListener is
		// overridden to keep the caller's listener.
		super.setOnScrollListener(this);

		float density = context.getResources().getDisplayMetrics().density;
		// At density 2, 60 dp is 120 pixels of header and 50 dp a 100-pixel load threshold.
		mHeaderHeight = (int)(HEADER_HEIGHT_DP * density + 0.5f);
		mPullLoadDelta = (int)(PULL_LOAD_MORE_DELTA_DP * density + 0.5f);

		LayoutInflater inflater = LayoutInflater.from(context);

		// The inflated header sits in a wrap_content container with a height of 0, so only the
		// part pulled down is visible.
		mHeaderView = new LinearLayout(context);
		mHeaderBox = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(mHeaderBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderBox.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderBox.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView)mHeaderBox.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView)mHeaderBox.findViewById(R.id.xlistview_header_time);
		// The header row is not selectable and carries no data; it is position 0.
		addHeaderView(mHeaderView, null, false);

		// Inflated with the list as parent for its layout params but not attached; setAdapter adds
		// it.
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView)mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Taps on the footer row and on its content both start loading; startLoadMore ignores them
		// while loading is disabled or busy.
		View.OnClickListener footerClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		mFooterView.setOnClickListener(footerClick);
		mFooterContent.setOnClickListener(footerClick);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so that it is the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears a leftover loading flag so loading can start again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// Disabling closes any pull gap before hiding the content.
			setFooterBottomMargin(0);
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		// With the flag cleared, resetHeaderHeight animates the header all the way to 0.
		resetHeaderHeight();
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		// The footer always animates back to a 0 margin.
		resetFooterHeight();
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// The header and footer never reach the item click listener, whose callers subtract
		// one from the position. A click on the footer loads more.
		if (view == mFooterView || (mIsFooterReady && getAdapter() != null && position == getCount() - 1)) {
			startLoadMore();
			return true;
		}
		if (view == mHeaderView || position < getHeaderViewsCount()) {
			return false;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can reach this method without its down event, so the first event seen sets the
		// start.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header first: at the top, pulling down grows it and pushing up shrinks an open
			// header; a 90-pixel finger move adds 90 / 1.8 = 50 pixels.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (isFooterVisible() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL only retracts; only a real UP can start a refresh or a load.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// With a 120-pixel header, a release at 121 refreshes and the header animates back
				// to 120; at 120 or less, when not refreshing, it springs closed.
				if (release && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (isFooterVisible()) {
				if (release && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		default:
			break;
		}
		// The list still gets every event, so it scrolls normally alongside the header and footer
		// changes.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value to the part named by mScrollBack and
		// redraws until the animation ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling to the end, so that the footer shows when the list stops, also loads more. A
		// list that fits on screen is left to pulling up or clicking the footer.
		if (scrollState == SCROLL_STATE_IDLE && isFooterVisible() && !isAtTop()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void startRefresh() {
		// Refresh and load exclude each other, and a repeat trigger while one runs is ignored.
		if (mPullRefreshing || mPullLoading) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Loading also needs setPullLoadEnable(true).
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isFooterVisible() {
		// The footer is the last row, so it is on screen when the last visible position is the
		// last one.
		return mEnablePullLoad && mIsFooterReady && getChildCount() > 0
				&& getLastVisiblePosition() == getCount() - 1;
	}

	private boolean isAtTop() {
		// At the top means the first row, the header, has its top inside the padding, or there are
		// no children.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/* ======= header ======= */

	private int getHeaderVisibleHeight() {
		// The header box's layout height is the pulled amount; init starts it at 0.
		return mHeaderBox.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights are clamped to 0, and layout is only requested when the height changes.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mHeaderBox.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeaderBox.setLayoutParams(lp);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops fractions of each damped move, so a 1-pixel move adds 0.
		setHeaderVisibleHeight((int)delta + getHeaderVisibleHeight());
		// While refreshing, the header keeps its loading state whatever its height.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// setSelection(0) keeps the list at the header so it grows in place rather than scrolling
		// away.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled further than its full height only goes back to it.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// A hidden list gets no animation frames, so the height is set at once and any running
		// animation stops.
		if (!isShown()) {
			mScroller.forceFinished(true);
			setHeaderVisibleHeight(finalHeight);
			return;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// The Scroller runs from the current height to the final one; computeScroll applies each
		// step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		// Unchanged states are skipped so the arrow animation does not restart on every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			// Cancelling the rotation before hiding stops a running animation from turning the
			// hidden arrow.
			mHeaderArrow.animate().cancel();
			mHeaderArrow.setRotation(0);
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				// The arrow turns to 180 degrees once a release would refresh and back to 0
				// otherwise, over 180 ms.
				mHeaderArrow.animate().rotation(180).setDuration(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderArrow.animate().rotation(0).setDuration(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	/* ======= footer ======= */

	private int getFooterBottomMargin() {
		// The pull-up distance is stored as the footer content's bottom margin, so that content's
		// parent has to be a LinearLayout for this cast.
		return ((LinearLayout.LayoutParams)mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mFooterContent.getLayoutParams();
		if (lp.bottomMargin != margin) {
			lp.bottomMargin = margin;
			mFooterContent.setLayoutParams(lp);
		}
	}

	private void updateFooterHeight(float delta) {
		// With a 100-pixel threshold, a margin of 101 shows the ready hint and a release then
		// loads.
		int margin = getFooterBottomMargin() + (int)delta;
		if (!mPullLoading) {
			setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin <= 0) {
			return;
		}
		// As for the header, a hidden list jumps straight to 0.
		if (!isShown()) {
			mScroller.forceFinished(true);
			setFooterBottomMargin(0);
			return;
		}
		mScrollBack = SCROLL_BACK_FOOTER;
		// Always animates to 0; the footer does not stay open while loading.
		mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
		invalidate();
	}

	private void setFooterState(int state) {
		// Unlike the header, every call applies, so stopLoadMore always restores the normal hint.
		mFooterState = state;
		if (mFooterState == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.INVISIBLE);
		} else {
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(mFooterState == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}
}
