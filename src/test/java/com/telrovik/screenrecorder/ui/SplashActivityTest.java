package com.telrovik.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telrovik.screenrecorder.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // ApiClient keeps the base URL of its first use for the whole run, so one server serves all.
    private static MockWebServer server;

    private static synchronized MockWebServer server() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
            System.setProperty("ad.config.url", server.url("/").toString());
        }
        return server;
    }

    /** Starts the launcher activity as Android does and returns what it opens once settled. */
    private static Intent launch(MockResponse config) throws Exception {
        server().enqueue(config);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    private static MockResponse config(String json) {
        return new MockResponse().setBody(json);
    }

    private static boolean logged(String tag) {
        return !ShadowLog.getLogsForTag(tag).isEmpty();
    }

    @Test
    public void adTypeThreeOpensMainAtOnceForThisPackage() throws Exception {
        launch(config("{\"adType\":3}"));
        assertEquals("/config/com.screen.recorder.tio", server().takeRequest().getPath());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing());
        }
    }

    @Test
    public void startAppInterstitialIsShownBeforeMain() throws Exception {
        launch(config("{\"adType\":0}"));
        assertTrue(logged("StartAppAd"));
    }

    @Test
    public void admobInterstitialIsShownBeforeMain() throws Exception {
        launch(config("{\"adType\":1}"));
        assertTrue(logged("AdMobInterstitial"));
    }

    @Test
    public void facebookInterstitialOfTheConfigIsShownBeforeMain() throws Exception {
        launch(config("{\"adType\":2,\"facebookAdId\":\"placement_7\"}"));
        assertTrue(ShadowLog.getLogsForTag("FacebookInterstitial").get(0).msg.contains("placement_7"));
    }

    @Test
    public void adsThatFailToLoadStillOpenMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int adType = 0; adType <= 2; adType++) {
            launch(config("{\"adType\":" + adType + ",\"facebookAdId\":\"placement_7\"}"));
        }
        assertTrue(!logged("StartAppAd") && !logged("AdMobInterstitial") && !logged("FacebookInterstitial"));
    }

    @Test
    public void failedFetchKeepsTheLastStoredConfig() throws Exception {
        launch(config("{\"adType\":2,\"facebookAdId\":\"placement_7\"}"));
        launch(new MockResponse().setResponseCode(404));
        launch(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(3, ShadowLog.getLogsForTag("FacebookInterstitial").size());
    }

    @Test
    public void mainButtonStartsTheCapturePrompt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.screen.recorder.tio.R.id.btn_record).performClick();
        assertEquals(ScreenRecordPermissionPromptActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
