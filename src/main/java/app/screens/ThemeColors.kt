package app.screens

import androidx.compose.runtime.staticCompositionLocalOf
import graphics.ColorValues.pack

/** The surface colour of the light and dark themes. */
class ThemeColors(@JvmField val surface: Long) {
    companion object {
        @JvmField val LIGHT = ThemeColors(pack(0xFFFFFFFF.toInt()))
        @JvmField val DARK = ThemeColors(pack(0xFF1E1E1E.toInt()))
    }
}

object ThemeLocals {
    @JvmField val COLORS = staticCompositionLocalOf { ThemeColors.LIGHT }
}
