/*
 * Slides a menu over content by scrolling this group horizontally. onLayout places the menu (child
 * 0) just left of view, sized to four fifths of the width, with content (child 1) filling the
 * view. Opening scrolls to -distance. toggleMenu and toggle animate over 1000 ms, changeScroll
 * follows a drag at once, and computeScroll steps every Scroller animation. A SlidingInterface
 * context is told to resize its overlay on each animated open or close.
 */
package cn.talrolor.bt.pet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.talrolor.bt.pet.activity.common.CallBackInterface;
import cn.talrolor.bt.pet.activity.common.SlidingInterface;
import cn.com.telteza.think.engine.util.LogUtil;

public class SlidingView extends ViewGroup {

    private static final String LOG_TAG = "SlidingView";
    private static final LogUtil LOG = new LogUtil(LOG_TAG);

    private Scroller scrollerView;
    private View menuView;
    private View contentView;
    private Context mContext;
    private int distance;
    private int mDistanceX;

    public SlidingView(Context context) {
        super(context);
        this.mContext = context;
        this.scrollerView = new Scroller(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.scrollerView = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For a 1000 px wide view distance is 800: the menu spans x -800..0 and content 0..1000,
        // so scrollX runs from 0 (closed) to -800 (open).
        distance = this.getWidth() * 4 / 5;

        menuView = this.getChildAt(0);
        menuView.setVisibility(View.VISIBLE);
        menuView.measure(MeasureSpec.makeMeasureSpec(distance, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        menuView.layout(-distance, 0, 0, getHeight());

        contentView = getChildAt(1);
        contentView.setVisibility(View.VISIBLE);
        contentView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        contentView.layout(0, 0, getWidth(), getHeight());
    }

    public void toggleMenu(CallBackInterface call) {
        if (isMenuVisible()) {
            scrollerView.startScroll(getScrollX(), 0, -getScrollX(), 0, 1000);
            invalidate();
            if (mContext instanceof SlidingInterface) {
                ((SlidingInterface) mContext).changeOverlayStraitness();
            }
        } else {
            // The callback runs before the opening animation starts; the closing branch never
            // calls it.
            call.callBack();
            scrollerView.startScroll(getScrollX(), 0, -distance - getScrollX(), 0, 1000);
            invalidate();
            if (mContext instanceof SlidingInterface) {
                ((SlidingInterface) mContext).changeOverlayFillParent();
            }
        }
    }

    public void toggle() {
        // Snaps to the nearer end: with distance 800, scrollX -300 gives 500 > 400 and closes,
        // while scrollX -500 gives 300 and opens fully.
        if (distance + getScrollX() > distance / 2) {
            scrollerView.startScroll(getScrollX(), 0, -getScrollX(), 0, 1000);
            invalidate();
            if (mContext instanceof SlidingInterface) {
                ((SlidingInterface) mContext).changeOverlayStraitness();
            }
        } else {
            scrollerView.startScroll(getScrollX(), 0, -distance - getScrollX(), 0, 1000);
            invalidate();
            if (mContext instanceof SlidingInterface) {
                ((SlidingInterface) mContext).changeOverlayFillParent();
            }
        }
    }

    public void changeScroll(int i) {
        // While mDistanceX is 0 the step is i itself: i 50 at scrollX 0 gives k 50 and a target of
        // -50; later calls subtract the offset stored by the previous call.
        int k = i;
        if (0 != mDistanceX) {
            k = i - getScrollX() - mDistanceX;
        }
        mDistanceX = i - getScrollX();
        // only scroll while the offset stays between the open menu and the closed position
        if ((distance + getScrollX() >= 0 && distance + getScrollX() - k >= 0 || k <= 0)
                && (getScrollX() < 0 && getScrollX() - k < 0 || k >= 0)) {
            // Zero duration makes the move land on the next computeScroll.
            scrollerView.startScroll(getScrollX(), 0, -k, 0, 0);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's current x and requests another frame until the
        // animation ends.
        if (scrollerView.computeScrollOffset()) {
            scrollTo(scrollerView.getCurrX(), 0);
            postInvalidate();
        }
    }

    public boolean isMenuVisible() {
        // Any nonzero offset, even a partial drag, counts as visible, so toggleMenu then closes.
        return getScrollX() != 0;
    }
}
