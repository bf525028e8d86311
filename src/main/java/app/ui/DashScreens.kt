/*
 * Phone-screen building blocks plus the app's HTTP call to its server. Each composable opens a
 * restart group and lays out its text, switch or icon, reading theme colours from the composer
 * where it needs them. On closing the group, it registers an object built from its arguments as
 * the restart update. sendApiRequest is blocking HttpURLConnection code: it writes an optional
 * JSON body, reads the success or error stream, and turns a status outside 2xx into
 * DashApiException.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.auth.IntFieldContent
import app.auth.Palette
import app.auth.ToggleRowContent
import app.auth.SectionTitleContent
import app.auth.ThemeBrushes
import app.auth.TimeFieldContent
import app.auth.SelectableRowContent
import app.auth.ValueSetterContent
import app.dash.DashApiException
import androidx.compose.foundation.layout.LayoutWeightElement
import core.FontWeights
import graphics.ColorValues
import graphics.SolidFill
import layouts.Arrangements
import layouts.ColumnPolicies
import layouts.Layouts
import layouts.Paddings
import layouts.RowPolicies
import material.Controls
import material.IconPainter
import material.Texts
import org.json.JSONObject
import runtime.PathSpec
import runtime.update
import support.UiSupport
import ui.Alignments
import ui.ModifierChain
import ui.ModifierRoot
import ui.Modifiers
import vector.VectorBuilder
import vector.VectorImage
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * The phone screen's building blocks, and the app's one HTTP call to its server.
 */
object DashScreens {
    /** Icons by index for [ArrowIcon]: 0 is the play arrow. */
    private val arrows: List<VectorImage> by lazy {
        // One triangle through (8,5), (19,12) and (8,19), built on first access; index 0 is its
        // only entry.
        listOf(VectorBuilder.addPath(VectorBuilder("Filled.PlayArrow"), PathSpec(4).moveTo(8f, 5f).lineTo(19f, 12f).lineTo(8f, 19f).close().nodes, SolidFill(ColorValues.BLACK)).build())
    }

    /** "$12.34", or a dash when the figure is unknown. */
    @JvmStatic
    fun formatMoney(value: Double?): String = if (value == null) "—" else String.format(Locale.US, "$%.2f", value)

    /**
     * Sends [body] as JSON with the device token [key] and returns the answer's JSON. An answer
     * outside 2xx throws [DashApiException] with the server's "error" message and the status code.
     */
    @JvmStatic
    fun sendApiRequest(method: String, url: String, key: String?, body: JSONObject?): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        // The finally disconnects on every path, including timeouts and the DashApiException
        // thrown below.
        try {
            connection.requestMethod = method
            // Allows 15 s to connect and 30 s to read; a timeout reaches the caller as
            // SocketTimeoutException.
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("Accept", "application/json")
            // With a null key, as PairRequest sends, no Authorization header goes out.
            if (key != null) connection.setRequestProperty("Authorization", "Bearer $key")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Closing the stream here finishes the body before responseCode is read;
                // toByteArray encodes UTF-8.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            val ok = code in 200..299
            // An error status may come with no error stream; that null then becomes an empty
            // string.
            val text = (if (ok) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            // Empty or non-JSON text gives null instead of throwing, because the exception
            // JSONObject raises on an empty string is caught here.
            val json = runCatching { JSONObject(text) }.getOrNull()
            // A 401 with an error field of bad token throws DashApiException built from bad token
            // and 401. A 503 with an HTML page or a blank error field falls back to HTTP 503.
            if (!ok) throw DashApiException(json?.optString("error")?.takeIf { it.isNotBlank() } ?: "HTTP $code", code)
            // A 2xx with an empty or non-JSON body, such as a 204, returns an empty object.
            return json ?: JSONObject()
        } finally {
            connection.disconnect()
        }
    }

    /** A small muted label above a figure in [color]. */
    @JvmStatic
    fun SectionTitle(label: String, value: String, color: Long, modifier: ModifierChain, composer: Composer, changed: Int) {
        // The group closed at the end is what lets this call be recomposed on its own through the
        // registered SectionTitleContent.
        composer.startRestartGroup(-1224400529)
        Layouts.node(composer, ColumnPolicies.column(Arrangements.TOP, Alignments.START, composer, 0), modifier) {
            Texts.text(label, null, ThemeBrushes.mutedColor(composer), UiSupport.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)
            Texts.text(value, null, color, UiSupport.sp(20), null, FontWeights.BOLD, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)
        }
        // SectionTitleContent calls SectionTitle again with this label, value, colour and
        // modifier, passing changed with bit 0 set.
        composer.endRestartGroup()?.update = SectionTitleContent(label, value, color, modifier, changed)
    }

