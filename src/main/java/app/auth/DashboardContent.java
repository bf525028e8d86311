package app.auth;

import app.ui.DashScreens;
import java.util.List;
import org.json.JSONObject;

public final class DashboardContent implements z1.e_2 {
    public final int kind;
    public final Object state;

    public DashboardContent(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object d(Object composerObj, Object changedObj) {
        switch (this.kind) {
            case 0:
            {
                F.p_2 composer = (F.p_2) composerObj;
                // When the low two bits of changed equal 2 and composer.y() is true, only
                // composer.L() runs and nothing is emitted.
                if ((3 & ((Number) changedObj).intValue()) == 2 && composer.y()) {
                    composer.L();
                } else {
                    JSONObject summary = (JSONObject) ((F.e0_2) this.state).getValue();
                    // A missing summary or a missing "today" object leaves today null. Every
                    // figure below then goes through its null fallback.
                    JSONObject today = summary != null ? summary.optJSONObject("today") : null;
                    C.o0_2.b("Today", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((C.u0_2) composer.k(C.v0_2.a)).k, composer, 6, 0, 65534);
                    // The isNull check matters because optDouble turns a JSON null into NaN. With
                    // the check, a null value reaches formatMoney as null rather than NaN.
                    String formatMoney = DashScreens.formatMoney(today != null && !today.isNull("earnings") ? Double.valueOf(today.optDouble("earnings")) : null);
                    long textColor = ThemeBrushes.textColor(composer);
                    long fontSize = h0.d_2.N(40);
                    C.o0_2.b(formatMoney, null, textColor, fontSize, null, D0.m_2.i, null, h0.d_2.N(-1), null, null, 0L, 0, false, 0, 0, null, null, composer, 12782592, 0, 130898);
                    r.c_2.a(composer, androidx.compose.foundation.layout.c_2.b(R.l_2.a, 8));
                    r.b_2 arrangement = r.j_2.a;
                    // The three stat cells share one row with spacing 10. The block from T() to
                    // q(true) must stay paired, or the composer's group structure breaks.
                    r.J_2 measurePolicy = r.I_2.a(new r.f_2(10), R.b_2.m, composer, 6);
                    int compositeKeyHash = composer.N_3;
                    F.p0_2 localMap = composer.m();
                    R.o_2 materialized = R.a_2.d(composer, R.l_2.a);
                    p0.j_2.c.getClass();
                    p0.n_2 factory = p0.i_2.b;
                    composer.T();
                    if (composer.M) {
                        composer.l(factory);
                    } else {
                        composer.c0();
                    }
                    F.d_2.O(composer, measurePolicy, p0.i_2.e);
                    F.d_2.O(composer, localMap, p0.i_2.d);
                    p0.h_2 setCompositeKeyHash = p0.i_2.f;
                    // The composite key hash is written only when inserting or when the stored
                    // value differs from the current one.
                    if (composer.M || !A1.j_2.a(composer.H(), compositeKeyHash)) {
                        E0.s_2.j(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash);
                    }
                    F.d_2.O(composer, materialized, p0.i_2.c);
                    DashScreens.SectionTitle("$/hr", DashScreens.formatMoney(today != null && !today.isNull("perHour") ? Double.valueOf(today.optDouble("perHour")) : null), ((Palette) composer.k(AppTheme.LocalPalette)).good, r.K_2.a(), composer, 6);
                    Double noValue = null;
                    DashScreens.SectionTitle("$/mile", DashScreens.formatMoney(today != null && !today.isNull("perMile") ? Double.valueOf(today.optDouble("perMile")) : noValue), ThemeBrushes.warnColor(composer), r.K_2.a(), composer, 6);
                    String orders;
                    // Integer.toString never returns null, so "—" appears only when today is null.
                    // A missing "deliveries" key shows "0", because optInt defaults to 0.
                    if (today == null || (orders = Integer.valueOf(today.optInt("deliveries")).toString()) == null) {
                        orders = "—";
                    }
                    DashScreens.SectionTitle("Orders", orders, ThemeBrushes.textColor(composer), r.K_2.a(), composer, 6);
                    composer.q(true);
                }
                return n1.l_2.a;
            }
            case 1:
            {
                F.p_2 composer = (F.p_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    C.o0_2.b("Activity", null, ThemeBrushes.textColor(composer), 0L, null, D0.m_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034);
                    r.c_2.a(composer, androidx.compose.foundation.layout.c_2.b(R.l_2.a, 8));
                    // The state must hold a List of Strings. Each string in the result of Z(12, …)
                    // becomes one muted line of size 13.
                    List<String> last = (List<String>) o1.k_2.Z(12, (List) ((F.e0_2) this.state).getValue());
                    for (String line : last) {
                        C.o0_2.b(line, androidx.compose.foundation.layout.b_2.f(R.l_2.a, 0.0f, 3, 1), ThemeBrushes.mutedColor(composer), h0.d_2.N(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056);
                    }
                }
                return n1.l_2.a;
            }
            default:
            {
                F.p_2 composer = (F.p_2) composerObj;
                if ((((Number) changedObj).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    // In this branch state must be a String. Any other type throws
                    // ClassCastException when composed.
                    C.o0_2.b((String) this.state, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return n1.l_2.a;
            }
        }
    }
}
