/*
 * Gets the device location in two ways: through Android's LocationManager and Geocoder, and
 * through the Baidu location SDK. The Context constructor starts a Baidu LocationClient at once.
 * Its callback stores each fix in a static field and writes the coordinates and address parts into
 * the user info of the hosting activity, so that Context must be a CustomCommonActivity. The
 * client and the last fix are static, so all instances share them, and each instance built with a
 * Context stops the previous client before starting its own. The Android-side methods read
 * mContext, which only the Context constructor sets.
 */
package cn.talrolor.bt.pet.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.data.UserBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;
import java.util.Locale;

public class GPSUtil {

    /** 定位类型 */
    public static enum AddressType {
        /**
         * Chooses what getAddressDesc returns: ALL gives the first address line, and the others
         * each give one component, from province down to road.
         */
        ALL, PROVINCE, CITY, AREA, ROAD
    }

    private final static String LOG_TAG = "GPSUtil";

    /**
     * Set only by the Context constructor; checkGpsIfOpen, getLocationManager and the geocoding
     * methods use it.
     */
    private Context mContext;

    public GPSUtil(Context context) {
        this.mContext = context;
        // Building an instance this way also starts Baidu positioning as a side effect.
        GPSnew();
    }

    public GPSUtil() {

    }

    /**
     * 检查GPS模块是否可用
     * 
     */
    public boolean checkGpsIfOpen() {
        boolean status = false;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; whether network positioning is on isn't considered.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            status = true;
            Log.i(LOG_TAG, "GPS模块正常");
        }
        return status;

    }

    /**
     * 获取GPS管理类
     * 
     * @return
     */
    public LocationManager getLocationManager() {
        // Looked up lazily and cached in the field below for later calls.
        if (locationManager == null)
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    private LocationManager locationManager;

    /**
     * 获取GPS定位信息
     * 
     * @return
     */
    @SuppressWarnings("static-access")
    public Location getLocation(LocationListener listener) {
        locationManager = getLocationManager();
        Criteria criteria = new Criteria();
        // Asks for a coarse, low-power provider with no altitude or bearing, cost allowed. The
        // false passed to getBestProvider lets it return a provider that is currently disabled.
        criteria.setAccuracy(criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(criteria.POWER_LOW);
        String bestProvider = locationManager.getBestProvider(criteria, false);
        // Returns the cached last fix at once. This may be null if the provider has none, and new
        // fixes reach only the listener.
        Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);

        // Updates come every 1000 ms or every 1 m of movement. Without a caller listener, an
        // anonymous listener that ignores every callback is registered instead.
        if (listener != null)
            locationManager.requestLocationUpdates(bestProvider, 1000, 1, listener);
        else
            locationManager.requestLocationUpdates(bestProvider, 1000, 1, new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {

                }
            });

        return lastKnownLocation;
    }

    /**
     * 根据坐标获取所在地址信息
     * 
     * @param location
     * @return
     */
    public Address getAddress(Location location) {
        // A null location gives null without calling the geocoder.
        if (location == null)
            return null;
        double curLatitude = location.getLatitude();
        double curLongitude = location.getLongitude();
        Address add = null;
        try {
            // 此对象能通过经纬度来获取相应的城市等信息
            Geocoder gc = new Geocoder(mContext, Locale.getDefault());
            // Requests at most one result; the lookup may block on I/O, so this belongs off the
            // main thread.
            List<Address> addresses = gc.getFromLocation(curLatitude, curLongitude, 1);
            Log.i(LOG_TAG, "addresses = " + addresses);
            // An empty result list, or an exception caught below, leaves the null result.
            if (addresses.size() > 0)
                return addresses.get(0);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return add;
    }

    /**
     * 获取所在地址描述
     * 
     * @param addr
     * @param t
     * @return
     */
    public String getAddressDesc(Address addr, AddressType t) {
        // A null or unmatched type returns the empty string.
        String addressDesc = "";

        // addr must not be null, since every branch calls a method on it.
        if (AddressType.ALL == t) {
            addressDesc = addr.getAddressLine(0);// 实际的值是addressLine的第一个
        } else if (AddressType.PROVINCE == t) {
            addressDesc = addr.getAdminArea();
        } else if (AddressType.CITY == t) {
            addressDesc = addr.getLocality();
        } else if (AddressType.AREA == t) {
            addressDesc = addr.getSubLocality();
        } else if (AddressType.ROAD == t) {
            addressDesc = addr.getThoroughfare();
        }
        Log.i(LOG_TAG, "返回的地址：" + addressDesc);
        return addressDesc;
    }

    /**
     * 根据坐标获取地址描述
     * 
     * @param location
     * @param t
     *            全地址、省、市、区县或道路
     * @return
     */
    public String getAddressDesc(Location location, AddressType t) {
        // A null location, an empty lookup or an exception all return "".
        String addressDesc = "";
        if (location == null)
            return addressDesc;
        double curLatitude = location.getLatitude();
        double curLongitude = location.getLongitude();
        Log.i(LOG_TAG, "latitude = " + curLatitude);
        Log.i(LOG_TAG, "longitude = " + curLongitude);
        try {
            // 此对象能通过经纬度来获取相应的城市等信息
            Geocoder gc = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = gc.getFromLocation(curLatitude, curLongitude, 1);
            Log.i(LOG_TAG, "addresses = " + addresses);
            // Uses the same type-to-field mapping as the Address overload above.
            if (addresses.size() > 0) {
                Address addr = addresses.get(0);
                if (AddressType.ALL == t) {
                    addressDesc = addr.getAddressLine(0);// 实际的值是addressLine的第一个
                } else if (AddressType.PROVINCE == t) {
                    addressDesc = addr.getAdminArea();
                } else if (AddressType.CITY == t) {
                    addressDesc = addr.getLocality();
                } else if (AddressType.AREA == t) {
                    addressDesc = addr.getSubLocality();
                } else if (AddressType.ROAD == t) {
                    addressDesc = addr.getThoroughfare();
                }
            }
        } catch (Exception err) {
            Log.i(LOG_TAG, "Exception ...");
            err.printStackTrace();
        }
        return addressDesc;
    }

    /**
     * Static, so every GPSUtil instance shares the one running client.
     */
    private static LocationClient locationClient = null;

    public LocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Holds the last Baidu fix; it is null until the first callback arrives.
     */
    private static BDLocation bdLocation = null;

    public BDLocation getBDlocation() {
        return bdLocation;
    }

    // ==========================百度开始=========================================

    public void GPSnew() {

        // Stops the previous client so that only one keeps delivering fixes.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Coordinates arrive in the bd09ll type, not the Android location type.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Address data is required because the callback stores province, city, district and
        // street.
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setProdName("Seepet");
        // Scan span is in milliseconds: 500000 ms is about 8.3 minutes between periodic fixes.
        option.setScanSpan(500000);
        locationClient.setLocOption(option);

        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {
                    // The cast throws ClassCastException unless mContext is a
                    // CustomCommonActivity.
                    CustomCommonActivity ps = (CustomCommonActivity) mContext;
                    bdLocation = location;
                    UserBean userBean = ps.getAsm().getUserInfo();
                    userBean.setUserInfo("latitude", String.valueOf(bdLocation.getLatitude()));
                    userBean.setUserInfo("longitude", String.valueOf(bdLocation.getLongitude()));
                    userBean.setUserInfo("province", bdLocation.getProvince());
                    userBean.setUserInfo("city", bdLocation.getCity());
                    userBean.setUserInfo("area", bdLocation.getDistrict());
                    // Street and number are joined by string concatenation, so a null part appears
                    // as the text "null".
                    userBean.setUserInfo("road", bdLocation.getStreet() + bdLocation.getStreetNumber());
                    userBean.setUserInfo("all", bdLocation.getAddrStr());
                    // Writes the updated bean back so the new location is persisted.
                    ps.getAsm().saveUserInfo(userBean);
                }

            }
        });

        // Started only after the options and listener are set, so the first fix already uses them.
        locationClient.start();

    }

}
