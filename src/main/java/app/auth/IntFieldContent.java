package app.auth;

import app.ui.DashScreens;

/**
 * Lambda that passes an index to DashScreens.ArrowIcon, with the stored flags (bit 0 set) in place
 * of the caller's changed value.
 */
public final class IntFieldContent implements z1.e_2 {
    public final int index;
    public final int flags;

    public IntFieldContent(int index, int flags) {
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        F.p_2 composer = (F.p_2) composerObj;
        ((Integer) changedObj).intValue();
        int changed = F.d_2.R(this.flags | 1);
        DashScreens.ArrowIcon(this.index, composer, changed);
        return n1.l_2.a;
    }
}
