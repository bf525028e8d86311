package ovh.zoomstop.zoomdash;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import app.dash.DashTracker;
import app.dash.QueueDatabase;
import app.prefs.PrefsHolder;

/**
 * Holds the app's single settings, queue, dash tracker and sync.
 */
public class ZoomDashApp extends Application {
    public static ZoomDashApp instance;

    private PrefsHolder prefs;
    private QueueDatabase queue;
    private DashTracker dashManager;
    private DasherSync sync;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new PrefsHolder(getSharedPreferences("zoomdash", MODE_PRIVATE));
        queue = new QueueDatabase(this, "queue.db", null, 1);
        sync = new DasherSync(this);
        dashManager = new DashTracker(this);
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("tracking", "Route tracking", NotificationManager.IMPORTANCE_LOW));
    }

    public PrefsHolder prefs() {
        return prefs;
    }

    public PrefsHolder getPrefs() {
        return prefs;
    }

    public QueueDatabase queue() {
        return queue;
    }

    public DashTracker getDashManager() {
        return dashManager;
    }

    public DasherSync dasherSync() {
        return sync;
    }
}
