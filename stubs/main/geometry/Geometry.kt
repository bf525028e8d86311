/*
 * Stand-in for Compose's geometry: a rectangle's bounds and the packed offset (x and y float bits
 * in the high and low halves).
 */
package geometry

data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float)

object OffsetUtils {
    @JvmStatic
    fun x(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())

    @JvmStatic
    fun y(packed: Long): Float = java.lang.Float.intBitsToFloat(packed.toInt())
}
