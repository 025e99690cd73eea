/*
 * Shows hospital locations from a service response as markers on a Baidu map, centres the map on
 * the device's position and pops up a hospital's name when its marker is tapped. Both onCreate and
 * the engine's onResume call queryGoodsInfo, whose success callback passes the returned rows to
 * initMark. initMark finds the map view, adds one marker per row, records each row in infoMap
 * under its hospital_id and starts a new location client. The marker click listener looks rows up
 * by the marker's title, so titles and infoMap keys must match. The Android lifecycle methods
 * forward to the MapView and stop the location client once these exist.
 */
package cn.talrolor.bt.pet.activity.point;

import android.view.View;
import android.widget.Button;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class hospitalMapActivity extends CustomCommonActivity implements NoTabHeaderInterface {

	private static final String LOG_TAG = "hospitalMapActivity";

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Popup for the most recently tapped marker; a new one is built on each tap.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Null until the first successful response reaches initMark, which is why each lifecycle
	 * method checks it before forwarding.
	 */
	private MapView mMapView;

	private BaiduMap mBaiduMap;
	/**
	 * Refers only to the last marker added in initMark's loop; taps are handled through the
	 * listener's marker argument instead.
	 */
	private Marker mMarker;

	private LocationClient locationClient = null;

	/**
	 * Rows keyed by hospital_id, filled by initMark and read by the marker click listener. A
	 * repeated id overwrites the earlier row, so two markers both titled 7 would both show the
	 * second row's name.
	 */
	private Map<String, Map<String, String>> infoMap = new HashMap<String, Map<String, String>>();

	@Override
	public void onResume(EngineActivityData activityData)
			throws EngineCommonException {
		super.onResume(activityData);
		// Runs on every resume as well as from onCreate, so each response calls initMark again and
		// adds another full set of markers and a new location client in place of the old one.
		queryGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(EngineActivityData activityData)
			throws EngineCommonException {
		setContentView(R.layout.activity_map);
		super.onCreate(activityData);

		queryGoodsInfo();
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
	}

	/**
	 * Called from the service callback with the response rows. Each row needs numeric latitude and
	 * longitude strings, since Double.valueOf throws on null or non-numeric text and ends the loop
	 * part way, leaving the earlier markers on the map.
	 */
	public void initMark(List<Map<String, String>> hospitalList) {

		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();

		// add icon
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon);
		for (Map<String, String> map : hospitalList) {
			// add marker overlay

			LatLng llA = new LatLng(Double.valueOf(map.get("latitude")),
					Double.valueOf(map.get("longitude")));
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bitmap)
					.zIndex(9).draggable(true);

			mMarker = (Marker) mBaiduMap.addOverlay(ooA);

			// The title carries hospital_id so the click listener can find this row again in
			// infoMap.
			mMarker.setTitle(map.get("hospital_id"));
			infoMap.put(map.get("hospital_id"), map);
		}

		mBaiduMap.setMyLocationEnabled(true);

		// Stopping the previous client before replacing it leaves only one client delivering fixes
		// after a repeated initMark.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// gps
		option.setCoorType("bd09ll"); // bd09ll
		option.setProdName("Seepet"); // prod_name
		// The scan span is in milliseconds, so a new fix is requested about every 50 seconds.
		option.setScanSpan(50000);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes are ignored; each valid fix recentres the map on the reported
				// position.
				if (location == null)
					return;

				MapStatusUpdate msu1 = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude()));
				mBaiduMap.setMapStatus(msu1);

			}
		});

		locationClient.start();

		// add info window
		final Button button = new Button(getApplicationContext());
		// One button is shared by every marker tap: each tap replaces its text and its click
		// listener instead of creating a new view.
		button.setBackgroundResource(R.drawable.popup);

		// click marker
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// Relies on the title set in initMark being a key of infoMap; the button shows
				// that row's hospital_name.
				button.setText(infoMap.get(marker.getTitle()).get(
						"hospital_name"));

				// button call back
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					}
				});

				// find position by marker

				LatLng ll = marker.getPosition();

				// offset
				mInfoWindow = new InfoWindow(button, ll, -47);
				// The popup is anchored at the marker's position with a vertical offset of -47.
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true reports the tap as handled.
				return true;
			}
		});
	}

	/**
	 * Never written in this class, so every request sends the same empty conditions.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();

	private void queryGoodsInfo() {
		// On failure nothing happens, so no markers appear and no location client starts; on
		// success the response list goes straight to initMark.
		doService("100023", "1", mConditions, new InteractiveInterFace() {
			@Override
			public void getHttpInfo(String cmd, String type, HttpResult result) {
				initMark(result.getDatas().getList());
			}

			@Override
			public void httpRequestError(String cmd, String type, String message) {
			}

		});
	}

	@Override
	public String getTitleName() {
		return getResources().getString(R.string.buy_title);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right header button opens GoodsBuyHisActivity.
				startActivity(hospitalMapActivity.this, GoodsBuyHisActivity.class);
			}
		};
	}
}
