/*
 * Stand-in for Compose's vector graphics model (PathNode commands, ImageVector and its builder):
 * plain values that record an icon's paths.
 */
package vector

import graphics.SolidFill

sealed class PathCommand(@JvmField val isCurve: Boolean = false)

class CloseCommand private constructor() : PathCommand() {
    companion object {
        @JvmField val CLOSE = CloseCommand()
    }
}

class MoveCommand(val x: Float, val y: Float) : PathCommand()
class LineCommand(val x: Float, val y: Float) : PathCommand()
class RelLineCommand(val dx: Float, val dy: Float) : PathCommand()
class RelHorizontalCommand(val dx: Float) : PathCommand()
class RelVerticalCommand(val dy: Float) : PathCommand()
class CubicCommand(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val x3: Float, val y3: Float) : PathCommand(true)
class RelCubicCommand(val dx1: Float, val dy1: Float, val dx2: Float, val dy2: Float, val dx3: Float, val dy3: Float) : PathCommand(true)
class SmoothCommand(val x1: Float, val y1: Float, val x2: Float, val y2: Float) : PathCommand(true)
class RelSmoothCommand(val dx1: Float, val dy1: Float, val dx2: Float, val dy2: Float) : PathCommand(true)

class VectorPath(val nodes: List<PathCommand>, val fill: SolidFill)

/** An icon: its name and the filled paths it is drawn from. */
class VectorImage(val name: String, val paths: List<VectorPath>) {
    override fun toString() = name
}

class VectorBuilder(val name: String) {
    private val paths = ArrayList<VectorPath>()

    fun build() = VectorImage(name, paths.toList())

    companion object {
        @JvmStatic
        fun addPath(builder: VectorBuilder, nodes: List<PathCommand>, fill: SolidFill) = builder.apply { paths.add(VectorPath(nodes.toList(), fill)) }
    }
}

object VectorDefaults {
    /** Non-zero winding, the default fill type of a vector path. */
    const val FILL_TYPE = 0
}
