/*
 * Stand-in for the AMap location SDK's AMapLocation, which no registry here serves: one result
 * of the stand-in LocationManagerProxy. Error code 0 carries a fix (coordinates from Android's
 * LocationManager, city from its Geocoder or null); any other code means no fix could be had.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	static final int ERROR_NONE = 0;
	static final int ERROR_NO_FIX = 1;

	/** The error part of a result. */
	public static class LocException {
		private final int errorCode;

		LocException(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	private final LocException exception;
	private final String city;

	/** A fix, with the city named for it (or null). */
	AMapLocation(Location fix, String city) {
		super(fix);
		this.exception = new LocException(ERROR_NONE);
		this.city = city;
	}

	/** No fix: the given provider, coordinates 0, no city. */
	AMapLocation(String provider) {
		super(provider);
		this.exception = new LocException(ERROR_NO_FIX);
		this.city = null;
	}

	public LocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}
}
