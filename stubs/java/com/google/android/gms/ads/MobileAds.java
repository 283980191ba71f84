// Plain stand-in for Google's AdMob SDK: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The stand-in keeps no account, so there is nothing to set up. */
    public static void initialize(Context context, String applicationCode) {
    }
}