    /** A setting with its [detail] line and a switch showing [checked]; tapping the row flips it. */
    @JvmStatic
    fun ToggleRow(title: String, detail: String, onChange: (Boolean) -> Unit, maxLines: Int, checked: Boolean, composer: Composer, changed: Int, default: Int) {
        composer.startRestartGroup(1737400873)
        // The row passes the opposite of checked, so a row showing on calls onChange(false).
        val toggle = Modifiers.clickable(ModifierRoot.EMPTY) { onChange(!checked) }
        Layouts.node(composer, RowPolicies.row(Arrangements.START, Alignments.CENTER_VERTICALLY, composer, 0), Paddings.padding(toggle, 0, 6)) {
            Layouts.node(composer, ColumnPolicies.column(Arrangements.TOP, Alignments.START, composer, 0), LayoutWeightElement(1f, true)) {
                Texts.text(title, null, ThemeBrushes.textColor(composer), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)
                Texts.text(detail, null, ThemeBrushes.mutedColor(composer), UiSupport.sp(12), null, null, null, 0L, null, null, 0L, 0, true, maxLines, 1, null, null, composer, 0, 0, 0)
            }
            Controls.switch(checked, onChange, true, composer, 0)
        }
        // ToggleRowContent passes these arguments back to ToggleRow in this order, checked
        // included, with changed and default.
        composer.endRestartGroup()?.update = ToggleRowContent(title, detail, onChange, maxLines, checked, changed, default)
    }

    /** One choice of a group: tapping it runs [onClick]; the chosen one shows [icon]. */
    @JvmStatic
    fun SelectableRow(title: String, selected: Boolean, icon: VectorImage, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) {
        composer.startRestartGroup(-577386611)
        Layouts.node(composer, RowPolicies.row(Arrangements.START, Alignments.CENTER_VERTICALLY, composer, 0), Paddings.padding(Modifiers.clickable(ModifierRoot.EMPTY, onClick), 0, 8)) {
            Texts.text(title, LayoutWeightElement(1f, true), ThemeBrushes.textColor(composer), 0L, null, if (selected) FontWeights.EMPHASIS else FontWeights.REGULAR, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0)
            // Separate group keys for the two branches. The badge appears only on the selected
            // row, tinted with the palette's primary colour.
            composer.startReplaceGroup(if (selected) 1 else 2)
            if (selected) IconBadge(icon, Palette.primary(composer), composer, 0)
            composer.endReplaceGroup()
        }
        composer.endRestartGroup()?.update = SelectableRowContent(title, selected, icon, onClick, changed, default)
    }

    /** A text field labelled [label]. */
    @JvmStatic
    fun InfoRow(label: String, value: String, enabled: Boolean, onChange: (String) -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(904381175)
        Controls.textField(value, onChange, label, enabled, composer, 0)
        // ValueSetterContent is built from label, value, enabled and onChange for the restart.
        composer.endRestartGroup()?.update = ValueSetterContent(label, value, enabled, onChange, changed, 0)
    }

    /** [icon] tinted with [color]. */
    @JvmStatic
    fun IconBadge(icon: VectorImage, color: Long, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1040925224)
        IconPainter.icon(icon, null, null, color, composer, 0, 0)
        // TimeFieldContent is built from the icon, colour and changed value for the restart.
        composer.endRestartGroup()?.update = TimeFieldContent(icon, color, changed)
    }

    /** The arrow icon number [index], in the text colour. */
    @JvmStatic
    fun ArrowIcon(index: Int, composer: Composer, changed: Int) {
        composer.startRestartGroup(1313874162)
        // arrows has one entry, so any index but 0 throws IndexOutOfBoundsException.
        IconPainter.icon(arrows[index], null, null, ThemeBrushes.textColor(composer), composer, 0, 0)
        composer.endRestartGroup()?.update = IntFieldContent(index, changed)
    }
}
