/*
 * Builds the Phone tab of the main screen. phoneScreen keeps remembered state for the server
 * summary, a poll counter, the log, the dash id, the tracking flag and each setting. Two launched
 * effects fill that state: one polls through PollCoroutine, and one collects the tracker's and
 * TrackingService's flows. The layout reads the state into cards. The icons are built on first use
 * and kept in private fields.
 */
package app.shell

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.auth.DashboardContent
import app.auth.LogoutAction
import app.auth.PollCoroutine
import app.auth.PreferenceToggleHandler
import app.auth.ThemeBrushes
import app.auth.UiAction
import app.screens.ThemeLocals
import app.ui.DashScreens
import app.auth.StopButtonLabel
import graphics.ColorValues
import graphics.Shapes
import graphics.SolidFill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layouts.Arrangements
import layouts.ColumnPolicies
import layouts.Layouts
import layouts.Paddings
import layouts.RowPolicies
import layouts.Sizes
import material.Controls
import material.Texts
import org.json.JSONObject
import ovh.zoomstop.zoomdash.MainActivity
import ovh.zoomstop.zoomdash.TrackingService
import ovh.zoomstop.zoomdash.ZoomDashApp
import runtime.Effects
import runtime.PathSpec
import runtime.current
import runtime.remembered
import ui.Alignments
import ui.ModifierRoot
import ui.Modifiers
import vector.VectorBuilder
import vector.VectorImage
import kotlin.math.roundToInt

/**
 * The main screen's Phone tab and what the scoring shares with it.
 */
object Shared {
    /**
     * Null until phoneIcon builds it; later calls return the stored image.
     */
    private var phone: VectorImage? = null
    private var check: VectorImage? = null
    /**
     * Each entry is a preference key, title and detail. A toggle's index here is both its place in
     * settings and the kind given to PreferenceToggleHandler, so reordering moves both together.
     */
    private val toggles = listOf(
        Triple("autoTrack", "Auto-track", "Record the route when a dash starts"),
        Triple("sendSamples", "Send samples", "Share screen samples with the server"),
        Triple("showOverlay", "Show overlay", "Show the offer score over the Dasher app"),
        Triple("savePhotos", "Save photos", "Keep the delivery photos")
    )
    /**
     * Each entry is a label and the stored mode; the mode is matched against activity.themeMode to
     * mark the checked row.
     */
    private val themes = listOf("Light" to "light", "Dark" to "dark", "System default" to "system")

    /** Half away from zero, as the score is rounded. */
    @JvmStatic
    fun round(value: Double): Int = value.roundToInt()

    private fun icon(name: String, path: PathSpec) =
        VectorBuilder.addPath(VectorBuilder(name), path.nodes, SolidFill(ColorValues.BLACK)).build()

    /** The Phone tab's icon: a plain phone-shaped block. */
    @JvmStatic
    fun phoneIcon(): VectorImage = phone ?: icon("Filled.PhoneAndroid",
        PathSpec(5).moveTo(7f, 2f).horizontalLineToRelative(10f).verticalLineToRelative(20f).horizontalLineToRelative(-10f).close()
    ).also { phone = it }

    private fun checkIcon(): VectorImage = check ?: icon("Filled.Check",
        PathSpec(4).moveTo(4f, 12f).lineTo(10f, 18f).lineTo(20f, 6f).close()
    ).also { check = it }

    private fun heading(title: String, composer: Composer) = Texts.text(title, Paddings.padding(ModifierRoot.EMPTY, 0, 4),
        ThemeBrushes.textColor(composer), 0L, null, core.FontWeights.BOLD, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)

    /**
     * Full-width column on the surface colour of the ThemeLocals in scope, so cards follow
     * AppTheme.provide between light and dark.
     */
    private fun card(composer: Composer, content: () -> Unit) = Layouts.node(composer, ColumnPolicies.column(Arrangements.TOP, Alignments.START, composer, 0),
        Paddings.padding(Modifiers.background(Sizes.FILL_MAX_WIDTH, composer.current(ThemeLocals.COLORS).surface, Shapes.RECTANGLE), 16, 12), content)

