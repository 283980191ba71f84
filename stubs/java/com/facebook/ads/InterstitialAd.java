// Plain stand-in for Facebook's Audience Network SDK: no ad service is reached.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Loads when the device is online and the placement id is not empty; shown, it is displayed and
 * then dismissed by the user. Callbacks come on the main thread after the call returns.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final String error = network == null || !network.isConnected() ? "Network Error"
                : TextUtils.isEmpty(placementId) ? "Placement id is empty" : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(error));
                }
            }
        });
    }

    /** Returns false, and shows nothing, until an ad has loaded. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("FacebookInterstitial", "interstitial " + placementId + " shown, then dismissed");
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    /** The stand-in holds nothing to free. */
    public void destroy() {
    }
}
