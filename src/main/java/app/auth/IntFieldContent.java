/*
 * Re-invokes DashScreens.ArrowIcon with the index and flags captured at construction, so the
 * composer can restart that call without the original caller.
 */
package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntFieldContent implements Function2 {
    public final int index;
    public final int flags;

    public IntFieldContent(int index, int flags) {
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is only unboxed and then ignored. The captured flags, with
        // the lowest bit set, go through updateChangedFlags so the restarted call counts as
        // forced.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DashScreens.ArrowIcon(this.index, composer, changed);
        return Unit.INSTANCE;
    }
}