    /**
     * Today's figures from the server, polled while the tab shows; tracking, the account or last
     * error, the settings, the theme, and the activity log.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun phoneScreen(activity: MainActivity, onUnpaired: () -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1566195406)
        val app = activity.application as ZoomDashApp
        val prefs = app.prefs()
        val tracker = app.dashManager
        // Remembered so the values survive recomposition. log, dash and tracking start from their
        // flows' current values, so the first frame shows them before the collectors run.
        val summary = composer.remembered { mutableStateOf<JSONObject?>(null) }
        val polls = composer.remembered { mutableStateOf(0) }
        val log = composer.remembered { mutableStateOf(tracker.logFlow.value) }
        val dash = composer.remembered { mutableStateOf(tracker.dashIdFlow.value as String?) }
        val tracking = composer.remembered { mutableStateOf(TrackingService.isTracking.value) }
        // One remembered state per toggle, taken in the same order every composition. With nothing
        // stored, autoTrack reads true and the other keys read false.
        val settings = toggles.map { (key, _, _) -> composer.remembered { mutableStateOf(prefs.sharedPrefs.getBoolean(key, key == "autoTrack")) } }
        val poll: suspend CoroutineScope.() -> Unit = { PollCoroutine(prefs, summary, polls, onUnpaired) }
        // The three collectors run as children of the effect's scope. Each copies its flow's
        // newest value into state, and all of them end when that scope is cancelled.
        val follow: suspend CoroutineScope.() -> Unit = {
            launch { tracker.logFlow.collect { log.value = it } }
            launch { tracker.dashIdFlow.collect { dash.value = it as String? } }
            launch { TrackingService.isTracking.collect { tracking.value = it } }
        }
        @Suppress("UNCHECKED_CAST")
        Effects.launched(composer, prefs, poll as Function2<Any?, Any?, Any?>)
        @Suppress("UNCHECKED_CAST")
        Effects.launched(composer, tracker, follow as Function2<Any?, Any?, Any?>)
        Layouts.node(composer, ColumnPolicies.column(Arrangements.spaced(12), Alignments.START, composer, 0), Paddings.padding(Sizes.FILL_MAX_SIZE, 16, 16)) {
            card(composer) { DashboardContent(0, summary).invoke(composer, 0) }
            Layouts.node(composer, RowPolicies.row(Arrangements.spaced(8), Alignments.CENTER_VERTICALLY, composer, 0), Sizes.FILL_MAX_WIDTH) {
                composer.startReplaceGroup(if (tracking.value) 1 else 2)
                if (!tracking.value) {
                    Controls.button(UiAction(prefs, 2, activity), LayoutWeightElement(1f, true), true, { _, c, _ ->
                        DashScreens.ArrowIcon(0, c, 0)
                        Texts.text("Start tracking", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, c, 0, 0, 0)
                    }, composer, 0)
                }
                composer.endReplaceGroup()
                // Stop shows while tracking or while a dash id remains. With tracking off and a
                // dash id set, both Start and Stop show, with equal weights sharing the row.
                composer.startReplaceGroup(if (tracking.value || dash.value != null) 3 else 4)
                if (tracking.value || dash.value != null) {
                    Controls.button(LogoutAction(prefs, app, activity, dash) as () -> Unit, LayoutWeightElement(1f, true), true, StopButtonLabel(dash), composer, 0)
                }
                composer.endReplaceGroup()
            }
            // Read straight from prefs each composition, so a new value shows only when something
            // else recomposes this screen. A stored error wins over the account line; with
            // neither, the card says Paired.
            val account = prefs.sharedPrefs.getString("account", null)
            card(composer) { DashboardContent(2, prefs.sharedPrefs.getString("error", null) ?: if (account != null) "Signed in as $account" else "Paired").invoke(composer, 0) }
            card(composer) {
                heading("Settings", composer)
                // kind ties each row to its entry in settings and to its handler; the detail line
                // is given maxLines 2.
                toggles.forEachIndexed { kind, (_, title, detail) ->
                    DashScreens.ToggleRow(title, detail, PreferenceToggleHandler(prefs, settings[kind], kind) as (Boolean) -> Unit, 2, settings[kind].value, composer, 0, 0)
                }
            }
            card(composer) {
                heading("Theme", composer)
                for ((title, mode) in themes) {
                    // A row is marked when its mode equals themeMode; tapping it runs UiAction
                    // with kind 1 and that mode.
                    DashScreens.SelectableRow(title, activity.themeMode.value == mode, checkIcon(), UiAction(mode, 1, activity), composer, 0, 0)
                }
            }
            card(composer) { DashboardContent(1, log).invoke(composer, 0) }
        }
        // A recomposition of this scope calls phoneScreen again with the same activity and
        // callback, with bit 0 of changed set.
        composer.endRestartGroup()?.updateScope { c, _ -> phoneScreen(activity, onUnpaired, c, changed or 1) }
    }
}
