/*
 * Stand-in for the readable method names the app uses on the Compose runtime's composer:
 * extension members of the real Composer (androidx.compose.runtime) that map them onto the real
 * ones. No Compose compiler plugin is used.
 */
@file:OptIn(InternalComposeApi::class)

package runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope

fun Composer.startReplace(key: Int) = startReplaceGroup(key)

/** Ends the node opened by startNode when [node] is true, else the replace group. */
fun Composer.end(node: Boolean) = if (node) endNode() else endReplaceGroup()

fun Composer.startNode() = startReusableNode()

val Composer.keyHash: Int get() = compoundKeyHash

fun Composer.localMap(): CompositionLocalMap = currentCompositionLocalMap

fun <T> Composer.current(local: CompositionLocal<T>): T = consume(local)

/** Setting it hands the restart lambda to the scope; a restart lambda is never read back. */
@Suppress("UNCHECKED_CAST")
var ScopeUpdateScope.update: Function2<*, *, *>?
    get() = null
    set(value) = updateScope(value as (Composer, Int) -> Unit)

/** remember: the value [init] made on the first pass, kept in this call's slot. */
inline fun <T> Composer.remembered(init: () -> T): T {
    val value = rememberedValue()
    if (value !== Composer.Empty) {
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
    return init().also { updateRememberedValue(it) }
}
