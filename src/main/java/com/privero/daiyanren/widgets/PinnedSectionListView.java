/*
 * ListView that keeps a copy of the current section header drawn at its top. On every scroll and
 * layout, updatePinnedView searches back from the first visible row for the nearest pinned row
 * type, builds a detached view for it from the adapter, and works out how far the next section row
 * pushes it up; dispatchDraw then paints that copy over the children. The copy is not a child, so
 * it gets no touch events. Data changes and a new adapter drop the copy so the next layout
 * rebuilds it, and a caller's scroll listener still receives every callback, onScroll after the
 * pin is updated.
 */
package com.privero.daiyanren.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的ListView
 * The adapter must implement PinnedSectionListAdapter. The section row above the first visible
 * row is drawn again at the top of the list, and the next section row pushes it up.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Rows of this view type are section headers that stay pinned on top.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener; the base class slot holds the internal one set in init.
	 */
	private OnScrollListener mScrollListener;
	/**
	 * Adapter the observer is registered with, kept so the next setAdapter can unregister it.
	 */
	private ListAdapter mObservedAdapter;
	private View mPinnedView;
	/**
	 * Adapter position the pinned copy was built from, or INVALID_POSITION to force a rebuild.
	 */
	private int mPinnedPosition = INVALID_POSITION;
	/**
	 * View type of the pinned copy, checked before it is reused as convertView.
	 */
	private int mPinnedViewType;
	/**
	 * Zero or negative offset by which the pinned copy is drawn above the top padding.
	 */
	private int mTranslateY;

	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// rebuilt with fresh data by the layout that follows
			destroyPinnedView();
		}

		@Override
		public void onInvalidated() {
			// rebuilt with fresh data by the layout that follows
			destroyPinnedView();
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The internal listener goes to super, because setOnScrollListener is overridden to store
		// the caller's listener instead.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedView();
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			// Unregistering first keeps an old adapter's changes from dropping the new adapter's
			// pin.
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		// The adapter passed in is observed, not the header wrapper getAdapter may return.
		mObservedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		destroyPinnedView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// the width may have changed, so the pinned copy is measured again
			mPinnedPosition = INVALID_POSITION;
		}
		// Updating after each layout rebuilds a copy dropped by a data or size change.
		updatePinnedView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the copy covers the rows beneath it.
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			int save = canvas.save();
			// The copy is laid out at 0,0, so it is moved inside the padding and up by
			// mTranslateY; the clip keeps it within its own bounds.
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			mPinnedView.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	private void destroyPinnedView() {
		mPinnedView = null;
		mPinnedPosition = INVALID_POSITION;
		// invalidate makes the next draw leave the copy out.
		invalidate();
	}

	private void updatePinnedView() {
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		// Nothing is pinned without rows on screen or when the first visible position is outside
		// the adapter's range.
		if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
			if (mPinnedView != null) {
				destroyPinnedView();
			}
			return;
		}

		int section = INVALID_POSITION;
		// Scanning back from the first visible row finds the section it belongs to; the positions
		// include header rows, which isPinned never pins.
		for (int position = first; position >= 0; position--) {
			if (isPinned(adapter, position)) {
				section = position;
				break;
			}
		}
		// nothing to pin, or the section row itself is still fully visible at the top
		if (section == INVALID_POSITION || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			if (mPinnedView != null) {
				destroyPinnedView();
			}
			return;
		}

		// The copy is rebuilt only when the section changes or it was dropped, so scrolling within
		// one section reuses it.
		if (section != mPinnedPosition || mPinnedView == null) {
			createPinnedView(adapter, section);
		}

		// the next section row pushes the pinned one up
		int translateY = 0;
		int pinnedHeight = mPinnedView.getHeight();
		// Only the first pinned row below the top counts: if its top inside the padding is 30 and
		// the copy is 48 tall, translateY is 30 - 48 = -18 and the copy slides up 18 pixels; at 48
		// or more it stays put.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= adapter.getCount()) {
				break;
			}
			if (isPinned(adapter, position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					translateY = top - pinnedHeight;
				}
				break;
			}
		}
		mTranslateY = translateY;
		invalidate();
	}

	private void createPinnedView(ListAdapter adapter, int position) {
		int viewType = adapter.getItemViewType(position);
		// The old copy is handed back as convertView only when its view type matches, as adapters
		// expect.
		View convertView = (mPinnedView != null && mPinnedViewType == viewType) ? mPinnedView : null;
		View view = adapter.getView(position, convertView, this);

		// Width matches the list's content width; height uses a fixed layout height when one is
		// set, otherwise the view's own wanted height.
		int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = (lp != null && lp.height > 0) ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		// Laying out at 0,0 gives the copy a size so it can draw while never attached as a child.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		mPinnedView = view;
		mPinnedPosition = position;
		mPinnedViewType = viewType;
	}

	private static boolean isPinned(ListAdapter adapter, int position) {
		ListAdapter wrapped = adapter;
		// getAdapter returns a HeaderViewListAdapter once headers or footers exist, so the
		// interface is looked up on the wrapped adapter, while the view type comes from the
		// wrapper, whose positions include the headers.
		if (wrapped instanceof HeaderViewListAdapter) {
			wrapped = ((HeaderViewListAdapter)wrapped).getWrappedAdapter();
		}
		if (!(wrapped instanceof PinnedSectionListAdapter)) {
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		// Header and footer rows get a negative type from the wrapper and are never pinned; an
		// adapter without the interface pins nothing.
		return viewType >= 0 && ((PinnedSectionListAdapter)wrapped).isItemViewTypePinned(viewType);
	}
}
