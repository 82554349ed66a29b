/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry here serves: there is
 * no update server, so the check finds no update and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
		// no update server: no newer version is ever found
	}
}
