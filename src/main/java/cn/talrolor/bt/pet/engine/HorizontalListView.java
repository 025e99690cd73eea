/*
 * Shows an adapter's rows side by side and scrolls them sideways. Each data change rebuilds one
 * child per row. Measuring gives every row its own width, and layout sets the rows edge to edge,
 * which fixes the scroll limit mMaxX. Drags move the view with scrollTo, and flings run through
 * the Scroller, which computeScroll steps frame by frame. Every scroll position is clamped to the
 * range 0 to mMaxX, and taps are mapped back to a row by their x position.
 */
package cn.talrolor.bt.pet.engine;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's rows out side by side and scrolls them sideways by dragging or
 * flinging; a tap on a row goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	private final Scroller mScroller;

	private final GestureDetector mGesture;

	/** Farthest scroll position: the width of all rows less the width of the view. */
	private int mMaxX;

	/**
	 * Both change and invalidation rebuild every child, because rows are never recycled.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetRows();
		}

		@Override
		public void onInvalidated() {
			resetRows();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new RowGestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, because it is registered at once.
		mAdapter.registerDataSetObserver(mDataObserver);
		// The running fling is stopped first, so computeScroll cannot move the view away from the
		// reset start position.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		resetRows();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Builds one child for every row of the adapter.
	 */
	private void resetRows() {
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null convert view is passed, so every row is a freshly built view.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Rows get no height limit when the parent sets none; otherwise they may be at most as
		// tall as the parent allows.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unbounded width lets each row take its natural width, and onLayout adds these
			// widths up.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = maxHeight;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Three rows 200 wide in a 450 view give left = 600 and mMaxX = 150. Rows narrower in
		// total than the view give 0, so the view cannot scroll.
		mMaxX = Math.max(0, left - getWidth());
		// When the data shrinks, the scroll position is pulled back inside the new range.
		if (getScrollX() > mMaxX) {
			scrollTo(mMaxX, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first, and the gesture detector always sees it too, so drags
		// still work over clickable rows.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// postInvalidate calls computeScroll again on the next frame until the Scroller
			// reports the fling finished.
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, mMaxX));
	}

	private class RowGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Putting a finger down halts a fling that is still running.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the old x minus the new x, so a drag to the left is positive and moves
			// toward later rows.
			scrollTo(clamp(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because a finger moving left should raise scrollX; the fling
			// stays inside 0 to mMaxX.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The tap is moved into content coordinates: a tap at x 100 with scroll 150 gives 250,
			// which falls in the second 200-wide row, index 1.
			int x = (int) e.getX() + getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	}
}
