// Stand-in for MPAndroidChart 1.x's YLabels: how many y-axis labels there are.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {

	private Typeface typeface;
	private int labelCount = 6;

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setLabelCount(int count) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}
}
