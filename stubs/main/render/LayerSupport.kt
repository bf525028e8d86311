/*
 * Stand-in for the Compose graphics layer's contract (GraphicsLayerImpl), the layer that wraps it,
 * and the helpers that reach the hidden platform RenderNode's API 28 shadow colours and its display
 * list.
 */
package render

import android.graphics.Matrix
import android.graphics.Outline
import android.view.RenderNode
import core.DrawBlock
import graphics.DrawCanvas
import units.Density
import units.LayoutDirection

interface LayerCallbackContract {
    val compositingStrategy: Int
    var translationY: Float
    var rotationZ: Float
    var rotationX: Float
    var rotationY: Float
    var elevation: Float
    var scaleX: Float
    var scaleY: Float
    var translationX: Float
    var alpha: Float
    var cameraDistance: Float
    var pivotOffset: Long
    var layerOffset: Long
    val isValid: Boolean
    var layerTypeValue: Int
    val matrix: Matrix

    fun reset()
    fun discard()
    fun setVisibleFlag(value: Boolean)
    fun updatePivot(packed: Long)
    fun draw(density: Density, layoutDirection: LayoutDirection, parentLayer: GraphicsLayer?, block: DrawBlock)
    fun drawInto(canvas: DrawCanvas)
    fun setOutline(outline: Outline?, packedSize: Long)
    fun setPosition(left: Int, top: Int, packedSize: Long)
}

/**
 * This stub only holds its implementation, while the Compose GraphicsLayer also has its own record
 * and draw methods.
 */
class GraphicsLayer(val impl: LayerCallbackContract)

object Api28Helper {
    @JvmStatic
    fun getAmbientShadowColor(node: RenderNode) = node.ambientShadowColor

    @JvmStatic
    fun setAmbientShadowColor(node: RenderNode, color: Int) {
        node.ambientShadowColor = color
    }

    @JvmStatic
    fun getSpotShadowColor(node: RenderNode) = node.spotShadowColor

    @JvmStatic
    fun setSpotShadowColor(node: RenderNode, color: Int) {
        node.spotShadowColor = color
    }
}

object RenderNodeHelper {
    @JvmStatic
    fun discardDisplayList(node: RenderNode) = node.discardDisplayList()
}
