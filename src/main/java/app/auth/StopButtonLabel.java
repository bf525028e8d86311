/*
 * Supplies the text shown inside a button's row scope. The label depends on whether the captured
 * MutableState holds a value.
 */
package app.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import core.FontWeights;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import layouts.RowScope;
import material.Texts;

public final class StopButtonLabel implements Function3 {
    public final MutableState labelState;

    public StopButtonLabel(MutableState labelState) {
        this.labelState = labelState;
    }

    @Override
    public final Object invoke(Object scopeObj, Object composerObj, Object changedObj) {
        RowScope buttonScope = (RowScope) scopeObj;
        Composer composer = (Composer) composerObj;
        int intValue = ((Number) changedObj).intValue();
        // The row scope receiver must be non-null, or this throws before anything is drawn.
        Intrinsics.checkNotNullParameter(buttonScope, "$this$Button");
        // When changed masked with 17 equals 16 and composer.getSkipping() is true, the label is skipped
        // and only composer.skipToGroupEnd() runs.
        if ((intValue & 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // A null state value shows "Stop tracking", and any non-null value shows "End dash &
            // stop tracking". Both labels are bold.
            Texts.text(this.labelState.getValue() == null ? "Stop tracking" : "End dash & stop tracking", null, 0L, 0L, null, FontWeights.BOLD, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
        }
        return Unit.INSTANCE;
    }
}
