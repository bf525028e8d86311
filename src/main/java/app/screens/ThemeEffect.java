/*
 * Coroutine body that pushes the theme mode held in themeState into the dashboard web view through
 * DashboardHelpers.applyTheme. DashWebViewClient.onPageFinished does the same after each load.
 * This body reads the state's value when it runs, not when it is built, so each run applies the
 * mode current at that moment.
 */
package app.screens;

import android.webkit.WebView;
import androidx.compose.runtime.MutableState;
import app.ui2.DashboardHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The dashboard's theme effect: pushes the chosen theme into the page.
 */
public final class ThemeEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebView webView;
    public final MutableState themeState;

    public ThemeEffect(WebView webView, MutableState themeState, Continuation continuation) {
        super(2, continuation);
        this.webView = webView;
        this.themeState = themeState;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ThemeEffect) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The copy shares the same view and state holder, so it sees later changes to the mode.
        return new ThemeEffect(this.webView, this.themeState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        DashboardHelpers.applyTheme(this.webView, (String) this.themeState.getValue());
        return Unit.INSTANCE;
    }
}
