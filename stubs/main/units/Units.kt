/*
 * Stand-in for Compose's Density, LayoutDirection and packed IntSize (width in the high half,
 * height in the low half).
 */
package units

data class Density(val density: Float, val fontScale: Float)

enum class LayoutDirection { Ltr, Rtl }

object SizeUtils {
    @JvmStatic
    fun width(packed: Long): Int = (packed shr 32).toInt()

    @JvmStatic
    fun height(packed: Long): Int = packed.toInt()

    @JvmStatic
    fun sizeEquals(a: Long, b: Long): Boolean = a == b
}
