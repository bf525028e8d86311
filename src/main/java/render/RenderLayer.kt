/*
 * Implements a drawing layer on a platform RenderNode. Each transform, alpha and shadow-colour
 * setter stores its value and forwards it to the node at once, and getters read back the stored
 * copy rather than the node. draw records a display list by pointing the shared canvas holder and
 * draw parameters at the node's recording canvas, then restoring them, and drawInto replays that
 * list onto another canvas. setPosition, updatePivot, setOutline and setVisibleFlag share the
 * size, pivot and clip state, which keeps the centred pivot and the clip flags consistent in
 * whatever order they are called.
 */
package render

import android.graphics.Matrix
import android.graphics.Outline
import android.os.Build
import android.view.DisplayListCanvas
import android.view.RenderNode
import android.view.View
import core.DrawBlock
import drawing.DrawingContext
import geometry.OffsetUtils
import graphics.CanvasHolder
import graphics.CanvasUtils
import graphics.DrawCanvas
import graphics.LayerUtils
import app.ui2.DashboardHelpers
import units.Density
import units.LayoutDirection
import units.SizeUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * RenderNode-backed [LayerCallbackContract] implementation.
 *
 * All property mutations are written back to the [RenderNode] immediately.
 * While [pivotCentered] is set, the pivot follows the centre of the layer size.
 */
