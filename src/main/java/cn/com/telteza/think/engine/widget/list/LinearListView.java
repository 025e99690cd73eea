/*
 * Renders every item of a BaseAdapter as a direct child of a vertical or horizontal LinearLayout,
 * with no view recycling, and gives each child the same click listener.
 */
package cn.com.telteza.think.engine.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {
	private BaseAdapter adapter;
	private OnClickListener clickListener;

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds a fresh view for each position and adds it at that index; the adapter must be set
	 * first.
	 */
	public void bindLinearLayout() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			v.setOnClickListener(clickListener);
			addView(v, i);
		}
		Log.v("countTAG", "" + count);
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}

	public OnClickListener getOnclickListner() {
		return clickListener;
	}

	/**
	 * Clearing before binding keeps repeated calls from stacking duplicate children.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		this.removeAllViews();// 移除之前所有的view
		bindLinearLayout();
	}

	/**
	 * Applies only to views bound after this call.
	 */
	public void setOnclickLinstener(OnClickListener listener) {
		this.clickListener = listener;
	}
}
