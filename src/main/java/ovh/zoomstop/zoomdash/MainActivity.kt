package ovh.zoomstop.zoomdash

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.auth.AppTheme
import app.auth.LoginCoroutine
import app.auth.ResetFlagAction
import app.auth.ThemeBrushes
import app.auth.UiAction
import app.ui.DashScreens
import app.ui2.DashboardHelpers
import kotlinx.coroutines.CoroutineScope
import layouts.Arrangements
import layouts.ColumnPolicies
import layouts.Layouts
import layouts.Paddings
import material.Controls
import material.ProgressIndicators
import material.Texts
import material.Typography
import runtime.Effects
import runtime.current
import runtime.remembered
import ui.Alignments
import ui.ContentHost
import ui.ModifierRoot

/**
 * The app's one screen: pairing while unpaired, then the main screen.
 */
class MainActivity : Activity() {
    /** "light", "dark" or "system", from the theme setting. */
    val themeMode: MutableState<String> = mutableStateOf("system")

    /** A pairing code handed to the app in its "code" extra, until the Pair button sends it. */
    val pairingRequest: MutableState<String?> = mutableStateOf(null)

    private val paired = mutableStateOf(false)
    @Suppress("UNCHECKED_CAST")
    private val onUnpaired = ResetFlagAction(paired, 0) as () -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as ZoomDashApp
        themeMode.value = app.prefs.sharedPrefs.getString("theme", "system")!!
        pairingRequest.value = intent?.getStringExtra("code")
        paired.value = app.prefs.getApiKey() != null
        ContentHost.setContent(this) { composer, _ -> content(app, composer) }
    }

    private fun content(app: ZoomDashApp, composer: Composer) {
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val dark = when (themeMode.value) {
            "dark" -> true
            "light" -> false
            else -> night
        }
        AppTheme.provide(dark, { c: Composer, _: Int ->
            val paired = paired.value
            c.startReplaceGroup(if (paired) 1 else 2)
            if (paired) DashboardHelpers.mainScreen(this, onUnpaired, c, 0) else pairingScreen(app, c)
            c.endReplaceGroup()
        }, composer)
    }

    /** The code and device name fields and the Pair button, which runs LoginCoroutine. */
    private fun pairingScreen(app: ZoomDashApp, composer: Composer) {
        composer.startRestartGroup(-2080131513)
        val code = composer.remembered { mutableStateOf(pairingRequest.value ?: "") }
        val device = composer.remembered { mutableStateOf(Build.MODEL ?: "") }
        val loading = composer.remembered { mutableStateOf(false) }
        val error = composer.remembered { mutableStateOf("") }
        val login: suspend CoroutineScope.() -> Unit = {
            if (loading.value) LoginCoroutine(app, code, device, loading, error) { paired.value = true }
        }
        @Suppress("UNCHECKED_CAST")
        Effects.launched(composer, loading.value, login as Function2<Any?, Any?, Any?>)
        val busy = loading.value
        Layouts.node(composer, ColumnPolicies.column(Arrangements.spaced(12), Alignments.START, composer, 0), Paddings.padding(ModifierRoot.EMPTY, 24, 24)) {
            Texts.text("Pair this phone", null, ThemeBrushes.textColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                composer.current(Typography.LOCAL).title, composer, 0, 0, 0)
            DashScreens.InfoRow("Pairing code", code.value, !busy, { code.value = it }, composer, 0)
            DashScreens.InfoRow("Device name", device.value, !busy, { device.value = it }, composer, 0)
            Controls.button(UiAction(loading, 0, this), null, !busy, { _, c, _ ->
                Texts.text(if (busy) "Pairing…" else "Pair", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 0)
            }, composer, 0)
            composer.startReplaceGroup(if (busy) 1 else 2)
            if (busy) ProgressIndicators.circular(null, 0L, 0L, 0, 0f, composer, 0)
            composer.endReplaceGroup()
            composer.startReplaceGroup(if (error.value.isEmpty()) 3 else 4)
            if (error.value.isNotEmpty()) {
                Texts.text(error.value, null, ThemeBrushes.warnColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)
            }
            composer.endReplaceGroup()
        }
        composer.endRestartGroup()?.updateScope { c, _ -> pairingScreen(app, c) }
    }

    @Deprecated("Back is routed to the screen's back handlers first")
    override fun onBackPressed() {
        if (ContentHost.of(this)?.back() != true) super.onBackPressed()
    }
}
