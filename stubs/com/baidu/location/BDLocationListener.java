/*
 * Stand-in for the Baidu location SDK's BDLocationListener, which no registry here serves:
 * receives the result of LocationClient.start() on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
