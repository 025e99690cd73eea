/*
 * A text view that notifies a registered listener after each layout pass, so its owner can treat
 * the footer being laid out as the footer being shown.
 */
package cn.com.telteza.think.engine.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.telteza.think.engine.util.LogUtil;

public class ListViewFooterView extends TextView {
	private final static LogUtil logger = new LogUtil("ListViewFooterView");
	private FooterViewShowListener listener;

	public ListViewFooterView(Context context) {
		super(context);
		logger.info("ListViewFooterView", "start");
	}

	public ListViewFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		logger.info("ListViewFooterView", "start");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Fires on every layout pass, not just the first, so the listener may be called repeatedly
		// while the view stays on screen.
		if (null != listener) {
			listener.viewShow();
		}
	}

	public void setOnFooterViewShowListener(FooterViewShowListener listener) {
		this.listener = listener;
	}

	public interface FooterViewShowListener {
		public abstract void viewShow();
	}
}
