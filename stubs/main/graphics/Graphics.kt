/*
 * Stand-in for Compose's graphics types: the Path interface over an android.graphics.Path, packed
 * colours (ARGB in the high 32 bits, as Compose packs sRGB colours), a solid fill, shapes, and the
 * canvas holder, canvas and layer helpers that the graphics layer draws through.
 */
package graphics

import android.graphics.Canvas
import android.graphics.Path

interface GraphicsPath

class AndroidGraphicsPath(val path: Path = Path()) : GraphicsPath {
    /** 1 is even-odd, anything else non-zero winding. */
    fun setFillType(rule: Int) {
        path.fillType = if (rule == 1) Path.FillType.EVEN_ODD else Path.FillType.WINDING
    }
}

object ColorValues {
    @JvmField val BLACK = pack(0xFF000000.toInt())

    @JvmStatic
    fun pack(argb: Int): Long = argb.toLong() shl 32

    @JvmStatic
    fun alphaOf(color: Long): Float = ((color ushr 56) and 0xff) / 255f

    @JvmStatic
    fun colorWithAlpha(color: Long, alpha: Float): Long {
        val a = (alpha.coerceIn(0f, 1f) * 255 + 0.5f).toLong()
        return (color and 0x00ffffffffffffffL) or (a shl 56)
    }
}

data class SolidFill(val color: Long)

object Shapes {
    @JvmField val RECTANGLE: Any = "rectangle"
}

/** The Compose canvas over a native canvas; start and end bracket drawing that may reorder by z. */
class DrawCanvas {
    var canvas: Canvas? = null
    var reorderEnabled = false
        private set

    fun start() {
        reorderEnabled = true
    }

    fun end() {
        reorderEnabled = false
    }
}

class CanvasHolder {
    val drawingContext = DrawCanvas()
}

object CanvasUtils {
    @JvmStatic
    fun nativeCanvas(canvas: DrawCanvas): Canvas = canvas.canvas!!
}

object LayerUtils {
    /** The default shadow colour, opaque black. */
    @JvmStatic
    fun defaultColor(): Long = ColorValues.BLACK

    @JvmStatic
    fun toArgb(color: Long): Int = (color ushr 32).toInt()
}
