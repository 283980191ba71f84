/*
 * Posts one status notification, id 1, on a low-importance channel; getInstance builds a fresh
 * manager on each call, which registers the channel on Android 8 and later, and updateState then
 * replaces the notification with a play or pause icon and idle or recording text.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.screen.recorder.tio.R;

/** Keeps the app's one notification, whose icon and text show the recorder's state; 0 is idle. */
public class NotificationIconManager {

    private static final String CHANNEL_ID = "recorder_state";

    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationIconManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates it, so building a manager
            // per call adds no duplicate channels.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static NotificationIconManager getInstance(Context context) {
        return new NotificationIconManager(context.getApplicationContext());
    }

    public void updateState(int state) {
        boolean idle = state == 0;
        // Reusing id 1 replaces the previous notification; updateState(0) shows the play icon and
        // idle text, and any other value, e.g. 2, shows the pause icon and recording text.
        notificationManager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(idle ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(idle ? R.string.state_idle : R.string.state_recording))
                .build());
    }
}
