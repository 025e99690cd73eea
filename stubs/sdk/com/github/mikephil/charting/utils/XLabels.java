// Stand-in for MPAndroidChart 1.x's XLabels: how the x-axis labels are placed.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM
	}

	private boolean centerXLabelText;
	private XLabelPosition position = XLabelPosition.TOP;
	private Typeface typeface;

	public void setCenterXLabelText(boolean center) {
		centerXLabelText = center;
	}

	public boolean isCenterXLabelTextEnabled() {
		return centerXLabelText;
	}

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