class LayerContract(
    renderContext: View,
    private val canvasHolder: CanvasHolder,
    private val drawingContext: DrawingContext
) : LayerCallbackContract {

    /**
     * Fixed at 3; the layerTypeValue setter checks it when deciding whether to force type 1.
     */
    override val compositingStrategy: Int = 3

    private val renderNode: RenderNode =
        RenderNode.create("Compose", renderContext)

    private var alphaValue: Float = 1f
    private var scaleXValue: Float = 1f
    private var scaleYValue: Float = 1f
    private var translationXValue: Float = 0f
    override var translationY: Float = 0f
        set(value) { field = value; renderNode.translationY = value }
    private var cameraDistanceValue: Float = 8f
    /**
     * pivotCentered records whether the last updatePivot asked for a centred pivot, so setPosition
     * can recompute the pivot when the size changes.
     */
    private var pivotOffsetValue: Long = 0L
    private var pivotCentered: Boolean = false

    override var rotationZ: Float = 0f
        set(value) { field = value; renderNode.rotation = value }
    override var rotationX: Float = 0f
        set(value) { field = value; renderNode.rotationX = value }
    override var rotationY: Float = 0f
        set(value) { field = value; renderNode.rotationY = value }
    override var elevation: Float = 0f
        set(value) { field = value; renderNode.elevation = value }
    /**
     * Created on the first matrix read and reused, so each read overwrites the Matrix returned by
     * the previous one.
     */
    private var matrixCache: Matrix? = null
    private var layerOffsetValue: Long = 0L
    private var sizeValue: Long = 0L
    private var visible: Boolean = false
    /**
     * Size passed with the last outline; draw records at least this large in each dimension.
     */
    private var outlineSizeValue: Long = 0L
    private var hasOutline = false
    /**
     * clipApplied and outlineClipApplied hold what was last sent to the node, so updateClipping
     * can skip repeat calls.
     */
    private var clipApplied = false
    private var outlineClipApplied = false

    init {
        // Only the first layer created touches every RenderNode property once.
        if (sFirstInit.getAndSet(false)) {
            val node = renderNode
            node.scaleX = node.scaleX
            node.scaleY = node.scaleY
            node.translationX = node.translationX
            node.translationY = node.translationY
            node.elevation = node.elevation
            node.rotation = node.rotation
            node.rotationX = node.rotationX
            node.rotationY = node.rotationY
            node.cameraDistance = node.cameraDistance
            node.pivotX = node.pivotX
            node.pivotY = node.pivotY
            node.clipToOutline = node.clipToOutline
            node.setClipToBounds(false)
            node.alpha = node.alpha
            node.isValid
            node.setLeftTopRightBottom(0, 0, 0, 0)
            node.offsetLeftAndRight(0)
            node.offsetTopAndBottom(0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Api28Helper.setAmbientShadowColor(
                    node,
                    Api28Helper.getAmbientShadowColor(node)
                )
                Api28Helper.setSpotShadowColor(
                    node,
                    Api28Helper.getSpotShadowColor(node)
                )
            }
            RenderNodeHelper.discardDisplayList(node)
            node.setLayerType(View.LAYER_TYPE_NONE)
            node.setHasOverlappingRendering(node.hasOverlappingRendering())
        }
        // Every instance, first or not, starts with bounds clipping off, matching clipApplied
        // being false, and with its layer type applied through applyLayerType.
        val node = renderNode
        node.setClipToBounds(false)
        applyLayerType(0)
        pivotOffsetValue = LayerUtils.defaultColor()
        layerOffsetValue = LayerUtils.defaultColor()
    }

    override var scaleX: Float
        get() = scaleXValue
        set(value) {
            scaleXValue = value
            renderNode.scaleX = value
        }
    override var scaleY: Float
        get() = scaleYValue
        set(value) {
            scaleYValue = value
            renderNode.scaleY = value
        }
    override var translationX: Float
        get() = translationXValue
        set(value) {
            translationXValue = value
            renderNode.translationX = value
        }
    override var alpha: Float
        get() = alphaValue
        set(value) {
            alphaValue = value
            renderNode.alpha = value
        }
    override var cameraDistance: Float
        get() = cameraDistanceValue
        set(value) {
            cameraDistanceValue = value
            // The node gets the negated distance while the getter returns the value as set:
            // setting 8 stores 8 and sends -8.
            renderNode.cameraDistance = -value
        }
    override var pivotOffset: Long
        get() = pivotOffsetValue
        set(value) {
            // Below API 28 the assignment is dropped: neither the field nor the node changes, and
            // the getter keeps the old value. From API 28 the packed value is converted with
            // LayerUtils.toArgb and becomes the ambient shadow colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pivotOffsetValue = value
                Api28Helper.setAmbientShadowColor(
                    renderNode,
                    LayerUtils.toArgb(value)
                )
            }
        }
    override var layerOffset: Long
        get() = layerOffsetValue
        set(packed) {
            // Same API 28 gate as pivotOffset, but the converted value becomes the spot shadow
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layerOffsetValue = packed
                Api28Helper.setSpotShadowColor(
                    renderNode,
                    LayerUtils.toArgb(packed)
                )
            }
        }

    override val isValid: Boolean
        get() = renderNode.isValid

    override fun reset() {}


    override fun discard() {
        RenderNodeHelper.discardDisplayList(renderNode)
    }

    override fun setVisibleFlag(value: Boolean) {
        visible = value
        updateClipping()
    }

    override fun updatePivot(packed: Long) {
        // An unspecified pivot turns on centred mode from the current size: a 200 by 100 size
        // gives a pivot of 100, 50.
        if (DashboardHelpers.isUnspecified(packed)) {
            pivotCentered = true
            val node = renderNode
            node.pivotX = SizeUtils.width(sizeValue) / 2f
            node.pivotY = SizeUtils.height(sizeValue) / 2f
        } else {
            // An explicit pivot turns centred mode off, so later size changes leave the pivot
            // where it is.
            pivotCentered = false
            val node = renderNode
            node.pivotX = OffsetUtils.x(packed)
            node.pivotY = OffsetUtils.y(packed)
        }
    }

    override var layerTypeValue: Int = 0
        set(value) {
            field = value
            // A value matching 1, or a compositingStrategy not matching 3 as judged by
            // isSameValue, forces type 1; otherwise the requested value is passed on.
            val offscreen = DashboardHelpers.isSameValue(
                value,
                1
            ) || !DashboardHelpers.isSameValue(
                compositingStrategy,
                3
            )
            applyLayerType(
                if (offscreen) 1
                else value
            )
        }

    /**
     * A type matching 1 gives a hardware layer with overlapping rendering, one matching 2 no layer
     * with overlapping rendering off, and anything else no layer with it on; every branch clears
     * the layer paint.
     */
    fun applyLayerType(saveState: Int) {
        val node = renderNode
        if (DashboardHelpers.isSameValue(
                saveState,
                1
            )
        ) {
            node.setLayerType(View.LAYER_TYPE_HARDWARE)
            node.setLayerPaint(null)
            node.setHasOverlappingRendering(true)
        } else if (DashboardHelpers.isSameValue(
                saveState,
                2
            )
        ) {
            node.setLayerType(View.LAYER_TYPE_NONE)
            node.setLayerPaint(null)
            node.setHasOverlappingRendering(false)
        } else {
            node.setLayerType(View.LAYER_TYPE_NONE)
            node.setLayerPaint(null)
            node.setHasOverlappingRendering(true)
        }
    }

    override fun draw(
        density: Density,
        layoutDirection: LayoutDirection,
        parentLayer: GraphicsLayer?,
        block: DrawBlock
    ) {
        // Records at the larger size per dimension: a 100 by 40 layer with a 120 by 30 outline
        // records 120 by 40.
        val renderCanvas = renderNode.start(
            max(SizeUtils.width(sizeValue), SizeUtils.width(outlineSizeValue)),
            max(SizeUtils.height(sizeValue), SizeUtils.height(outlineSizeValue))
        )
        try {
            val holder = canvasHolder
            // The holder's canvas and the five draw parameters are saved here and put back
            // afterwards, so other users of canvasHolder and drawingContext see their earlier
            // values once drawing ends.
            val previousCanvas = holder.drawingContext.canvas
            holder.drawingContext.canvas = renderCanvas
            val contextHolder = holder.drawingContext
            val ctx = drawingContext
            val sizePacked = DashboardHelpers.packIntPair(sizeValue)
            val paramsDensity = ctx.drawParams().density
            val paramsLayout = ctx.drawParams().layoutDirection
            val paramsLayer = ctx.drawParams().layer
            val paramsSize = ctx.drawParams().size
            val paramsCallback = ctx.drawParams().layerProperties
            val params = ctx.drawParams()
            params.density = density
            params.layoutDirection = layoutDirection
            params.layer = contextHolder
            params.size = sizePacked
            params.layerProperties = parentLayer
            contextHolder.start()
            try {
                block.draw(ctx)
            } finally {
                // end and the parameter restore run even when the block throws.
                contextHolder.end()
                val restore = ctx.drawParams()
                restore.density = paramsDensity
                restore.layoutDirection = paramsLayout
                restore.layer = paramsLayer
                restore.size = paramsSize
                restore.layerProperties = paramsCallback
            }
            holder.drawingContext.canvas = previousCanvas
        } finally {
            // The recording is always ended, whether drawing succeeded or threw.
            renderNode.end(renderCanvas)
        }
    }

    override fun drawInto(canvas: DrawCanvas) {
        // The cast throws unless the native canvas is a DisplayListCanvas.
        val nativeCanvas = CanvasUtils.nativeCanvas(canvas)
        (nativeCanvas as DisplayListCanvas).drawRenderNode(renderNode)
    }

    override fun setOutline(outline: Outline?, packedSize: Long) {
        outlineSizeValue = packedSize
        renderNode.setOutline(outline)
        hasOutline = outline != null
        updateClipping()
    }

    fun updateClipping() {
        // While visible, exactly one clip is wanted: bounds clipping without an outline, outline
        // clipping with one; when not visible both are off.
        val wantClip = visible && !hasOutline
        val wantOutlineClip = visible && hasOutline
        if (wantClip != clipApplied) {
            clipApplied = wantClip
            renderNode.setClipToBounds(wantClip)
        }
        if (wantOutlineClip != outlineClipApplied) {
            outlineClipApplied = wantOutlineClip
            renderNode.clipToOutline = wantOutlineClip
        }
    }

    override val matrix: Matrix
        get() {
            val m = matrixCache ?: Matrix().also { matrixCache = it }
            renderNode.getMatrix(m)
            return m
        }

    /**
     * Right and bottom come from the packed size: left 10, top 20, size 50 by 30 gives 10, 20, 60,
     * 50.
     */
    override fun setPosition(left: Int, top: Int, packedSize: Long) {
        renderNode.setLeftTopRightBottom(
            left,
            top,
            left + SizeUtils.width(packedSize),
            top + SizeUtils.height(packedSize)
        )
        // The pivot is recentred and the size stored only on an actual size change; an explicit
        // pivot is never moved here.
        if (!SizeUtils.sizeEquals(sizeValue, packedSize)) {
            if (pivotCentered) {
                val node = renderNode
                node.pivotX = SizeUtils.width(packedSize) / 2f
                node.pivotY = SizeUtils.height(packedSize) / 2f
            }
            sizeValue = packedSize
        }
    }

    companion object {
        /**
         * Shared by all instances; getAndSet lets exactly one constructor run the first-init block
         * even when layers are created on several threads.
         */
        val sFirstInit = AtomicBoolean(true)
    }
}
