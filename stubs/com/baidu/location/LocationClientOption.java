/*
 * Stand-in for the Baidu location SDK's LocationClientOption, which no registry here serves:
 * the request settings the callers make. The stand-in LocationClient honours the mode, the GPS
 * switch and the address switch; the other settings are accepted and have no effect on it.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** GPS and network fixes. */
		Hight_Accuracy,
		/** GPS fixes only. */
		Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** Coordinates are always Android's own (WGS84); no conversion is made. */
	public void setCoorType(String coorType) {
	}

	/** One fix is delivered per start() whatever the span. */
	public void setScanSpan(int span) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}
}
