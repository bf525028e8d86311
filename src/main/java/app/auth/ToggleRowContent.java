/*
 * Re-invokes DashScreens.ToggleRow with the title, value, change callback, line limit, enabled
 * flag and flags captured at construction. This lets the composer restart that row without its
 * caller.
 */
package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToggleRowContent implements Function2 {
    public final int maxLines;
    public final String title;
    public final String value;
    public final Function1 onChange;
    public final boolean enabled;
    public final int flags;
    public final int extra;

    public ToggleRowContent(String title, String value, Function1 onChange, int maxLines, boolean enabled, int flags, int extra) {
        this.title = title;
        this.value = value;
        this.onChange = onChange;
        this.maxLines = maxLines;
        this.enabled = enabled;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is ignored. Only the captured flags, with the lowest bit set,
        // count, which marks the restart as forced.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Arguments keep the order title, value, onChange, maxLines and enabled, then the changed
        // flags and extra. extra is forwarded untouched.
        DashScreens.ToggleRow(this.title, this.value, this.onChange, this.maxLines, this.enabled, composer, changed, this.extra);
        return Unit.INSTANCE;
    }
}
