/*
 * Stand-in for DriverCardAuthUtil, which asks the recogniser maker's licence server whether the
 * app key may be used. That server is not here and no key is valid: init always refuses.
 */
package com.pelrofen.drivingrecognizer;

import android.content.Context;

public class DriverCardAuthUtil {

    /** Always DriverCardUtil.ERROR_APP_KEY_ERROR: no key passes. */
    public static int init(Context context, String appKey) {
        return DriverCardUtil.ERROR_APP_KEY_ERROR;
    }
}
