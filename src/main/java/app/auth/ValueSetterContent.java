package app.auth;

import app.ui.DashScreens;
import app.ui2.DashboardHelpers;

public final class ValueSetterContent implements z1.e_2 {
    public final int kind;
    public final String label;
    public final n1.c_2 callback;
    public final boolean enabled;
    public final int flags;
    public final Object value;

    public ValueSetterContent(String label, Object value, boolean enabled, n1.c_2 callback, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.value = value;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        // Kind decides how value and callback are cast. Kind 0 needs a String and a z1.c_2. Any
        // other kind needs an e0.e_2 and a z1.a_2. A mismatch throws ClassCastException only when
        // this runs.
        switch (this.kind) {
            case 0 -> {
                F.p_2 composer = (F.p_2) composerObj;
                ((Integer) changedObj).intValue();
                int changed = F.d_2.R(this.flags | 1);
                Object value = this.value;
                DashScreens.InfoRow(this.label, (String) value, this.enabled, (z1.c_2) this.callback, composer, changed);
                return n1.l_2.a;
            }
            default -> {
                F.p_2 composer = (F.p_2) composerObj;
                ((Integer) changedObj).intValue();
                // The same flags-with-bit-0 value is built inline here rather than in a local.
                DashboardHelpers.SettingRow(this.label, (e0.e_2) this.value, this.enabled, (z1.a_2) this.callback, composer, F.d_2.R(this.flags | 1));
                return n1.l_2.a;
            }
        }
    }
}
