package app.auth;

import app.ui.DashScreens;

/**
 * Lambda that passes a state holder and a duration to DashScreens.IconBadge.
 */
public final class TimeFieldContent implements z1.e_2 {
    public final int flags;
    public final e0.e_2 state;
    public final long duration;

    public TimeFieldContent(e0.e_2 state, long duration, int flags) {
        this.state = state;
        this.duration = duration;
        this.flags = flags;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        F.p_2 composer = (F.p_2) composerObj;
        ((Integer) changedObj).intValue();
        // The changed argument is only unboxed. The flags captured at construction, with bit 0
        // set, are what is passed on.
        int changed = F.d_2.R(this.flags | 1);
        DashScreens.IconBadge(this.state, this.duration, composer, changed);
        return n1.l_2.a;
    }
}
