/*
 * Shows a splash screen that fetches ad configuration for this package, shows an interstitial from
 * the chosen ad network, then opens MainActivity. onCreate builds AdConfig and the countdown
 * dialog, and loadRemoteConfig shows a loading dialog and enqueues the Retrofit call. Success and
 * failure both post percent 0 to the handler, which dismisses the loading dialog and calls
 * showSplashAd. The listener of each network opens MainActivity when the ad closes or cannot be
 * shown. The countdown dialog covers the wait while an AdMob or Facebook ad loads.
 */
package com.telrovik.screenrecorder.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.telrovik.screenrecorder.MainActivity;
import com.screen.recorder.tio.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ConfigService;
import unnamed.AppConfigData;
import unnamed.AdConfig;

public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the ad type, settings and Facebook ad id. It is overwritten from the server only when
     * the response has a body; otherwise it keeps what AdConfig(this) provides.
     */
    private AdConfig appConfig;
    ProgressDialog loadingDialog;


    StartAppAd startAppAd;

    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    private AlertDialog countdownDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appConfig = new AdConfig(this);
        initCountdownDialog();
        loadRemoteConfig();

    }

    public void loadRemoteConfig() {
        // Non-cancelable, so the user cannot dismiss it while the config request is in flight.
        showLoadingDialog();
        Log.e("SplashActivity", "getConfig()--->getPackageName : " + this.getPackageName());
        ApiClient.getInstance().create(ConfigService.class)
                .getConfig(this.getPackageName())
                .enqueue(new Callback<AppConfigData>() {
                    @Override
                    public void onResponse(Call<AppConfigData> call, Response<AppConfigData> response) {
                        // Retrofit gives a null body for unsuccessful responses. The splash still
                        // proceeds with the existing config.
                        AppConfigData config = response.body();
                        if (config != null) {
                            appConfig.setAdType(config.getAdType());
                            appConfig.setAdSetting(config.getAdSetting());
                            appConfig.setFacebookAdId(config.getFacebookAdId());
                            appConfig.setExtraSetting(config.getExtraSetting());

                        }
                        notifyHandler(0);
                    }

                    @Override
                    public void onFailure(Call<AppConfigData> call, Throwable t) {
                        // A network failure also continues, using whatever AdConfig already holds.
                        notifyHandler(0);
                    }
                });
    }


    /**
     * Created during field initialisation on the main thread, so messages run on the main looper
     * where the dialogs can be touched. Only percent 0 acts; a missing key also reads as 0.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int percent = bundle.getInt("percent");
            if (percent == 0) {
                dismissLoadingDialog();
                showSplashAd();
            }
            return true;
        }
    });


    private void showSplashAd() {
        // Type 3 skips ads, 0 uses StartApp, 1 uses AdMob and 2 uses Facebook; any other value
        // starts nothing here.
        int adType = appConfig.getAdType();
        if (adType == 3) {
            openMainActivity();
        } else if (adType == 0) {
            loadStartAppAd();
        } else if (adType == 1) {
            loadAdmobAd();
        } else if (adType == 2) {
            loadFacebookAd();
        }
    }


    public void loadStartAppAd() {
        // The SDK is initialised and its own splash disabled before the ad object is created.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // The ad is shown as soon as it loads, and MainActivity opens when it is hidden or
                // could not be displayed.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        openMainActivity();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        openMainActivity();
                    }
                });
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("StartAppBug", ad.getErrorMessage());
                // A load failure is logged and the splash moves on without an ad.
                openMainActivity();
            }
        });
    }

    public void notifyHandler(int percent) {
        // The value goes under "percent", the same key handleMessage reads.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("percent", percent);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void showLoadingDialog() {
        // A new dialog is created on each call.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Guarded so that dismissing a dialog that was never shown does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private void openMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // Finishing removes the splash, so back from MainActivity does not return here.
        finish();
    }

    private void loadFacebookAd() {
        // Shown while the ad loads and dismissed by onAdLoaded or onError.
        showCountdownDialog();

        // Any earlier instance is destroyed before it is replaced.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        facebookInterstitial = new InterstitialAd(this, appConfig.getFacebookAdId());
        AdSettings.addTestDevice("7944b26b-8495-436c-981b-8bff10003a3f");
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // The countdown was already dismissed in onAdLoaded, so closing the ad only moves
                // on.
                openMainActivity();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // On error the ad is destroyed and the countdown closed before moving on, so no
                // dialog outlives the activity.
                facebookInterstitial.destroy();
                dismissCountdownDialog();
                openMainActivity();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                dismissCountdownDialog();
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        facebookInterstitial.loadAd();
    }

    private void loadAdmobAd() {
        showCountdownDialog();
        // The app id and the interstitial unit id both come from string resources.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.admob_unitid_intertistial));

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openMainActivity();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissCountdownDialog();
                admobInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("AdmobBug", "errorCode: " + errorCode);
                super.onAdFailedToLoad(errorCode);
                // On failure the countdown is closed and the splash continues to MainActivity
                // without an ad.
                dismissCountdownDialog();
                openMainActivity();
            }
        });

        requestAdmobAd();
    }


    private void requestAdmobAd() {
        // A new request is skipped while one is loading or an ad is already loaded.
        if(!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("1E6F8CA8FD38E4132002C52F5FDFDDF4")
                    .addTestDevice("2F640093D0FA27EC0F8F0DA0BB0B79C5")
                    .addTestDevice("D644C282A9E73FC9314405AEEC2F18D7")
                    .build();

            admobInterstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void initCountdownDialog(){
        // Built once in onCreate and reused by the show and dismiss helpers; the transparent
        // window background lets only the inflated layout show.
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_countdown, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);
        countdownDialog = builder.create();
        countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showCountdownDialog(){
        // Guarded in case initCountdownDialog has not run.
        if (countdownDialog != null) {
            countdownDialog.show();
        }
    }

    private void dismissCountdownDialog(){
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
    }

}
