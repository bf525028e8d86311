/*
 * Restart lambda that recomposes the dashboard web view by calling
 * DashboardHelpers.dashboardWebView again with the captured activity and reloadKey.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui2.DashboardHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ovh.zoomstop.zoomdash.MainActivity;

/**
 * Restarts DashboardHelpers.dashboardWebView with its arguments, with the stored flags (bit 0 set)
 * in place of the caller's changed value.
 */
public final class WebViewRestart implements Function2 {
    public final MainActivity activity;
    public final int reloadKey;
    public final int flags;

    public WebViewRestart(MainActivity activity, int reloadKey, int flags) {
        this.activity = activity;
        this.reloadKey = reloadKey;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The caller's changed value is dropped after unboxing; stored flags of 0, for example,
        // are passed as 1 through updateChangedFlags. The captured reloadKey is replayed
        // unchanged.
        DashboardHelpers.dashboardWebView(this.activity, this.reloadKey, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
