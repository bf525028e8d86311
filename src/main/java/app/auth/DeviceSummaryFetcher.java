package app.auth;

import app.ui.DashScreens;
import settings.PrefsHolder;

public final class DeviceSummaryFetcher extends t1.i_2 implements z1.e_2 {
    public final PrefsHolder settings;

    public DeviceSummaryFetcher(PrefsHolder settings, r1.c_2 continuation) {
        super(2, continuation);
        this.settings = settings;
    }

    @Override
    public final Object d(Object scope, Object continuation) {
        // Each call builds a fresh instance through h and runs it, so the settings reference is
        // the only state carried across runs.
        return ((DeviceSummaryFetcher) h((J1.w_2) scope, (r1.c_2) continuation)).k(n1.l_2.a);
    }

    @Override
    public final r1.c_2 h(Object value, r1.c_2 continuation) {
        return new DeviceSummaryFetcher(this.settings, continuation);
    }

    @Override
    public final Object k(Object result) {
        h.c_2.C(result);
        PrefsHolder settings = this.settings;
        String base = settings.getServerUrl();
        String key = settings.getApiKey();
        // With no API key nothing is sent and the result is null. Otherwise this is a GET to the
        // server URL plus the summary path, with no body.
        return key == null ? null : DashScreens.sendApiRequest("GET", base.concat("/api/device/summary"), key, null);
    }
}
