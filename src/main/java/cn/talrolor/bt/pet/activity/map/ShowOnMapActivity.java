/*
 * Shows one user's shared message locations as markers on a Baidu map, and when a marker is tapped
 * it pops up that message's text and picture. initActivity picks the user from the intent's
 * "userId" extra, or the logged-in user when the extra is empty, wires the close button and calls
 * queryMsgPath. The success callback of queryMsgPath stores the returned rows in msgList and then
 * runs initMap. initMap adds a marker per row and records the row in infoMap under its message_id.
 * The click listener later reads infoMap back through the marker's title, so the markers and
 * infoMap must be filled together.
 */
package cn.talrolor.bt.pet.activity.map;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 在百度地图上显示用户的消息路线
 */
public class ShowOnMapActivity extends CustomCommonActivity {

	private static final String LOG_TAG="ShowOnMapActivity";
	private int itemIndex=0;
	
	/**
	 * 当前会看到的地图点集合
	 */
	private List<Map<String, String>> msgList;
	
	private InfoWindow mInfoWindow;
	
	//定位相关
	private LocationClient locationClient = null;
	
    private MapView baiduMapView;  
    //百度地图对象 
    private BaiduMap mBaiduMap;  
	private View popupView;
	private ImageButton closeView; 
	private TextView titleView;
	
	private Marker mMarker;
	
	private String userId;
	
	/**
	 * Keyed by message_id. A repeated id overwrites the earlier row, so every marker with that id
	 * shows the last row's content and picture.
	 */
	private Map<String, Map<String, String>> infoMap = new HashMap<String, Map<String, String>>();
	
