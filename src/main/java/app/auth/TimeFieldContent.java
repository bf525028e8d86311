package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import vector.VectorImage;

/**
 * Lambda that passes a state holder and a duration to DashScreens.IconBadge.
 */
public final class TimeFieldContent implements Function2 {
    public final int flags;
    public final VectorImage state;
    public final long duration;

    public TimeFieldContent(VectorImage state, long duration, int flags) {
        this.state = state;
        this.duration = duration;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The changed argument is only unboxed. The flags captured at construction, with bit 0
        // set, are what is passed on.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DashScreens.IconBadge(this.state, this.duration, composer, changed);
        return Unit.INSTANCE;
    }
}
