/*
 * Stand-in for Compose's Density with its font scale converter, and the linear converter.
 */
package unit

interface ScaleConverter {
    fun toDp(sp: Float): Float
    fun toSp(dp: Float): Float
}

class LinearScale(val fontScale: Float) : ScaleConverter {
    override fun toDp(sp: Float) = sp * fontScale
    override fun toSp(dp: Float) = dp / fontScale
}

class ScreenDensity(val density: Float, val fontScale: Float, val converter: ScaleConverter)