	@Override
	public String getLogTag() {
		return null;
	}
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		setContentView(R.layout.show_msg_on_map);
	}
	
	@SuppressLint("NewApi")
	private void initMap(){
		// A null or empty result builds nothing, and no click listener is set either.
		if(msgList != null && msgList.size() > 0){
			baiduMapView = (MapView) findViewById(R.id.map_view_id);  
			mBaiduMap = baiduMapView.getMap();
			//定义Marker图标  
			BitmapDescriptor bitmap = BitmapDescriptorFactory  
				    .fromResource(R.drawable.icon_marka);
			List<LatLng> pts = new ArrayList<LatLng>();
			LatLng ll ;
			// Each row must carry numeric "latitude" and "longitude" strings. A missing or
			// non-numeric value makes Double.valueOf throw and stops the loop.
			for(Map<String, String> map : msgList){
				// 经纬度  
				ll = new LatLng(Double.valueOf(map.get("latitude")), Double.valueOf(map.get("longitude")));
				//构建MarkerOption，用于在地图上添加Marker  
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmap).zIndex(9).draggable(true);
				// Only the most recently added marker stays referenced here.
				mMarker = (Marker) (mBaiduMap.addOverlay(oo));
				// The title is the only link from a clicked marker back to its row in infoMap.
				mMarker.setTitle(map.get("message_id"));
				infoMap.put(map.get("message_id"), map);
				pts.add(ll);
			}
			//构建DotOption对象，用于在地图上添加点，只有一个位置点的时候显示
			if(pts.size() == 1 ){
				LatLng llDot = new LatLng(pts.get(0).latitude, pts.get(0).longitude);
				// The shape follows the point count: one point gets a dot, two get a line, and
				// three or more get a filled polygon through the points in list order.
				OverlayOptions ooDot = new DotOptions().center(llDot).radius(6).color(0xAA00FF00);
				//在地图上添加点  
				mBaiduMap.addOverlay(ooDot);
			}else if(pts.size() == 2){
				//构建PolylineOptions对象，用于在地图上添加折线，有两个位置点的时候显示
				OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA00FF00).points(pts);
				//在地图上添加折线  
				mBaiduMap.addOverlay(ooPolyline);  
			}else if(pts.size() > 2){
				
				//构建PolygonOptions对象，用于在地图上添加多边形，有两个以上的位置点
				OverlayOptions ooPolygon = new PolygonOptions().points(pts)  
						.stroke(new Stroke(5, 0xAA00FF00)).fillColor(0xAAFFFF00);  
				//在地图上添加多边形  
				mBaiduMap.addOverlay(ooPolygon);
			}
			//设置地图显示中心为用户的位置
			if(CommonUtil.isNotEmpty(getAsm().getUserInfo().getUserInfo("latitude")) 
					&& CommonUtil.isNotEmpty(getAsm().getUserInfo().getUserInfo("longitude"))){
				// Centres on the logged-in user's stored position, but only when both coordinates
				// are non-empty.
				MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(new LatLng(
					Double.valueOf(getAsm().getUserInfo().getUserInfo("latitude")), 
					Double.valueOf(getAsm().getUserInfo().getUserInfo("longitude"))));
				mBaiduMap.setMapStatus(msu1);
			}
			//设置中心
			if(pts.size() == 1 ){
				// This runs after the user-position centring, so a single message point overrides
				// it. With two or more points, the user's position (if stored) remains the centre.
				MapStatusUpdate msu1 = MapStatusUpdateFactory
					.newLatLng(new LatLng(pts.get(0).latitude, pts.get(0).longitude));
				mBaiduMap.setMapStatus(msu1);
			}
			//开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			Button btn = new Button(getApplicationContext());
			btn.setBackgroundResource(R.drawable.popup);
			BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
				/**
				 * 地图 Marker 覆盖物点击事件监听函数
				 * @param marker 被点击的 marker
				 */
				public boolean onMarkerClick(Marker marker) {
					// 获取经纬度
					LatLng ll = marker.getPosition();
					//创建InfoWindow展示的view  
					View convertView = LayoutInflater.from(ShowOnMapActivity.this).inflate(R.layout.map_pop, null);
					TextView t = (TextView) convertView.findViewById(R.id.title);
					// The marker's title is looked up in infoMap, so every marker must have been
					// registered in the loop above.
					String pic = infoMap.get(marker.getTitle()).get("pic");
					if(StringUtils.isNotEmpty(pic)){
						// Waits for the picture's download on the thread handling the click, and a
						// failed download gives a null bitmap.
						Bitmap imgBitmap = getBitMapByUrl(pic);
						// View.setBackground needs API level 16, which is why initMap carries the
						// NewApi suppression.
						BitmapDrawable bd= new BitmapDrawable(imgBitmap);
						t.setBackground(bd);
					}
					
					t.setText(CommonUtil.toString(infoMap.get(marker.getTitle()).get("content")));
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the popup itself closes it.
							mBaiduMap.hideInfoWindow();
						}
					});
					//创建InfoWindow  
					mInfoWindow = new InfoWindow(convertView, ll, -47);
					//显示InfoWindow  
					mBaiduMap.showInfoWindow(mInfoWindow);
					// Returning true marks the click as handled by this listener.
					return true;
				}
			};
			mBaiduMap.setOnMarkerClickListener(listener);
		}
	}
	
	@Override
	public void initActivity(EngineActivityData data) {
		// An absent or empty extra falls back to the logged-in user's own id.
		String queryUserId = getIntent().getStringExtra("userId");
		if(CommonUtil.isEmpty(queryUserId)){
			userId = getAsm().getUserInfo().getUserId();
		}else{
			userId = queryUserId;
		}
		baiduMapView = (MapView) findViewById(R.id.map_view_id);
		closeView = (ImageButton) findViewById(R.id.left_btn_simple);
		titleView = (TextView) findViewById(R.id.title);
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
		titleView.setText(getResources().getString(R.string.str_share_path_label));
		// Called last, after userId and the views are set, because the response path reads userId
		// and the map view.
		queryMsgPath();
	}
	
	 /**
     * 查询用户的路线分享数据
     */
    public void queryMsgPath() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		// Only the success callback builds the map. The error callback is empty, so a failed
		// request leaves the map without overlays.
		doServiceSync("200003", "2", param, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// msgList must be set before initMap runs, since initMap returns at once on a null
				// or empty list.
				msgList = result.getDatas().getList();
				initMap();
			}

		});
    }
	
	/**
	 * 初始化覆盖物演示
	 */
	private void initMapOverlay() {
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		// The MapView must receive the activity's lifecycle calls. baiduMapView is assigned in
		// initActivity before these run.
		baiduMapView.onPause();
		super.onPause();
	}
  
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		baiduMapView.onResume();
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		baiduMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at the
	 * origin with that size, then renders it into the drawing cache.
	 */
	private Bitmap getBitmapFromView(View view) {
		// The old cache is dropped first so the bitmap reflects the new layout rather than a stale
		// render.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
	
	/**
	 * 根据URL获取图片
	 */
	private Bitmap getBitMapByUrl(String picUrl) {
		// The URL is normalised by CommonUtil.formatUrl. An empty result skips the download and
		// returns null.
		String s = CommonUtil.formatUrl(picUrl);
		// A one-element array lets the anonymous thread hand its result back through a final
		// local.
		final Bitmap[] bitmap = new Bitmap[1];
		if (CommonUtil.isNotEmpty(s)) {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height. For example, an 800x600
			// image becomes 400x300, a quarter of the pixels.
			opts.inSampleSize = 2;
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(s);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			final URL fileUrl = myFileUrl;
			// The platform refuses network access on the main thread, so the download runs on a
			// thread of its own, and this one waits for it.
			Thread download = new Thread() {
				@Override
				public void run() {
					try {
						// If the URL was malformed, fileUrl is still null here and the resulting
						// exception is caught below, so null is returned.
						HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						// decodeStream returns null when the data can't be decoded, which leaves
						// the result null.
						bitmap[0] = BitmapFactory.decodeStream(is, null, opts);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			download.start();
			try {
				// join blocks the caller until the download ends. If the wait is interrupted, the
				// method returns whatever bitmap[0] holds at that moment, possibly null.
				download.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Null on an empty URL, a malformed URL, any I/O error or undecodable data.
		return bitmap[0];
	}
}
