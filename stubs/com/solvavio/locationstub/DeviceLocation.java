/*
 * The part of the location SDK stand-ins (Baidu's LocationClient, AMap's LocationManagerProxy)
 * that both share: the fix from Android's own LocationManager and the city from
 * android.location.Geocoder. Not an SDK of its own.
 */
package com.solvavio.locationstub;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

public final class DeviceLocation {

	private DeviceLocation() {
	}

	/** The newest last-known location among the providers, or null. */
	public static Location newestFix(Context context, List<String> providers) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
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

	/** The fix's city from the device's Geocoder, or null (none, or no answer). */
	public static String cityOf(Context context, Location fix) {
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
}
