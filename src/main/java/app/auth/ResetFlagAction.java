/*
 * Resets a captured MutableState when invoked. Mode 0 stores Boolean false, and any other mode
 * stores the Integer 1.
 */
package app.auth;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetFlagAction implements Function0 {
    public final int mode;
    public final MutableState state;

    public ResetFlagAction(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0 -> {
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default -> {
                // This branch writes a boxed Integer, so the state must be one whose readers
                // expect a number.
                this.state.setValue(1);
                return Unit.INSTANCE;
            }
        }
    }
}
