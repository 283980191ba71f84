// Plain stand-in for the StartApp ad SDK.
package com.startapp.android.publish.adsCommon;

public class Ad {

    String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }
}
