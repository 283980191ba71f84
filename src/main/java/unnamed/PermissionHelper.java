/*
 * Static helpers for runtime permissions: a check that every listed permission is granted, a
 * request whose answer comes to the activity's onRequestPermissionsResult, a dialog built around a
 * custom view, and an alert that leads to this app's settings page.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.screen.recorder.tio.R;

public class PermissionHelper {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not granted; an empty array skips the loop and gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // Returns at once; the user's answer comes later, tagged with requestCode, to the
        // activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static AlertDialog createDialog(Activity activity, View content, int themeResId) {
        // Only created, not shown; the caller must show it.
        return new AlertDialog.Builder(activity, themeResId).setView(content).create();
    }

    /** Its positive button opens this app's settings page. */
    public static void showPermissionSettingsDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI with this action opens the app's details page, where
                        // permissions can still be granted after the system stops showing its
                        // request dialog.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
