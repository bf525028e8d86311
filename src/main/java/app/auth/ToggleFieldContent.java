package app.auth;

import app.ui.DashScreens;

/**
 * Lambda that forwards a selectable row's title, enabled state, checked holder and click action to
 * DashScreens.SelectableRow.
 */
public final class ToggleFieldContent implements z1.e_2 {
    public final z1.a_2 onClick;
    public final e0.e_2 checked;
    public final boolean enabled;
    public final int flags;
    public final int extra;
    public final String title;

    public ToggleFieldContent(String title, boolean enabled, e0.e_2 checked, z1.a_2 onClick, int flags, int extra) {
        this.title = title;
        this.enabled = enabled;
        this.checked = checked;
        this.onClick = onClick;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        F.p_2 composer = (F.p_2) composerObj;
        ((Integer) changedObj).intValue();
        // The changed argument is ignored apart from the unboxing cast. The stored flags with bit
        // 0 set are passed instead.
        int changed = F.d_2.R(this.flags | 1);
        String title = this.title;
        z1.a_2 onClick = this.onClick;
        int extra = this.extra;
        DashScreens.SelectableRow(title, this.enabled, this.checked, onClick, composer, changed, extra);
        return n1.l_2.a;
    }
}
