// Plain stand-in for the StartApp ad SDK.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** Loads when online; shown, it is displayed, then hidden. */
public class StartAppAd extends Ad {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here, whereas the real call turns off StartApp's splash ad.
     */
    public static void disableSplash() {
    }

    /**
     * Checks connectivity only, whereas StartApp's real loadAd requests an ad over the network.
     */
    public void loadAd(AdEventListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        mainHandler.post(() -> {
            loaded = online;
            if (online) {
                listener.onReceiveAd(this);
            } else {
                errorMessage = "No network connection";
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void showAd(AdDisplayListener listener) {
        boolean shown = loaded;
        loaded = false;
        mainHandler.post(() -> {
            if (shown) {
                Log.i("StartAppAd", "interstitial shown, then hidden");
                listener.adDisplayed(this);
                listener.adHidden(this);
            } else {
                listener.adNotDisplayed(this);
            }
        });
    }
}
