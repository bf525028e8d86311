/*
 * Stand-in for small Compose UI toolkit helpers: the sp text unit, coerceAtMost as the weight
 * modifier uses it, and BackHandler, which registers with the stand-in host's back dispatch.
 */
package support

import androidx.compose.runtime.Composer
import runtime.current
import runtime.remembered
import androidx.compose.runtime.RememberObserver
import ui.ContentHost

object UiSupport {
    /** A text unit in sp, packed as Compose packs TextUnit: the unit type above the float bits. */
    @JvmStatic
    fun sp(value: Int): Long = (1L shl 32) or (value.toFloat().toRawBits().toLong() and 0xffffffffL)

    @JvmStatic
    fun atMost(value: Float, max: Float): Float = value.coerceAtMost(max)

    /** While [enabled], a back press on the host runs [onBack] instead of the activity's own back. */
    @JvmStatic
    fun backHandler(enabled: Boolean, onBack: () -> Unit, composer: Composer, changed: Int) {
        composer.startReplaceGroup(-361453782)
        val host = composer.current(ContentHost.LOCAL)
        val entry = composer.remembered { BackEntry(host) }
        entry.enabled = enabled
        entry.onBack = onBack
        composer.endReplaceGroup()
    }
}

class BackEntry(private val host: ContentHost?) : RememberObserver {
    var enabled = false
    var onBack: () -> Unit = {}

    override fun onRemembered() {
        host?.backEntries?.add(this)
    }

    override fun onForgotten() {
        host?.backEntries?.remove(this)
    }

    override fun onAbandoned() = onForgotten()
}
