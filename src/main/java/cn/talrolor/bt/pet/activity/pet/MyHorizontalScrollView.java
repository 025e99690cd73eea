package cn.talrolor.bt.pet.activity.pet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Sideways strip of pet photos. The photo at the left edge is the current one: the listener hears
 * of it when the strip is filled and whenever scrolling brings another photo to the left edge. A
 * tap on a photo goes to the item click listener. The listeners mark the chosen photo by its
 * background; the strip clears the other marks first.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Hears of the photo that has become the current one.
	 */
	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	/**
	 * Hears of a tap on a photo.
	 */
	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private static final int ITEM_BACKGROUND = Color.WHITE;

	/** The row of photos: the layout's own LinearLayout child, or one made when there is none. */
	private LinearLayout mContainer;

	private CurrentImageChangeListener mCurrentImageChangeListener;

	private OnItemClickListener mOnItemClickListener;

	private int mCurrentIndex = -1;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		this.mCurrentImageChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Fills the strip with a view for every row of the adapter and makes the first photo the
	 * current one.
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		// The container is picked once. A layout child must be a LinearLayout or the cast fails.
		if (mContainer == null) {
			if (getChildCount() > 0) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer);
			}
		}
		// Refilling drops all earlier photo views and their listeners.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, mContainer);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks are cleared before the listener runs, so the mark it sets is the only
					// one.
					clearMarks();
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view);
		}
		scrollTo(0, 0);
		// Reset after the scroll so the first photo is reported again, even when it was already
		// the current one before the refill.
		mCurrentIndex = -1;
		changeCurrentImage(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolling can happen before initDatas has made a container.
		if (mContainer == null) {
			return;
		}
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			// The first photo whose right edge passes the scroll offset sits at the left edge.
			// With 100 px photos and l = 250, photo 2 (right edge 300) is current.
			if (mContainer.getChildAt(i).getRight() > l) {
				changeCurrentImage(i);
				return;
			}
		}
	}

	private void changeCurrentImage(int index) {
		// Scrolling within one photo reports nothing again. On an empty strip, index 0 is past the
		// end and no listener is called.
		if (index == mCurrentIndex || index >= mContainer.getChildCount()) {
			return;
		}
		mCurrentIndex = index;
		clearMarks();
		if (mCurrentImageChangeListener != null) {
			mCurrentImageChangeListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
		}
	}

	/**
	 * Needs mContainer, which exists only after initDatas.
	 */
	private void clearMarks() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setBackgroundColor(ITEM_BACKGROUND);
		}
	}
}
