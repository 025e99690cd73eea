/*
 * Shows one hospital as a marker on a Baidu map, using the name, id and coordinates passed as
 * string extras in the launching intent. initActivity reads those extras, then initMark adds the
 * marker and centres the map on it. Tapping the marker opens an info window whose button leads to
 * the hospital's detail screen. The Android lifecycle hooks forward resume, pause and destroy to
 * the MapView once it exists.
 */
package cn.talrolor.bt.pet.activity.other;

import android.view.View;
import android.widget.Button;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.exception.EngineCommonException;

import com.baidu.location.LocationClient;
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
import java.util.Map;

public class hospitalDetailMapActivity extends CustomCommonActivity implements NoTabHeaderInterface {
    
    /** Logcatタグ名*/
    private static final String LOG_TAG = "hospitalMapActivity";
    
    private LocationClient locationClient = null;
    
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    
    private Map<String, Map<String, String>> infoMap = new HashMap<String, Map<String, String>>();
    
    private Map<String, String> mConditions = new HashMap<String, String>();
    
    /**
     * Coordinates arrive as strings and are parsed with Double.valueOf in initMark, so both extras
     * must be present and numeric or parsing throws.
     */
    private String longitude;
    private String latitude;
    private String hospital_name;
    private String hospital_id;
    private Marker mMarker;
    private InfoWindow mInfoWindow;
    
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }
    
    @Override
    public void onResume(EngineActivityData activityData) throws EngineCommonException {
        super.onResume(activityData);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // mMapView stays null until initMark runs, which is why every lifecycle hook checks it
        // first.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        // The map is paused before the activity's own onPause runs; onDestroy follows the same
        // order.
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
        super.onDestroy();
    }
    @Override
    public void onCreate(EngineActivityData activityData) throws EngineCommonException {
        setContentView(R.layout.activity_map);
        super.onCreate(activityData);
    }
    
    @Override
    public void initActivity(EngineActivityData activityData) {
        // All four values come from the launching intent's string extras; a missing extra leaves
        // its field null.
        longitude = activityData.getIntent().getStringExtra("longitude");
        latitude = activityData.getIntent().getStringExtra("latitude");
        hospital_name = activityData.getIntent().getStringExtra("hospital_name");
        hospital_id = activityData.getIntent().getStringExtra("hospital_id");
       
        initMark();
    }
    
    public void initMark(){
        mMapView=(MapView)this.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
        .fromResource(R.drawable.icon_marka_hospital);
        //构建MarkerOption，用于在地图上添加Marker
        LatLng ll = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
        // The marker is drawn with the hospital icon at zIndex 9 and can be dragged.
        OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmap).zIndex(9)  
                .draggable(true);
        //添加Marker，并显示
        mMarker = (Marker) (mBaiduMap.addOverlay(oo));
        mMarker.setTitle(hospital_name);
        
        // Centres the map on the marker, parsing the same two strings a second time.
        MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(latitude),Double.valueOf(longitude)));
        mBaiduMap.setMapStatus(msu1);
        
        // One button is created up front and reused for every marker tap. Each tap resets its text
        // and replaces its click listener.
        final Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.popup);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                button.setText(hospital_name);
                button.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // 详细信息跳转
                        Map<String, String> conditionsMap = new HashMap<String, String>();
                        // The detail screen receives the hospital_id read from the intent, not any
                        // value taken from the tapped marker.
                        conditionsMap.put("hospital_id",
                        		hospital_id);
                        startActivity(hospitalDetailMapActivity.this,
                                HospitalDetailInfoActivity.class,
                                conditionsMap);
                        
                    }
                });
                LatLng ll = marker.getPosition();
                // The info window is anchored at the tapped marker's position with a y offset of
                // -47, replacing any window already shown.
                mInfoWindow = new InfoWindow(button,ll,-47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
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
				
			}
        	
        };
    }
}
