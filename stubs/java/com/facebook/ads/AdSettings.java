// Plain stand-in for the Facebook Audience Network SDK.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
