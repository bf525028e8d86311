package app.auth;

import android.content.SharedPreferences;
import ovh.zoomstop.zoomdash.MainActivity;
import ovh.zoomstop.zoomdash.TrackingService;
import ovh.zoomstop.zoomdash.ZoomDashApp;
import settings.PrefsHolder;

public final class LogoutAction implements z1.a_2 {
    public final ZoomDashApp app;
    public final PrefsHolder settings;
    public final F.e0_2 tracking;
    public final MainActivity activity;

    public LogoutAction(PrefsHolder settings, ZoomDashApp app, MainActivity activity, F.e0_2 tracking) {
        this.settings = settings;
        this.app = app;
        this.activity = activity;
        this.tracking = tracking;
    }

    @Override
    public final Object a() {
        ((SharedPreferences) this.settings.prefs).edit().putBoolean("manual", false).apply();
        // A non-null tracking value means a dash is active, and it is ended with reason "manual".
        // Otherwise only h0.d_2.g0 is called with the activity.
        if ((String) this.tracking.getValue() != null) {
            this.app.getDashManager().endDash(null, "manual");
        } else {
            M1.F_2 trackingState = TrackingService.isTracking;
            h0.d_2.g0(this.activity);
        }
        return n1.l_2.a;
    }
}
