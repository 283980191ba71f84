// Plain stand-in for the Facebook Audience Network SDK.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** Loads when online with a placement id; shown, it is displayed, then dismissed. */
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

    /**
     * Decides from connectivity and an empty placement id alone, whereas the real SDK requests an
     * ad over the network.
     */
    public void loadAd() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String error = network == null || !network.isConnected() ? "Network Error"
                : TextUtils.isEmpty(placementId) ? "Placement id is empty" : null;
        mainHandler.post(() -> {
            loaded = error == null;
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(error));
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        mainHandler.post(() -> {
            Log.i("FacebookInterstitial", placementId + " shown, then dismissed");
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    /**
     * Empty here, whereas the real destroy frees the ad.
     */
    public void destroy() {
    }
}
