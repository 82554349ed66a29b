/*
 * Stand-in for the AMap location SDK's AMapLocationListener, which no registry here serves:
 * Android's LocationListener plus the AMap result callback, called on the main thread.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
