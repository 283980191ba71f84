// Plain stand-in for the StartApp ad SDK: no ad service is reached.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Loads when the device is online; shown, it is displayed and then hidden by the user. Callbacks
 * come on the main thread after the call returns.
 */
public class StartAppAd extends Ad {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = online;
                if (online) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    errorMessage = "No network connection";
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        final boolean shown = loaded;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    Log.i("StartAppAd", "interstitial shown, then hidden");
                    listener.adDisplayed(StartAppAd.this);
                    listener.adHidden(StartAppAd.this);
                } else {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            }
        });
    }
}
