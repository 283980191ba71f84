// Plain stand-in for Facebook's Audience Network SDK: no ad service is reached. An interstitial
// loads when the device has a network connection and the placement id is not empty; shown, it is
// displayed and then dismissed by the user. Callbacks come on the main thread after the call
// returns; a destroyed ad makes none.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final AdError error = network == null || !network.isConnected() ? new AdError(1000, "Network Error")
                : TextUtils.isEmpty(placementId) ? new AdError(1011, "Placement id is empty") : null;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = error == null;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, error);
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
        post(new Runnable() {
            @Override
            public void run() {
                Log.i("FacebookInterstitial", "interstitial " + placementId + " shown, then dismissed");
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    callback.run();
                }
            }
        });
    }
}
