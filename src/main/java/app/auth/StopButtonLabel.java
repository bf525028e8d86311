package app.auth;

public final class StopButtonLabel implements z1.f_2 {
    public final F.e0_2 labelState;

    public StopButtonLabel(F.e0_2 labelState) {
        this.labelState = labelState;
    }

    @Override
    public final Object b(Object scopeObj, Object composerObj, Object changedObj) {
        r.K_2 buttonScope = (r.K_2) scopeObj;
        F.p_2 composer = (F.p_2) composerObj;
        int intValue = ((Number) changedObj).intValue();
        A1.j_2.e(buttonScope, "$this$Button");
        // When changed masked with 17 equals 16 and composer.y() is true, the label is skipped and
        // only composer.L() runs.
        if ((intValue & 17) == 16 && composer.y()) {
            composer.L();
        } else {
            // A null label state means no dash is active, so the button only stops tracking. Any
            // non-null value shows the combined end-dash wording.
            C.o0_2.b((String) this.labelState.getValue() == null ? "Stop tracking" : "End dash & stop tracking", null, 0L, 0L, null, D0.m_2.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
        }
        return n1.l_2.a;
    }
}
