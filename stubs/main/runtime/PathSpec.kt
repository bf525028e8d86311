/*
 * Stand-in for Compose's vector PathBuilder: it records the path commands it is given.
 */
package runtime

import vector.CloseCommand
import vector.LineCommand
import vector.MoveCommand
import vector.PathCommand
import vector.RelHorizontalCommand
import vector.RelVerticalCommand

/**
 * This stub has only five commands, while Compose's PathBuilder also offers curve and arc
 * commands.
 */
class PathSpec(capacity: Int) {
    val nodes: MutableList<PathCommand> = ArrayList(capacity)

    fun moveTo(x: Float, y: Float) = apply { nodes.add(MoveCommand(x, y)) }

    fun lineTo(x: Float, y: Float) = apply { nodes.add(LineCommand(x, y)) }

    fun horizontalLineToRelative(dx: Float) = apply { nodes.add(RelHorizontalCommand(dx)) }

    fun verticalLineToRelative(dy: Float) = apply { nodes.add(RelVerticalCommand(dy)) }

    fun close() = apply { nodes.add(CloseCommand.CLOSE) }
}
