// Plain stand-in for the StartApp ad SDK: no ad service is reached.
package com.startapp.android.publish.adsCommon;

public class Ad {

    String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }
}
