package cn.talrolor.bt.pet.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * A location listener that reports every new location through callBack().
 */
public abstract class MLocationListener implements LocationListener {

	/**
	 * Called each time the location changes.
	 */
	public abstract void callBack();

	@Override
	public void onLocationChanged(Location location) {
		// The location itself is not handed to callBack.
		callBack();
	}

	/**
	 * Status and provider changes are ignored. A subclass overrides these when it needs them.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
