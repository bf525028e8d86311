/*
 * Restart lambda that recomposes the main screen by calling DashboardHelpers.mainScreen again with
 * the activity and onUnpaired it captured.
 */
package app.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui2.DashboardHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ovh.zoomstop.zoomdash.MainActivity;

/**
 * Restarts DashboardHelpers.mainScreen with its arguments, with the stored flags (bit 0 set) in
 * place of the caller's changed value.
 */
public final class ScreenRestart implements Function2 {
    public final MainActivity activity;
    public final Function0 onUnpaired;
    public final int flags;
    public final int kind;

    public ScreenRestart(MainActivity activity, Function0 onUnpaired, int flags, int kind) {
        this.activity = activity;
        this.onUnpaired = onUnpaired;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The caller's value is only unboxed, so a non-Integer throws. Stored flags of 6, for
        // example, are passed as 7 through updateChangedFlags.
        DashboardHelpers.mainScreen(this.activity, this.onUnpaired, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
