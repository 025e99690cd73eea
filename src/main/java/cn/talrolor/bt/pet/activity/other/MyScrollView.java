package cn.talrolor.bt.pet.activity.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that also shows its touches to a gesture detector before its children get them, so
 * a sideways fling over the content reaches the detector while up and down still scroll. A fling
 * the detector takes is kept from the child under the finger.
 */
public class MyScrollView extends ScrollView {

	private GestureDetector mGestureDetector;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.mGestureDetector = gestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The scroll view sees every event first, so it still tracks the gesture's start even when
		// the detector takes the event over.
		boolean intercept = super.onInterceptTouchEvent(ev);
		// Without a detector this behaves as a plain ScrollView. Returning true hands the rest of
		// the gesture to this view and sends the child under the finger ACTION_CANCEL.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return intercept;
	}
}
