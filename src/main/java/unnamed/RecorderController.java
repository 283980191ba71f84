/*
 * Keeps one instance, built lazily on the application context, that broadcasts intents only to
 * this app's own receivers and removes the floating button and menu overlays from the
 * WindowManager when they are attached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

/** Hands intents on to the app and hides the overlays. What records is beyond this code. */
public class RecorderController {

    private static RecorderController instance;

    private final WindowManager windowManager;
    private View floatingButton;
    private View floatingMenu;
    private boolean recording;

    private RecorderController(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized RecorderController getInstance(Context context) {
        if (instance == null) {
            instance = new RecorderController(context.getApplicationContext());
        }
        return instance;
    }

    public void dispatchIntent(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public boolean isRecording() {
        return recording;
    }

    public void hideFloatingButton() {
        floatingButton = removeOverlay(floatingButton);
    }

    public void hideFloatingMenu() {
        floatingMenu = removeOverlay(floatingMenu);
    }

    private View removeOverlay(View overlay) {
        // WindowManager.removeView throws IllegalArgumentException for a view it does not hold, so
        // null or detached overlays are skipped.
        if (overlay != null && overlay.isAttachedToWindow()) {
            windowManager.removeView(overlay);
        }
        // Returns null so each caller clears its field in the same statement, even when nothing
        // was removed.
        return null;
    }
}
