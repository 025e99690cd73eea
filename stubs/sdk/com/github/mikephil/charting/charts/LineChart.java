// Stand-in for MPAndroidChart 1.x's LineChart: a View (layouts declare it) that draws the LineData it
// is given: y labels on the left, x labels below or above, one polyline with circles per data set.
package com.github.mikephil.charting.charts;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

/**
 * Handles no touch, so there is no dragging, pinch zoom or value highlighting as in the library's
 * chart, and it draws no legend, so data set labels never appear.
 */
public class LineChart extends View {

	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String description = "Description";
	private boolean drawVerticalGrid = true;
	private boolean drawGridBackground = true;
	private boolean drawYValues = true;
	private LineData data;
	private int animationMillis;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
		invalidate();
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
		invalidate();
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
		invalidate();
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	/** The lines are drawn whole at once; the duration is kept. */
	public void animateX(int durationMillis) {
		animationMillis = durationMillis;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float textSize = 10 * density;
		float left = 40 * density;
		float right = getWidth() - 10 * density;
		float top = 15 * density;
		float bottom = getHeight() - 25 * density;
		if (right <= left || bottom <= top) {
			return;
		}
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		if (data == null || data.getXVals().isEmpty()) {
			paint.setColor(Color.GRAY);
			canvas.drawText("No chart data available.", left, (top + bottom) / 2, paint);
			return;
		}

		float max = 0;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		if (max <= 0) {
			max = 1;
		}
		int count = data.getXVals().size();
		float step = count > 1 ? (right - left) / (count - 1) : 0;
		float xOffset = count > 1 ? 0 : (right - left) / 2;

		// axes, y labels and horizontal grid
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1);
		paint.setTypeface(yLabels.getTypeface());
		int yCount = Math.max(2, yLabels.getLabelCount());
		for (int i = 0; i < yCount; i++) {
			float value = max * i / (yCount - 1);
			float y = bottom - (bottom - top) * i / (yCount - 1);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.DKGRAY);
			String text = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
			canvas.drawText(text, 2 * density, y + textSize / 3, paint);
		}
		canvas.drawLine(left, top, left, bottom, paint);

		// x labels and vertical grid
		paint.setTypeface(xLabels.getTypeface());
		paint.setTextAlign(xLabels.isCenterXLabelTextEnabled() ? Paint.Align.CENTER : Paint.Align.LEFT);
		float labelY = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? bottom + textSize + 4 * density
				: top - 4 * density;
		ArrayList<String> xVals = data.getXVals();
		int every = Math.max(1, (int) Math.ceil(count * textSize * 4 / (right - left)));
		for (int i = 0; i < count; i++) {
			float x = left + xOffset + step * i;
			if (drawVerticalGrid) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			if (i % every == 0) {
				paint.setColor(Color.DKGRAY);
				canvas.drawText(xVals.get(i), x, labelY, paint);
			}
		}

		// the lines
		paint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : data.getDataSets()) {
			Path path = new Path();
			boolean first = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.getLineWidth() * density);
			paint.setColor(set.getColor());
			for (Entry e : set.getYVals()) {
				float x = left + xOffset + step * e.getXIndex();
				float y = bottom - (bottom - top) * e.getVal() / max;
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (Entry e : set.getYVals()) {
				float x = left + xOffset + step * e.getXIndex();
				float y = bottom - (bottom - top) * e.getVal() / max;
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
				if (drawYValues) {
					paint.setColor(Color.DKGRAY);
					float v = e.getVal();
					canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.valueOf(v), x,
							y - set.getCircleSize() * density - 2 * density, paint);
				}
			}
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(Color.DKGRAY);
		if (description != null && description.length() > 0) {
			canvas.drawText(description, right, getHeight() - 4 * density, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(null);
	}
}
