/*
 * Stand-in for the activity host of the Compose UI toolkit (ComponentActivity.setContent with its
 * AndroidComposeView): it runs the real Recomposer on the main looper with a frame clock, keeps the
 * composed nodes in a stand-in tree, and lets a caller print the tree, tap a node by its text, type
 * into a text field and press back.
 */
package ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composer
import runtime.current
import runtime.remembered
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import node.UiApplier
import node.UiNode
import runtime.Effects
import support.BackEntry
import java.util.WeakHashMap

class ContentHost private constructor(val activity: Activity) {
    val root = UiNode().apply { kind = "Screen" }
    val backEntries = ArrayList<BackEntry>()
    private val handler = Handler(Looper.getMainLooper())
    private var framePosted = false
    private val clock: BroadcastFrameClock = BroadcastFrameClock {
        if (!framePosted) {
            framePosted = true
            handler.post { framePosted = false; clock.sendFrame(System.nanoTime()) }
        }
    }
    private val composition: Composition

    init {
        val scope = CoroutineScope(Dispatchers.Main + clock)
        val recomposer = Recomposer(scope.coroutineContext)
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        composition = Composition(UiApplier(root), recomposer)
    }

    fun setContent(content: (Composer, Int) -> Unit) {
        val registry = SaveableStateRegistry(null) { true }
        Effects.setContent(composition) { c: Composer, _: Int ->
            Effects.provide(arrayOf(
                AndroidCompositionLocals_androidKt.LocalContext provides activity,
                LOCAL provides this,
                LocalSaveableStateRegistry provides registry
            ), content, c)
        }
    }

    fun screen(): String = root.print().toString()

    /** Taps the first node showing [text] whose own or nearest enclosing click action is enabled. */
    fun tap(text: String): Boolean {
        val path = ArrayList<UiNode>()
        fun find(n: UiNode): Boolean {
            path.add(n)
            if (n.text == text && path.any { it.clickAction != null && it.enabled }) return true
            if (n.children.any { find(it) }) return true
            path.removeAt(path.size - 1)
            return false
        }
        if (!find(root)) return false
        path.last { it.clickAction != null && it.enabled }.clickAction!!.invoke()
        return true
    }

    /** Types [value] into the enabled text field labelled [label]. */
    fun type(label: String, value: String): Boolean {
        val field = root.all().firstOrNull { it.text == label && it.onValueChange != null && it.enabled } ?: return false
        field.onValueChange!!.invoke(value)
        return true
    }

    /** Runs the newest enabled back handler; false when none is, so the activity handles back. */
    fun back(): Boolean {
        val entry = backEntries.lastOrNull { it.enabled } ?: return false
        entry.onBack()
        return true
    }

    companion object {
        @JvmField val LOCAL = staticCompositionLocalOf<ContentHost?> { null }
        private val hosts = WeakHashMap<Activity, ContentHost>()

        init {
            var pending = false
            val main = Handler(Looper.getMainLooper())
            Snapshot.registerGlobalWriteObserver {
                if (!pending) {
                    pending = true
                    main.post { pending = false; Snapshot.sendApplyNotifications() }
                }
            }
        }

        @JvmStatic
        fun setContent(activity: Activity, content: (Composer, Int) -> Unit): ContentHost =
            hosts.getOrPut(activity) { ContentHost(activity) }.also { it.setContent(content) }

        @JvmStatic
        fun of(activity: Activity): ContentHost? = hosts[activity]
    }
}

object AndroidViews {
    /** An Android view made once by [factory] with the current context and kept in the node. */
    @JvmStatic
    fun view(factory: (Any?) -> Any?, modifier: ModifierChain?, update: ((Any?) -> Any?)?, composer: Composer, changed: Int) {
        composer.startReplaceGroup(-1783766393)
        val context = composer.current(AndroidCompositionLocals_androidKt.LocalContext)
        val view = composer.remembered { factory(context) }
        node.NodeOps.emit(composer, "AndroidView", modifier, { Effects.set(composer, view, node.NodeOps.setView) })
        update?.invoke(view)
        composer.endReplaceGroup()
    }
}
