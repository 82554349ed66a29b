/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry here serves: there is
 * no update server, so the check finds no update, logs so (tag "UmengUpdateAgent") and shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		// no update server: no newer version is ever found
		Log.i("UmengUpdateAgent", "no update found");
	}
}
