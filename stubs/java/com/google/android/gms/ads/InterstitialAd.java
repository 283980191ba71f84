// Plain stand-in for the AdMob SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Loads when online; shown, it is closed. */
public final class InterstitialAd {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Checks connectivity only and ignores the request, unlike AdMob, which fetches an ad over the
     * network.
     */
    public void loadAd(AdRequest request) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            loaded = online;
            if (online) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Displays nothing and skips the onAdOpened callback that AdMob calls before onAdClosed.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            mainHandler.post(() -> {
                Log.i("AdMobInterstitial", adUnitId + " shown, then closed");
                listener.onAdClosed();
            });
        }
    }
}
