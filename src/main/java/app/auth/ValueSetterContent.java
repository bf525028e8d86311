/*
 * Restarts one of two row composables with values captured at construction. Kind 0 draws
 * DashScreens.InfoRow, and any other kind draws DashboardHelpers.navItem. value and callback are
 * stored with general types so that one class serves both rows.
 */
package app.auth;

import app.ui.DashScreens;
import app.ui2.DashboardHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import vector.VectorImage;

public final class ValueSetterContent implements Function2 {
    /**
     * 0 selects InfoRow, and every other value selects navItem.
     */
    public final int kind;
    public final String label;
    public final kotlin.Function callback;
    public final boolean enabled;
    public final int flags;
    public final Object value;

    public ValueSetterContent(String label, Object value, boolean enabled, kotlin.Function callback, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.value = value;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Kind decides how value and callback are cast. Kind 0 needs a String and a Function1. Any
        // other kind needs a VectorImage and a Function0. A mismatch throws ClassCastException only when
        // this runs.
        switch (this.kind) {
            case 0 -> {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // Both branches ignore the incoming changed value. They pass the captured flags,
                // with the lowest bit set, through updateChangedFlags, so the restarted row counts
                // as forced.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DashScreens.InfoRow(this.label, (String) this.value, this.enabled, (Function1) this.callback, composer, changed);
                return Unit.INSTANCE;
            }
            default -> {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // navItem takes the label, image, enabled flag and click callback in the same
                // positions where InfoRow takes the label, text, enabled flag and change callback.
                DashboardHelpers.navItem(this.label, (VectorImage) this.value, this.enabled, (Function0) this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
