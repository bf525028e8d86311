/*
 * Stand-in for HandlerCompat's API 28 path: the platform's Handler.createAsync.
 */
package handlers

import android.os.Handler
import android.os.Looper

object HandlerApi28 {
    @JvmStatic
    fun createAsync(looper: Looper): Handler = Handler.createAsync(looper)
}
