package app.screens

import androidx.compose.runtime.staticCompositionLocalOf
import graphics.ColorValues.pack

/** The surface colours of the light and dark themes. */
class ThemeColors(@JvmField val surface: Long, @JvmField val background: Long) {
    companion object {
        @JvmField val LIGHT = ThemeColors(pack(0xFFFFFFFF.toInt()), pack(0xFFF6F6F6.toInt()))
        @JvmField val DARK = ThemeColors(pack(0xFF1E1E1E.toInt()), pack(0xFF121212.toInt()))
    }
}

object ThemeLocals {
    @JvmField val COLORS = staticCompositionLocalOf { ThemeColors.LIGHT }
}
