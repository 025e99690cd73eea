// Stand-in for the Baidu map SDK's DotOptions: a filled circle at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {

	private LatLng center;
	private int radius;
	private int color;

	public DotOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public DotOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public DotOptions color(int color) {
		this.color = color;
		return this;
	}
}
