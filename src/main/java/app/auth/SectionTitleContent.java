/*
 * Re-invokes DashScreens.SectionTitle with the label, second string, colour and modifier captured
 * at construction. This lets the composer restart that call on its own.
 */
package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.ModifierChain;

public final class SectionTitleContent implements Function2 {
    public final int flags;
    public final ModifierChain modifier;
    /**
     * A packed colour value, passed through unchanged.
     */
    public final long color;
    public final String unit;
    public final String label;

    public SectionTitleContent(String label, String unit, long color, ModifierChain modifier, int flags) {
        this.label = label;
        this.unit = unit;
        this.color = color;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is only unboxed and ignored. The captured flags, with the
        // lowest bit set, go through updateChangedFlags so the restarted call counts as forced.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        String label = this.label;
        String unit = this.unit;
        long color = this.color;
        ModifierChain modifier = this.modifier;
        DashScreens.SectionTitle(label, unit, color, modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
