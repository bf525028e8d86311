package app.auth;

import app.ui.DashScreens;

/**
 * Lambda that forwards title, value, change callback, line limit and enabled state to
 * DashScreens.ToggleRow, along with extra.
 */
public final class StatFieldContent implements z1.e_2 {
    public final int maxLines;
    public final String title;
    public final String value;
    public final z1.c_2 onChange;
    public final boolean enabled;
    public final int flags;
    public final int extra;

    public StatFieldContent(String title, String value, z1.c_2 onChange, int maxLines, boolean enabled, int flags, int extra) {
        this.title = title;
        this.value = value;
        this.onChange = onChange;
        this.maxLines = maxLines;
        this.enabled = enabled;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        F.p_2 composer = (F.p_2) composerObj;
        ((Integer) changedObj).intValue();
        // The changed argument is only unboxed, so a non-Integer throws here. The stored flags
        // with bit 0 set replace it.
        int changed = F.d_2.R(this.flags | 1);
        String title = this.title;
        boolean enabled = this.enabled;
        int extra = this.extra;
        DashScreens.ToggleRow(title, this.value, this.onChange, this.maxLines, enabled, composer, changed, extra);
        return n1.l_2.a;
    }
}
