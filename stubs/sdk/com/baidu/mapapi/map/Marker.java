// Stand-in for the Baidu map SDK's Marker: an icon at a point, with a title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private String title;

	Marker(MarkerOptions options) {
		super(options);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return ((MarkerOptions) getOptions()).getPosition();
	}
}
