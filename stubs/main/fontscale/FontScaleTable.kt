/*
 * Stand-in for Compose's font scale converter table: hands on to the platform's non-linear font
 * scaling (android.content.res.FontScaleConverterFactory, API 34), which is null where scaling is
 * linear.
 */
package fontscale

import android.content.res.FontScaleConverterFactory
import android.os.Build
import unit.ScaleConverter

object FontScaleTable {
    @JvmStatic
    fun lookup(fontScale: Float): ScaleConverter? {
        if (Build.VERSION.SDK_INT < 34) return null
        val platform = FontScaleConverterFactory.forScale(fontScale) ?: return null
        return object : ScaleConverter {
            override fun toDp(sp: Float) = platform.convertSpToDp(sp)
            override fun toSp(dp: Float) = platform.convertDpToSp(dp)
        }
    }
}
