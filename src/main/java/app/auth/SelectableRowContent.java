/*
 * Re-invokes DashScreens.SelectableRow with the title, enabled flag, image, click callback and
 * flags captured at construction. This lets the composer restart the row apart from its caller.
 */
package app.auth;

import app.ui.DashScreens;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import vector.VectorImage;

public final class SelectableRowContent implements Function2 {
    public final Function0 onClick;
    public final VectorImage checked;
    public final boolean enabled;
    public final int flags;
    /**
     * Passed as the last argument to SelectableRow, after the changed flags. Unlike flags, it does
     * not go through updateChangedFlags.
     */
    public final int extra;
    public final String title;

    public SelectableRowContent(String title, boolean enabled, VectorImage checked, Function0 onClick, int flags, int extra) {
        this.title = title;
        this.enabled = enabled;
        this.checked = checked;
        this.onClick = onClick;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is only unboxed and ignored. The captured flags, with the
        // lowest bit set, count as a forced call.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        String title = this.title;
        Function0 onClick = this.onClick;
        int extra = this.extra;
        DashScreens.SelectableRow(title, this.enabled, this.checked, onClick, composer, changed, extra);
        return Unit.INSTANCE;
    }
}
