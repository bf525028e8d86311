/*
 * Stand-in for Compose's DrawScope block: what a graphics layer records.
 */
package core

import drawing.DrawingContext

fun interface DrawBlock {
    fun draw(context: DrawingContext)
}
