/*
 * Lets the composer restart the icon badge call with the icon, colour and flags captured at
 * construction, whatever changed value it receives.
 */
package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import vector.VectorImage;

/**
 * Lambda that passes an icon and its colour to DashScreens.IconBadge.
 */
public final class TimeFieldContent implements Function2 {
    public final int flags;
    public final VectorImage icon;
    /**
     * A packed colour value, passed through unchanged.
     */
    public final long color;

    public TimeFieldContent(VectorImage icon, long color, int flags) {
        this.icon = icon;
        this.color = color;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is only unboxed and ignored. The captured flags, with the
        // lowest bit set, go through updateChangedFlags so the restart counts as forced.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DashScreens.IconBadge(this.icon, this.color, composer, changed);
        return Unit.INSTANCE;
    }
}
