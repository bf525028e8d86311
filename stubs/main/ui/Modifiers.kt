/*
 * Stand-in for the Compose UI toolkit's Modifier, Alignment and materialize: modifiers are plain
 * values (fill, size, weight, padding, clickable, background) that the stand-in nodes keep.
 */
package ui

import androidx.compose.runtime.Composer

interface ModifierChain {
    fun then(other: ModifierChain): ModifierChain =
        if (other === ModifierRoot.EMPTY) this else if (this === ModifierRoot.EMPTY) other else CombinedChain(this, other)

    fun elements(): List<ModifierChain> = if (this === ModifierRoot.EMPTY) emptyList() else listOf(this)
}

object ModifierRoot {
    @JvmField val EMPTY: ModifierChain = object : ModifierChain {
        override fun toString() = "Modifier"
    }
}

data class CombinedChain(val outer: ModifierChain, val inner: ModifierChain) : ModifierChain {
    override fun elements() = outer.elements() + inner.elements()
}

object ModifierChains {
    /** No composed modifiers exist in the stand-in, so the chain is used as it is. */
    @JvmStatic
    fun materialize(composer: Composer, modifier: ModifierChain?): ModifierChain = modifier ?: ModifierRoot.EMPTY
}

class Clickable(val onClick: () -> Unit) : ModifierChain
data class Background(val color: Long, val shape: Any?) : ModifierChain

object Modifiers {
    @JvmStatic
    fun clickable(modifier: ModifierChain, onClick: () -> Unit) = modifier.then(Clickable(onClick))

    @JvmStatic
    fun background(modifier: ModifierChain, color: Long, shape: Any?) = modifier.then(Background(color, shape))
}

data class Alignment(val name: String)

object Alignments {
    @JvmField val TOP = Alignment("top")
    @JvmField val START = Alignment("start")
    @JvmField val TOP_START = Alignment("top-start")
    @JvmField val CENTER_HORIZONTALLY = Alignment("center-horizontally")
    @JvmField val CENTER_VERTICALLY = Alignment("center-vertically")
}
