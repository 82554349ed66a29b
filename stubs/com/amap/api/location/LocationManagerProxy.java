/*
 * Stand-in for the AMap location SDK's LocationManagerProxy, which no registry here serves. The
 * fix comes from Android's own LocationManager (the last known location, which a test can set
 * through Robolectric's ShadowLocationManager); the city from android.location.Geocoder when
 * the device has one. Each requestLocationData delivers one AMapLocation to the listener on
 * the main thread: the fix, or one with a non-zero error code when the device has none.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.solvavio.locationstub.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	/** AMap's name for its network positioning. */
	private static final String LBS = "lbs";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Asks the provider ("lbs": Android's network provider, GPS too while GPS is enabled; any
	 * other name: that Android provider) for one fix. minTime and minDistance would shape
	 * repeated updates, which the stand-in does not make.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		List<String> providers = new ArrayList<String>();
		if (LBS.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		final Location fix = DeviceLocation.newestFix(context, providers);
		if (fix == null) {
			deliver(listener, new AMapLocation(provider));
			return;
		}
		// Geocoder may ask a server, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(listener, new AMapLocation(fix, DeviceLocation.cityOf(context, fix)));
			}
		}, "LocationManagerProxy").start();
	}

	/** Whether "lbs" requests may also use GPS; off unless set. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	private void deliver(final AMapLocationListener listener, final AMapLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}
}
