/*
 * Wraps one of several click handlers as a no-argument function, picked by an integer kind and fed
 * two untyped operands that each branch casts to the types it needs. A kind given operands of the
 * wrong types fails with ClassCastException only when invoked.
 */
package app.auth

import android.view.KeyEvent
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.prefs.PrefsHolder
import ovh.zoomstop.zoomdash.MainActivity
import ovh.zoomstop.zoomdash.ZoomDashApp
import app.tracking.ServiceLauncher

/**
 * A click action; [kind] selects which of the branches in [invoke] runs.
 */
class UiAction private constructor(private val kind: Int, private val target: Any?, private val value: Any?) :
    () -> Unit {

    /**
     * Both public constructors only reorder their arguments into the private one; this overload
     * narrows the target to a KeyEvent.Callback.
     */
    constructor(target: KeyEvent.Callback, value: Any?, kind: Int) : this(kind, target, value)

    constructor(value: Any?, kind: Int, target: Any?) : this(kind, target, value)

    override fun invoke() {
        when (kind) {
            0 -> {
                (value as MutableState<Boolean>).value = true; (target as MainActivity).pairingRequest.value = null
            }

            1 -> {
                val activity = target as MainActivity; val mode = value as String
                ((activity.application) as ZoomDashApp).prefs.sharedPrefs.edit().putString("theme", mode).apply()
                activity.themeMode.value = mode
            }

            2 -> {
                (value as PrefsHolder).sharedPrefs.edit().putBoolean("manual", true).apply()
                ServiceLauncher.startTracking(target as MainActivity)
            }

            3 -> {
                val tick = value as MutableState<Int>
                // Only a zero tick bumps the target counter: tick 0 with counter 4 gives counter
                // 5, while tick 2 is reset to 0 and the counter is untouched.
                if (tick.value == 0) (target as MutableState<Int>).let { it.value += 1 }
                else tick.value = 0
            }

            else -> {
                // Any kind outside 0 to 3 lands here; the flag is read after goBack, so it
                // reflects the history that is left.
                val webView = target as WebView; webView.goBack(); (value as MutableState<Boolean>).value =
                webView.canGoBack()
            }
        }
    }
}
