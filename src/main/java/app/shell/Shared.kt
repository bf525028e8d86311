package app.shell

import androidx.compose.runtime.Composer
import graphics.ColorValues
import graphics.SolidFill
import ovh.zoomstop.zoomdash.MainActivity
import runtime.PathSpec
import vector.VectorBuilder
import vector.VectorImage
import kotlin.math.roundToInt

/**
 * The main screen's Phone tab and what the scoring shares with it.
 */
object Shared {
    private var phone: VectorImage? = null

    /** Half away from zero, as the score is rounded. */
    @JvmStatic
    fun round(value: Double): Int = value.roundToInt()

    /** The Phone tab's icon: a plain phone-shaped block. */
    @JvmStatic
    fun phoneIcon(): VectorImage = phone ?: VectorBuilder.addPath(
        VectorBuilder("Filled.PhoneAndroid"),
        PathSpec(5).moveTo(7f, 2f).horizontalLineToRelative(10f).verticalLineToRelative(20f).horizontalLineToRelative(-10f).close().nodes,
        SolidFill(ColorValues.BLACK)
    ).build().also { phone = it }

    @JvmStatic
    fun phoneScreen(activity: MainActivity, onUnpaired: () -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1566195406)
        composer.endRestartGroup()
    }
}
