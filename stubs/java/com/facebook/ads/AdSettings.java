// Plain stand-in for Facebook's Audience Network SDK: no ad service is reached.
package com.facebook.ads;

public class AdSettings {

    /** Every stand-in ad is a test ad, so the device list changes nothing. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
