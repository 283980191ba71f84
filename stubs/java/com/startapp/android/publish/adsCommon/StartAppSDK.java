// Plain stand-in for the StartApp ad SDK: no ad service is reached.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /** The stand-in keeps no account, so there is nothing to set up. */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
