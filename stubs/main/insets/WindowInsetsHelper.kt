/*
 * Stand-in for WindowInsetsControllerCompat's API 30 and 35 paths: the platform's insets controller.
 */
package insets

import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

object WindowInsetsHelper {
    /** API 35 draws edge to edge already, so only the bars are hidden. */
    @JvmStatic
    fun hideApi35(window: Window) = hide(window)

    @JvmStatic
    fun hideApi30(window: Window) {
        window.setDecorFitsSystemWindows(false)
        hide(window)
    }

    private fun hide(window: Window) {
        val controller = window.insetsController ?: return
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsets.Type.systemBars())
    }
}
