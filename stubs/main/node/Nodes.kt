/*
 * Stand-in for the Compose UI toolkit's layout node (LayoutNode and ComposeUiNode's setters). The
 * stand-in renderer keeps a plain tree of these nodes: each carries its layout policy, modifier,
 * locals and key hash, and a leaf carries its text, icon, value, action or Android view. The tree
 * can be printed, and a node's click or text change can be invoked.
 */
package node

import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import layouts.LayoutPolicy
import runtime.Effects
import ui.Clickable
import ui.ModifierChain
import ui.ModifierRoot

class UiNode {
    val children = ArrayList<UiNode>()
    var kind = "Node"
    var policy: LayoutPolicy? = null
    var modifier: ModifierChain = ModifierRoot.EMPTY
    var locals: CompositionLocalMap? = null
    var keyHash = 0
    var text: String? = null
    var value: Any? = null
    var color = 0L
    var enabled = true
    var onClick: (() -> Unit)? = null
    var onValueChange: ((Any?) -> Unit)? = null
    var view: View? = null

    /** The node's own click action, or the one its modifier carries. */
    val clickAction: (() -> Unit)?
        get() = onClick ?: modifier.elements().filterIsInstance<Clickable>().firstOrNull()?.onClick

    fun print(out: StringBuilder = StringBuilder(), depth: Int = 0): StringBuilder {
        out.append("  ".repeat(depth)).append(policy?.kind ?: kind)
        text?.let { out.append(" \"").append(it).append('"') }
        value?.let { out.append(" = ").append(if (it is String) "\"$it\"" else it) }
        view?.let { out.append(" ").append(it.javaClass.simpleName) }
        (view as? WebView)?.url?.let { out.append(" ").append(it) }
        if (clickAction != null || onValueChange != null) out.append(if (enabled) " [tap]" else " [disabled]")
        out.append('\n')
        children.forEach { it.print(out, depth + 1) }
        return out
    }

    /** Depth first, this node included. */
    fun all(): Sequence<UiNode> = sequence { yield(this@UiNode); children.forEach { yieldAll(it.all()) } }

    override fun toString() = print().toString()
}

class UiApplier(root: UiNode) : AbstractApplier<UiNode>(root) {
    override fun insertTopDown(index: Int, instance: UiNode) = current.children.add(index, instance)
    override fun insertBottomUp(index: Int, instance: UiNode) {}
    override fun remove(index: Int, count: Int) = current.children.subList(index, index + count).clear()
    override fun move(from: Int, to: Int, count: Int) = current.children.move(from, to, count)
    override fun onClear() = root.children.clear()
}

object NodeOps {
    @JvmField val factory: () -> UiNode = { UiNode() }
    @JvmField val setPolicy: (UiNode, Any?) -> Unit = { n, v -> n.policy = v as LayoutPolicy? }
    @JvmField val setLocals: (UiNode, Any?) -> Unit = { n, v -> n.locals = v as CompositionLocalMap? }
    @JvmField val setKeyHash: (UiNode, Any?) -> Unit = { n, v -> n.keyHash = v as Int }
    @JvmField val setModifier: (UiNode, Any?) -> Unit = { n, v -> n.modifier = v as ModifierChain }
    @JvmField val setKind: (UiNode, Any?) -> Unit = { n, v -> n.kind = v as String }
    @JvmField val setText: (UiNode, Any?) -> Unit = { n, v -> n.text = v as String? }
    @JvmField val setValue: (UiNode, Any?) -> Unit = { n, v -> n.value = v }
    @JvmField val setColor: (UiNode, Any?) -> Unit = { n, v -> n.color = v as Long }
    @JvmField val setEnabled: (UiNode, Any?) -> Unit = { n, v -> n.enabled = v as Boolean }
    @Suppress("UNCHECKED_CAST")
    @JvmField val setOnClick: (UiNode, Any?) -> Unit = { n, v -> n.onClick = v as (() -> Unit)? }
    @Suppress("UNCHECKED_CAST")
    @JvmField val setOnValueChange: (UiNode, Any?) -> Unit = { n, v -> n.onValueChange = v as ((Any?) -> Unit)? }
    @JvmField val setView: (UiNode, Any?) -> Unit = { n, v -> n.view = v as View? }

    /** Emits one node of [kind]: [update] makes its Updater-style sets, [content] its children. */
    inline fun emit(composer: Composer, kind: String, modifier: ModifierChain?, update: () -> Unit, content: () -> Unit = {}) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(factory) else composer.useNode()
        Effects.set(composer, kind, setKind)
        Effects.set(composer, modifier ?: ModifierRoot.EMPTY, setModifier)
        update()
        content()
        composer.endNode()
    }
}
