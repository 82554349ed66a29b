/*
 * Stand-in for the Baidu location SDK's LocationClient, which no registry here serves. The fix
 * comes from Android's own LocationManager (the last known GPS / network location, which a test
 * can set through Robolectric's ShadowLocationManager); the city from android.location.Geocoder
 * when the option asks for an address and the device has one. Each start() delivers one result
 * to the registered listeners on the main thread: the fix, or a no-fix result (type 62) when
 * the device has none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.solvavio.locationstub.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Looks for a fix; the result reaches the listeners unless stop() comes first. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		final Location fix = lastKnownFix();
		if (fix == null) {
			deliver(new BDLocation(BDLocation.TYPE_NO_FIX, 0, 0, null));
			return;
		}
		final int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TYPE_GPS : BDLocation.TYPE_NETWORK;
		if (!option.needAddress) {
			deliver(new BDLocation(type, fix.getLatitude(), fix.getLongitude(), null));
			return;
		}
		// Geocoder may ask a server, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(new BDLocation(type, fix.getLatitude(), fix.getLongitude(), DeviceLocation.cityOf(context, fix)));
			}
		}, "LocationClient").start();
	}

	public void stop() {
		started = false;
	}

	/** The newest last-known location among the providers the option allows, or null. */
	private Location lastKnownFix() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return DeviceLocation.newestFix(context, providers);
	}

	private void deliver(final BDLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
