// Stand-in for the Baidu location SDK's LocationClient: on start() it hands its listeners, on the main
// thread, the last location Android's LocationManager holds (null when it holds none), with the address
// Android's Geocoder finds for it when the option asks for one; stop() drops a delivery not yet made.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Makes one delivery per start(), whatever scan span the option holds; Baidu's client keeps
	 * locating at that interval while started.
	 */
	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = lastLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation lastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		// With no fix this stub hands listeners null, where Baidu's SDK sends a BDLocation whose
		// location type tells the failure.
		if (best == null) {
			return null;
		}
		Address a = null;
		if (option.isNeedAddress() && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					a = found.get(0);
				}
			} catch (Exception e) {
				a = null;
			}
		}
		if (a == null) {
			return new BDLocation(best.getLatitude(), best.getLongitude(), "", "", "", "", "", "");
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), text(a.getAdminArea()), text(a.getLocality()),
				text(a.getSubLocality()), text(a.getThoroughfare()), text(a.getSubThoroughfare()),
				text(a.getAddressLine(0)));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
