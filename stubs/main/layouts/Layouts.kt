/*
 * Stand-in for the Compose foundation layouts (Column, Row, Box, Spacer and their measure
 * policies, Arrangement, size and padding modifiers). The stand-in renderer does not measure: a
 * policy only names the layout and keeps its arrangement and alignment.
 */
package layouts

import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.Composer
import node.NodeOps
import runtime.Effects
import ui.Alignment
import ui.ModifierChain

data class Arrangement(val name: String, val spacing: Int = 0)

object Arrangements {
    @JvmField val TOP = Arrangement("top")
    @JvmField val START = Arrangement("start")
    @JvmField val SPREAD = Arrangement("space-around")

    @JvmStatic
    fun spaced(dp: Int) = Arrangement("spaced", dp)
}

data class LayoutPolicy(val kind: String, val arrangement: Arrangement?, val alignment: Alignment?)

object ColumnPolicies {
    @JvmStatic
    fun column(arrangement: Arrangement, alignment: Alignment, composer: Composer, changed: Int) = LayoutPolicy("Column", arrangement, alignment)
}

object RowPolicies {
    @JvmStatic
    fun row(arrangement: Arrangement, alignment: Alignment, composer: Composer, changed: Int) = LayoutPolicy("Row", arrangement, alignment)
}

object BoxPolicies {
    @JvmStatic
    fun box(alignment: Alignment, propagateMinConstraints: Boolean) = LayoutPolicy("Box", null, alignment)
}

/** The receiver of a row's content, such as a button's label. */
interface RowScope

object RowScopeInstance : RowScope

object Layouts {
    /** A layout node with [policy], as Column, Row and Box emit it, holding [content]. */
    inline fun node(composer: Composer, policy: LayoutPolicy, modifier: ModifierChain?, content: () -> Unit) =
        NodeOps.emit(composer, policy.kind, modifier, { Effects.set(composer, policy, NodeOps.setPolicy) }, content)
}

object Spacers {
    @JvmStatic
    fun spacer(composer: Composer, modifier: ModifierChain) = NodeOps.emit(composer, "Spacer", modifier, {})
}

data class Height(val dp: Int) : ModifierChain
data class Padding(val horizontal: Int, val vertical: Int) : ModifierChain

object Sizes {
    @JvmField val FILL_MAX_SIZE = FillElement("fill-max-size")
    @JvmField val FILL_MAX_WIDTH = FillElement("fill-max-width")

    @JvmStatic
    fun height(modifier: ModifierChain, dp: Int) = modifier.then(Height(dp))
}

object Paddings {
    @JvmStatic
    fun padding(modifier: ModifierChain, horizontal: Int, vertical: Int) = modifier.then(Padding(horizontal, vertical))
}
