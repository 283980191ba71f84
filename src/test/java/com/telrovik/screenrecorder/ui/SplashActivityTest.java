/*
 * Checks the launcher splash under Robolectric with a MockWebServer serving the config. Each
 * launch queues one response, starts the launcher activity and waits until it opens MainActivity,
 * and the ad stubs' log tags show which ad was shown. The tests also check that failed fetches
 * fall back to the stored config and that MainActivity's button opens the permission prompt.
 */
package com.telrovik.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.screen.recorder.tio.R;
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

    // ApiClient keeps the base URL of its first use for the whole run, so one server serves all tests.
    private static MockWebServer server;

    /** Starts the launcher activity as Android does; returns what it opens once settled. */
    static Intent openFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest, so the test follows whichever activity
        // is declared as the launcher there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        Intent next = null;
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time, because the
        // fetch result and the ad stubs' callbacks arrive as posted main-thread work.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    private static void launch(MockResponse config) throws Exception {
        if (server == null) {
            server = new MockWebServer();
            System.setProperty("ad.config.url", server.url("/").toString());
        }
        // MockWebServer answers in queue order, so each launch consumes the response queued for
        // it.
        server.enqueue(config);
        openFromLauncher();
    }

    private static MockResponse adType(int adType) {
        // Gson fills AppConfigData from this JSON; adSetting and extraSetting stay null.
        return new MockResponse().setBody("{\"adType\":" + adType + ",\"facebookAdId\":\"placement_7\"}");
    }

    private static void assertShownThrough(int adType, String tag) throws Exception {
        launch(adType(adType));
        // One log line under the stub's tag means that ad was shown exactly once.
        assertEquals(1, ShadowLog.getLogsForTag(tag).size());
    }

    @Test
    public void adTypeThreeOpensMainAtOnce() throws Exception {
        launch(adType(3));
        // The path is config/ followed by the app's package name, com.screen.recorder.tio.
        assertEquals("/config/com.screen.recorder.tio", server.takeRequest().getPath());
        // Type 3 shows no ad, and the progress dialog must be dismissed by the time Main opens.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void adTypeZeroShowsStartApp() throws Exception {
        assertShownThrough(0, "StartAppAd");
    }

    @Test
    public void adTypeOneShowsAdMob() throws Exception {
        assertShownThrough(1, "AdMobInterstitial");
    }

    @Test
    public void adTypeTwoShowsTheConfigsFacebookPlacement() throws Exception {
        assertShownThrough(2, "FacebookInterstitial");
        // The Facebook stub logs its placement id first, so this proves the id comes from the
        // config.
        assertTrue(ShadowLog.getLogsForTag("FacebookInterstitial").get(0).msg.startsWith("placement_7"));
    }

    @Test
    public void adsThatFailToLoadStillOpenMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, every ad stub fails to load, yet openFromLauncher still requires
        // each launch to reach MainActivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int adType = 0; adType < 3; adType++) {
            launch(adType(adType));
        }
        // Each stub's display log contains "shown", so no such line means no ad was displayed for
        // types 0, 1 or 2.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("shown")));
    }

    @Test
    public void failedFetchKeepsTheLastStoredConfig() throws Exception {
        launch(adType(2));
        // Neither a 404 nor a dropped connection overwrites the type 2 stored by the first launch,
        // so all three launches show the Facebook ad.
        launch(new MockResponse().setResponseCode(404));
        launch(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(3, ShadowLog.getLogsForTag("FacebookInterstitial").size());
    }

    @Test
    public void mainButtonStartsTheCapturePrompt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_record).performClick();
        assertEquals(ScreenRecordPermissionPromptActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
