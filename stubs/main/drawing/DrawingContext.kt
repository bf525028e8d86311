/*
 * Stand-in for Compose's CanvasDrawScope: the draw parameters a draw block reads.
 */
package drawing

import graphics.DrawCanvas
import render.GraphicsLayer
import units.Density
import units.LayoutDirection

class DrawParams {
    var density: Density? = null
    var layoutDirection: LayoutDirection? = null
    var layer: DrawCanvas? = null
    var size: Long = 0L
    var layerProperties: GraphicsLayer? = null
}

class DrawingContext {
    private val params = DrawParams()

    fun drawParams() = params
}
