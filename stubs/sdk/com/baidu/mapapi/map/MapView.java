// Stand-in for the Baidu map SDK's MapView: a plain View (layouts declare it) that owns one BaiduMap.
// It draws no tiles: only the markers, as dots around the map centre, and the info window shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The lifecycle calls do nothing here; Baidu's MapView pauses, resumes and frees its map
	 * engine in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(230, 238, 222));
		LatLng centre = map.getMapStatus() != null ? map.getMapStatus().getTarget() : null;
		double span = 0;
		// Markers become red dots, not their icons, on a flat degree scale fitted to them rather
		// than Baidu's zoom and projection; other overlays aren't drawn.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				if (centre == null) {
					centre = p;
				}
				span = Math.max(span, Math.max(Math.abs(p.latitude - centre.latitude), Math.abs(p.longitude - centre.longitude)));
			}
		}
		if (centre == null) {
			return;
		}
		float pixelsPerDegree = (float) (Math.min(getWidth(), getHeight()) * 0.4 / Math.max(span, 0.01));
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(Color.rgb(220, 40, 40));
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				canvas.drawCircle(x(p, centre, pixelsPerDegree), y(p, centre, pixelsPerDegree), 6 * density, paint);
			}
		}
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.getView() != null && window.getPosition() != null) {
			View v = window.getView();
			v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			canvas.save();
			canvas.translate(x(window.getPosition(), centre, pixelsPerDegree) - v.getMeasuredWidth() / 2f,
					y(window.getPosition(), centre, pixelsPerDegree) + window.getYOffset() - v.getMeasuredHeight());
			v.draw(canvas);
			canvas.restore();
		}
	}

	private float x(LatLng p, LatLng centre, float pixelsPerDegree) {
		return getWidth() / 2f + (float) (p.longitude - centre.longitude) * pixelsPerDegree;
	}

	private float y(LatLng p, LatLng centre, float pixelsPerDegree) {
		return getHeight() / 2f - (float) (p.latitude - centre.latitude) * pixelsPerDegree;
	}
}
