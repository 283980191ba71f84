package com.telrovik.screenrecorder.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.screen.recorder.tio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.NotificationIconManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordPermissionPromptActivityTest {

    private static final String[] RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetNotificationManagerOfEarlierTests() throws Exception {
        // Robolectric keeps static fields between tests, and each test has a new application.
        Field instance = NotificationIconManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ActivityController<ScreenRecordPermissionPromptActivity> start(int recordType) {
        return Robolectric.buildActivity(ScreenRecordPermissionPromptActivity.class,
                new Intent(app, ScreenRecordPermissionPromptActivity.class)
                        .putExtra("record_type", recordType).putExtra("in_order_to_live", true)).setup();
    }

    private static ShadowActivity.IntentForResult confirm(Activity prompt) {
        prompt.findViewById(R.id.btn_confirm).performClick();
        return shadowOf(prompt).getNextStartedActivityForResult();
    }

    /** The intent that RecorderController handed on last. */
    private Intent handedOver() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("screen.recorder.SCREEN_RECORD_PERMISSION", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        return intent;
    }

    private void setPreference(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void grantedConsentIsHandedToRecorder() {
        shadowOf(app).grantPermissions(RECORD_PERMISSIONS);
        Activity prompt = start(0).get();
        ShadowActivity.IntentForResult request = confirm(prompt);
        assertEquals(1002, request.requestCode);
        Intent consent = new Intent("consent");
        shadowOf(prompt).receiveResult(request.intent, Activity.RESULT_OK, consent);
        assertTrue(prompt.isFinishing());
        Intent result = handedOver();
        assertEquals(Activity.RESULT_OK, result.getIntExtra("result_code", 1));
        assertSame(consent, result.getParcelableExtra("data"));
        assertTrue(result.getBooleanExtra("in_order_to_live", false));
    }

    @Test
    public void deniedConsentIsHandedOverAsCancel() {
        shadowOf(app).grantPermissions(RECORD_PERMISSIONS);
        Activity prompt = start(0).get();
        shadowOf(prompt).receiveResult(confirm(prompt).intent, Activity.RESULT_CANCELED, null);
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, handedOver().getIntExtra("result_code", 1));
        assertNull(handedOver().getParcelableExtra("data"));
    }

    @Test
    public void recordTypeZeroWithoutPermissionsRequestsThemOrOpensSettings() {
        Activity prompt = start(0).get();
        assertNull(confirm(prompt));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_grant).performClick();
        assertEquals(5, shadowOf(prompt).getLastRequestedPermission().requestCode);
        assertArrayEquals(RECORD_PERMISSIONS, shadowOf(prompt).getLastRequestedPermission().requestedPermissions);
        shadowOf(prompt).clearNextStartedActivities();

        setPreference("pref_record_key", true);
        confirm(prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_grant).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void recordTypeOneNeedsStorageOnly() {
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        Activity prompt = start(1).get();
        assertNull(confirm(prompt));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(RECORD_PERMISSIONS[1], RECORD_PERMISSIONS[2]);
        assertEquals(1002, confirm(prompt).requestCode);
    }

    @Test
    public void homeKeyHidesOverlaysAndClosesWithCancel() {
        for (boolean hideSuspension : new boolean[]{false, true}) {
            setPreference("pref_hide_suspension_key", hideSuspension);
            Activity prompt = start(0).get();
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isFinishing());
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(prompt.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, handedOver().getIntExtra("result_code", 1));
            assertEquals(hideSuspension ? 1 : 0, notifications());
        }
    }

    @Test
    public void backAsksForConsentAgain() {
        Activity prompt = start(0).get();
        prompt.onBackPressed();
        assertEquals(1002, shadowOf(prompt).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leavingWithin800msOfAskingHidesOverlays() throws InterruptedException {
        setPreference("pref_hide_suspension_key", true);
        shadowOf(app).grantPermissions(RECORD_PERMISSIONS);
        ActivityController<ScreenRecordPermissionPromptActivity> late = start(0);
        confirm(late.get());
        Thread.sleep(850);
        late.destroy();
        assertEquals(0, notifications());

        ActivityController<ScreenRecordPermissionPromptActivity> soon = start(0);
        confirm(soon.get());
        soon.destroy();
        assertEquals(1, notifications());
    }
}
