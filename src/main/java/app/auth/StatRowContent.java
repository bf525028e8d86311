package app.auth;

import app.ui.DashScreens;

/**
 * Composable-style lambda that forwards its captured fields unchanged to DashScreens.SectionTitle.
 */
public final class StatRowContent implements z1.e_2 {
    public final int flags;
    public final R.o_2 modifier;
    public final long color;
    public final String unit;
    public final String label;

    public StatRowContent(String label, String unit, long color, R.o_2 modifier, int flags) {
        this.label = label;
        this.unit = unit;
        this.color = color;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        F.p_2 composer = (F.p_2) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming changed value is unboxed but ignored; the stored flags with bit 0 set are
        // passed on instead.
        int changed = F.d_2.R(this.flags | 1);
        String label = this.label;
        String unit = this.unit;
        long color = this.color;
        R.o_2 modifier = this.modifier;
        DashScreens.SectionTitle(label, unit, color, modifier, composer, changed);
        return n1.l_2.a;
    }
}
