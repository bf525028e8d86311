/*
 * Holds the app's light and dark colour sets and the composition local that carries the active
 * set. AppTheme.provide puts the dark or light Palette, plus the matching ThemeColors surface, in
 * scope for its content. The static readers on Palette and ThemeBrushes then look the palette up
 * from the composer, so a composable calling them gets whichever set is in force. Outside provide,
 * the local's default supplies the light set.
 */
package app.auth

import androidx.compose.runtime.Composer
import androidx.compose.runtime.staticCompositionLocalOf
import app.screens.ThemeColors
import app.screens.ThemeLocals
import graphics.ColorValues.pack
import runtime.Effects
import runtime.current

/** The app's own colours, packed as the UI toolkit packs them. */
class Palette(
    @JvmField val primary: Long, @JvmField val secondary: Long, @JvmField val primaryText: Long, @JvmField val track: Long,
    @JvmField val good: Long, @JvmField val warn: Long, @JvmField val text: Long, @JvmField val muted: Long
) {
    companion object {
        @JvmField val LIGHT = Palette(pack(0xFFFF5A3C.toInt()), pack(0xFF757575.toInt()), pack(0xFFC63A1E.toInt()), pack(0xFFFFD9D0.toInt()),
            pack(0xFF2E7D32.toInt()), pack(0xFFEF6C00.toInt()), pack(0xFF1B1B1B.toInt()), pack(0xFF6B6B6B.toInt()))
        @JvmField val DARK = Palette(pack(0xFFFF7A5C.toInt()), pack(0xFF9E9E9E.toInt()), pack(0xFFFF9E85.toInt()), pack(0xFF5A2A20.toInt()),
            pack(0xFF81C784.toInt()), pack(0xFFFFB74D.toInt()), pack(0xFFF1F1F1.toInt()), pack(0xFFA8A8A8.toInt()))

        /** The scheme in force where no theme is provided. */
        @JvmField val scheme = LIGHT

        /**
         * Every accessor below goes through this lookup, so a call made outside AppTheme.provide
         * gets scheme, which is LIGHT.
         */
        private fun of(composer: Composer) = composer.current(AppTheme.LocalPalette)

        @JvmStatic fun primary(composer: Composer) = of(composer).primary
        @JvmStatic fun secondary(composer: Composer) = of(composer).secondary
        @JvmStatic fun primaryText(composer: Composer) = of(composer).primaryText
        @JvmStatic fun trackColor(composer: Composer) = of(composer).track
    }
}

object ThemeBrushes {
    @JvmStatic fun textColor(composer: Composer) = composer.current(AppTheme.LocalPalette).text
    @JvmStatic fun warnColor(composer: Composer) = composer.current(AppTheme.LocalPalette).warn
    @JvmStatic fun mutedColor(composer: Composer) = composer.current(AppTheme.LocalPalette).muted
}

object AppTheme {
    /**
     * A static local: readers of a new value from provide are not tracked one by one, so switching
     * dark recomposes the whole provided content.
     */
    @JvmField val LocalPalette = staticCompositionLocalOf { Palette.scheme }

    /** Runs [content] in the light or the [dark] colours. */
    @JvmStatic
    fun provide(dark: Boolean, content: (Composer, Int) -> Unit, composer: Composer) = Effects.provide(arrayOf(
        LocalPalette provides if (dark) Palette.DARK else Palette.LIGHT,
        ThemeLocals.COLORS provides if (dark) ThemeColors.DARK else ThemeColors.LIGHT
    ), content, composer)
}
