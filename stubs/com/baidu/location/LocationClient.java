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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
				deliver(new BDLocation(type, fix.getLatitude(), fix.getLongitude(), cityOf(fix)));
			}
		}, "LocationClient").start();
	}

	public void stop() {
		started = false;
	}

	/** The newest last-known location among the providers the option allows, or null. */
	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		Location best = null;
		for (String provider : providers) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no location permission: no fix from this provider
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
		return best;
	}

	private String cityOf(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (Exception e) {
			return null;
		}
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
