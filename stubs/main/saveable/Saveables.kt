/*
 * Stand-in for the internals of rememberSaveable: the remembered holder that registers its value
 * with the real SaveableStateRegistry of runtime-saveable, the side effect that refreshes it, and
 * the automatic saver.
 */
package saveable

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.autoSaver
import state.StateSaver

object Savers {
    private val auto = autoSaver<Any?>()

    @JvmField val AUTO = StateSaver({ with(auto) { SaverScope { true }.save(it) } }, { it?.let(auto::restore) })
}

/** The remembered value; while remembered, the registry can save it under its key. */
class SaveableHolder(
    var saver: StateSaver, var registry: SaveableStateRegistry?, var key: String, var value: Any?, var inputs: Array<Any?>
) : RememberObserver {
    private var entry: SaveableStateRegistry.Entry? = null

    fun register() {
        entry?.unregister()
        entry = registry?.registerProvider(key) { saver.save(value) }
    }

    fun update(saver: StateSaver, registry: SaveableStateRegistry?, key: String, value: Any?, inputs: Array<Any?>) {
        val moved = this.registry !== registry || this.key != key
        this.saver = saver
        this.registry = registry
        this.key = key
        this.value = value
        this.inputs = inputs
        if (moved) register()
    }

    override fun onRemembered() = register()

    override fun onForgotten() {
        entry?.unregister()
        entry = null
    }

    override fun onAbandoned() = onForgotten()
}

/** Run after the composition is applied: brings the holder up to date with this pass. */
class SaveableUpdate(
    val holder: SaveableHolder, val saver: StateSaver, val registry: SaveableStateRegistry?, val key: String,
    val value: Any?, val inputs: Array<Any?>
) : () -> Any? {
    override fun invoke(): Any? {
        holder.update(saver, registry, key, value, inputs)
        return Unit
    }
}
