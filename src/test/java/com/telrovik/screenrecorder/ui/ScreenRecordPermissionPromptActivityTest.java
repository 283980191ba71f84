/*
 * Drives ScreenRecordPermissionPromptActivity under Robolectric: it starts the prompt with a
 * record type, taps confirm, grants permissions, answers the consent request and sends
 * close-system-dialog broadcasts, then checks what the prompt starts, broadcasts and posts.
 * Request code 1002 marks the consent request and 5 the runtime permission request;
 * pref_record_key and pref_hide_suspension_key switch the prompt's branches.
 */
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
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.screen.recorder.tio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordPermissionPromptActivityTest {

    /**
     * Order matters: assertArrayEquals compares the requested array with this one element by
     * element.
     */
    private static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ScreenRecordPermissionPromptActivity> start(int recordType) {
        // setup() runs create, start, resume and visible, so the layout and btn_confirm exist when
        // confirm clicks it.
        return Robolectric.buildActivity(ScreenRecordPermissionPromptActivity.class,
                new Intent(app, ScreenRecordPermissionPromptActivity.class)
                        .putExtra("record_type", recordType).putExtra("in_order_to_live", true)).setup();
    }

    /** Taps confirm; returns the request code of what the prompt then asks, 0 for nothing. */
    private static int confirm(Activity prompt) {
        prompt.findViewById(R.id.btn_confirm).performClick();
        // Peeking keeps the started activity queued, so answerConsent can still take it with
        // getNextStartedActivity.
        ShadowActivity.IntentForResult request = shadowOf(prompt).peekNextStartedActivityForResult();
        return request == null ? 0 : request.requestCode;
    }

    private void answerConsent(int resultCode, Intent consent) {
        // With all three granted, confirm must go straight to the consent request, code 1002.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity prompt = start(0).get();
        assertEquals(1002, confirm(prompt));
        // Answers the consent request as the system would; the prompt must then finish, whatever
        // the answer.
        shadowOf(prompt).receiveResult(shadowOf(prompt).getNextStartedActivity(), resultCode, consent);
        assertTrue(prompt.isFinishing());
    }

    /** Checks the intent that RecorderController handed on last. */
    private void assertHandedOver(int resultCode, Intent consent) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, since earlier steps in the same test may have sent
        // others.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("screen.recorder.SCREEN_RECORD_PERMISSION", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        // The default 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a missing extra
        // fails the check.
        assertEquals(resultCode, intent.getIntExtra("result_code", 1));
        // assertSame requires the very consent Intent that was passed in, or null after a denial.
        assertSame(consent, intent.getParcelableExtra("data"));
        assertTrue(intent.getBooleanExtra("in_order_to_live", false));
    }

    private void setPreference(String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void grantedConsentIsHandedToRecorder() {
        Intent consent = new Intent();
        answerConsent(Activity.RESULT_OK, consent);
        assertHandedOver(Activity.RESULT_OK, consent);
    }

    @Test
    public void deniedConsentIsHandedOverAsCancel() {
        answerConsent(Activity.RESULT_CANCELED, null);
        assertHandedOver(Activity.RESULT_CANCELED, null);
    }

    @Test
    public void recordTypeZeroWithoutPermissionsRequestsThemOrOpensSettings() {
        Activity prompt = start(0).get();
        // Nothing is granted, so confirm starts nothing and shows a dialog whose tv_grant requests
        // the three permissions with code 5.
        assertEquals(0, confirm(prompt));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_grant).performClick();
        assertEquals(5, shadowOf(prompt).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(prompt).getLastRequestedPermission().requestedPermissions);
        // Empties the started-activity queue so that the later getNextStartedActivity returns the
        // settings intent.
        shadowOf(prompt).clearNextStartedActivities();

        // With pref_record_key on, tv_grant shows an alert instead, and its positive button opens
        // this app's settings page.
        setPreference("pref_record_key", true);
        confirm(prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_grant).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must run
        // before the settings intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:" + app.getPackageName(), shadowOf(prompt).getNextStartedActivity().getDataString());
    }

    @Test
    public void recordTypeOneNeedsStorageOnly() {
        // With audio alone, type 1 starts nothing and, unlike type 0, shows no dialog; granting
        // both storage permissions is enough to reach 1002.
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        Activity prompt = start(1).get();
        assertEquals(0, confirm(prompt));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(PERMISSIONS[1], PERMISSIONS[2]);
        assertEquals(1002, confirm(prompt));
    }

    @Test
    public void homeKeyHidesOverlaysAndClosesWithCancel() {
        // Runs once with hiding off and once with it on; one notification is expected after the
        // prompt closes only when hiding is on.
        for (boolean hideSuspension : new boolean[]{false, true}) {
            setPreference("pref_hide_suspension_key", hideSuspension);
            Activity prompt = start(0).get();
            // recentapps must leave the prompt open; homekey must finish it, with a cancel handed
            // to the recorder.
            for (String reason : new String[]{"recentapps", "homekey"}) {
                assertFalse(prompt.isFinishing());
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
                // Receivers run on the main looper, so it is idled after each broadcast.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(prompt.isFinishing());
            assertHandedOver(Activity.RESULT_CANCELED, null);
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
        shadowOf(app).grantPermissions(PERMISSIONS);
        // 850 ms is past the 800 ms window, so no notification is expected; 0 ms falls inside it,
        // so one is expected.
        for (int wait : new int[]{850, 0}) {
            ActivityController<ScreenRecordPermissionPromptActivity> prompt = start(0);
            confirm(prompt.get());
            Thread.sleep(wait);
            // destroy() takes the activity through pause, stop and destroy, as when the user
            // leaves it.
            prompt.destroy();
            assertEquals(wait == 0 ? 1 : 0, notifications());
        }
    }
}
