/*
 * Stand-in for the Baidu location SDK's BDLocation, which no registry here serves: one result
 * of the stand-in LocationClient. Location type 61 is a GPS fix, 161 a network fix and 62 no
 * fix (coordinates 0, city null).
 */
package com.baidu.location;

public class BDLocation {

	static final int TYPE_GPS = 61;
	static final int TYPE_NETWORK = 161;
	static final int TYPE_NO_FIX = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city the device's Geocoder names for the fix, or null if there is none. */
	public String getCity() {
		return city;
	}
}
