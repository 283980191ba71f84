/*
 * Starts the local config server on a free port, points ApiClient at it, opens the app from its
 * launcher under Robolectric, and prints the log, each dialog shown and the class of the screen
 * the splash opens.
 */
package com.telrovik.screenrecorder.ui;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start command (README): the app against the config stand-in, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        HttpServer server = ConfigServer.start(0);
        // Must be set before ApiClient first builds its Retrofit, because the base URL is fixed at
        // that point.
        System.setProperty("ad.config.url", "http://localhost:" + server.getAddress().getPort() + "/");
        ShadowLog.stream = System.out;
        String next = SplashActivityTest.openFromLauncher().getComponent().getClassName();
        ShadowDialog.getShownDialogs().forEach(dialog -> System.out.println("Dialog: " + dialog.getClass().getName()));
        System.out.println("Screen: " + next);
        server.stop(0);
    }
}
