package app.auth;

import ovh.zoomstop.zoomdash.MainActivity;
import ovh.zoomstop.zoomdash.ZoomDashApp;
import app.prefs.PrefsHolder;
import androidx.compose.runtime.MutableState;
import app.tracking.ServiceLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogoutAction implements Function0 {
    public final ZoomDashApp app;
    public final PrefsHolder settings;
    public final MutableState tracking;
    public final MainActivity activity;

    public LogoutAction(PrefsHolder settings, ZoomDashApp app, MainActivity activity, MutableState tracking) {
        this.settings = settings;
        this.app = app;
        this.activity = activity;
        this.tracking = tracking;
    }

    @Override
    public final Object invoke() {
        this.settings.sharedPrefs.edit().putBoolean("manual", false).apply();
        // A non-null tracking value means a dash is active, and it is ended with reason "manual".
        // Otherwise only ServiceLauncher.stopTracking is called with the activity.
        if (this.tracking.getValue() != null) {
            this.app.getDashManager().endDash(null, "manual");
        } else {
            ServiceLauncher.stopTracking(this.activity);
        }
        return Unit.INSTANCE;
    }
}
