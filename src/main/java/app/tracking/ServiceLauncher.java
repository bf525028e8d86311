package app.tracking;

import android.content.Context;
import android.content.Intent;
import ovh.zoomstop.zoomdash.TrackingService;

/**
 * Starts and stops route tracking.
 */
public final class ServiceLauncher {
    private ServiceLauncher() {
    }

    public static void startTracking(Context context) {
        context.startForegroundService(new Intent(context, TrackingService.class));
    }

    /** Sends the stop intent to a running service; a stopped one is left alone. */
    public static void stopTracking(Context context) {
        if (TrackingService.isTracking.getValue()) {
            context.startService(new Intent(context, TrackingService.class).setAction("stop"));
        }
    }
}
