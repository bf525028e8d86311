/*
 * Fetches the device summary as a coroutine body. It reads the server URL and API key from the
 * captured PrefsHolder, sends a GET through DashScreens.sendApiRequest, and returns what that call
 * returns, or null when no API key is stored.
 */
package app.auth;

import app.ui.DashScreens;
import app.prefs.PrefsHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DeviceSummaryFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PrefsHolder settings;

    public DeviceSummaryFetcher(PrefsHolder settings, Continuation continuation) {
        super(2, continuation);
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance through create and runs it, so the settings reference is
        // the only state carried across runs.
        return ((DeviceSummaryFetcher) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DeviceSummaryFetcher(this.settings, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result is a failure, before any request is built.
        ResultKt.throwOnFailure(result);
        PrefsHolder settings = this.settings;
        String base = settings.getServerUrl();
        String key = settings.getApiKey();
        // The path is appended straight onto the base URL with no separator handling, and the
        // fourth argument to sendApiRequest is null.
        return key == null ? null : DashScreens.sendApiRequest("GET", base.concat("/api/device/summary"), key, null);
    }
}
