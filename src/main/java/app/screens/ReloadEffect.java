/*
 * Coroutine body that reloads the dashboard web view when run with a positive reloadKey, leaving
 * the first load (key 0) untouched.
 */
package app.screens;

import android.webkit.WebView;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The dashboard's reload effect: every reload key after the first (0) reloads the page.
 */
public final class ReloadEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int reloadKey;
    public final WebView webView;

    public ReloadEffect(int reloadKey, WebView webView, Continuation continuation) {
        super(2, continuation);
        this.reloadKey = reloadKey;
        this.webView = webView;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Binds a fresh copy to the given continuation and runs its body at once, with Unit as the
        // resumed value.
        return ((ReloadEffect) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReloadEffect(this.reloadKey, this.webView, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Key 0 skips the reload; keys 1, 2 and up each reload, so raising the key by one gives
        // one reload per run.
        if (this.reloadKey > 0) {
            this.webView.reload();
        }
        return Unit.INSTANCE;
    }
}
