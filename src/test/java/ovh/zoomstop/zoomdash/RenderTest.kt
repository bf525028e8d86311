/*
 * Drives a LayerContract and checks that each property, size, pivot, clip and drawing step lands
 * on the RenderNode it owns. That node keeps set properties and records drawn operations as
 * strings. JUnit builds a new instance for each test, so every test starts with a fresh layer and
 * node. The last test covers SemaphoreSegment slot cancellation, which is separate from drawing.
 */
package ovh.zoomstop.zoomdash

import android.graphics.Outline
import android.graphics.Paint
import android.view.RenderNode
import android.view.View
import app.segments.SemaphoreSegment
import app.segments.SemaphoreSlots
import app.ui2.DashboardHelpers
import drawing.DrawingContext
import graphics.CanvasHolder
import graphics.ColorValues
import graphics.DrawCanvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import render.LayerContract
import units.Density
import units.LayoutDirection
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class RenderTest {
    private val context = DrawingContext()
    private val layer = LayerContract(View(RuntimeEnvironment.getApplication()), CanvasHolder(), context)
    /**
     * The private renderNode field is read by reflection so the asserts can see the node itself.
     * Renaming that field breaks every test here at construction.
     */
    private val node = LayerContract::class.java.getDeclaredField("renderNode").apply { isAccessible = true }.get(layer) as RenderNode

    /**
     * Packs the width into the high 32 bits and the height into the low 32: size(200, 100) is (200
     * shl 32) or 100. The height must not be negative, because a negative Int widened to Long
     * would also set the high bits.
     */
    private fun size(width: Int, height: Int) = (width.toLong() shl 32) or height.toLong()

    @Test
    fun propertiesReachTheRenderNode() {
        layer.scaleX = 2f
        layer.alpha = 0.5f
        layer.rotationZ = 90f
        layer.cameraDistance = 8f
        // The node gets back the same ARGB values that were packed here: pivotOffset reaches the
        // ambient shadow colour and layerOffset the spot shadow colour.
        layer.pivotOffset = ColorValues.pack(0xFF112233.toInt())
        layer.layerOffset = ColorValues.pack(0xFF445566.toInt())
        assertEquals(2f, node.scaleX, 0f)
        assertEquals(0.5f, node.alpha, 0f)
        assertEquals(90f, node.rotation, 0f)
        // The node stores the camera distance negated (-8 for 8), while the layer's own getter
        // still gives 8.
        assertEquals(-8f, node.cameraDistance, 0f)
        assertEquals(8f, layer.cameraDistance, 0f)
        assertEquals(0xFF112233.toInt(), node.ambientShadowColor)
        assertEquals(0xFF445566.toInt(), node.spotShadowColor)
        // A layerTypeValue of 1 gives a hardware layer. A value of 2 gives no layer and turns
        // overlapping rendering off, and 0 turns it back on.
        layer.layerTypeValue = 1
        assertEquals(View.LAYER_TYPE_HARDWARE, node.layerType)
        layer.layerTypeValue = 2
        assertEquals(View.LAYER_TYPE_NONE, node.layerType)
        assertFalse(node.hasOverlappingRendering())
        layer.layerTypeValue = 0
        assertTrue(node.hasOverlappingRendering())
    }

    @Test
    fun aCentredPivotFollowsTheSize() {
        // With this pivot value, the node's pivot becomes half of each size set next: 200 by 100
        // gives 100, 50.
        layer.updatePivot(9205357640488583168L)
        // Right and bottom are the offset plus the size: 10 + 200 = 210 and 20 + 100 = 120.
        layer.setPosition(10, 20, size(200, 100))
        assertEquals(100f, node.pivotX, 0f)
        assertEquals(50f, node.pivotY, 0f)
        assertEquals(210, node.right)
        assertEquals(120, node.bottom)
        // An explicit pair pins the pivot at 5, 6 whatever size follows.
        layer.updatePivot(DashboardHelpers.packFloatPair(5f, 6f))
        layer.setPosition(0, 0, size(40, 40))
        assertEquals(5f, node.pivotX, 0f)
        assertEquals(6f, node.pivotY, 0f)
    }

    @Test
    fun clippingFollowsVisibilityAndOutline() {
        // The node defaults clipToBounds to true, so a fresh layer has already cleared it.
        assertFalse(node.clipToBounds)
        layer.setVisibleFlag(true)
        assertTrue(node.clipToBounds && !node.clipToOutline)
        // Once an outline is set, the visible flag clips to the outline instead of the bounds.
        // Clearing the flag turns both clips off.
        layer.setOutline(Outline(), size(10, 10))
        assertTrue(!node.clipToBounds && node.clipToOutline)
        layer.setVisibleFlag(false)
        assertFalse(node.clipToBounds || node.clipToOutline)
    }

    @Test
    fun drawRecordsTheBlockAndDrawIntoDrawsTheNode() {
        // The position is 100 by 40 and the outline 120 by 30. The recorded canvas comes out 120
        // by 40, while the size handed to the block stays 100 by 40.
        layer.setPosition(0, 0, size(100, 40))
        layer.setOutline(Outline(), size(120, 30))
        var recorded = ""
        layer.draw(Density(2f, 1f), LayoutDirection.Ltr, null) { ctx ->
            val canvas = ctx.drawParams().layer!!.canvas!!
            recorded = "${canvas.width}x${canvas.height} ${ctx.drawParams().size == DashboardHelpers.packFloatPair(100f, 40f)}"
            canvas.drawRect(0f, 0f, 5f, 5f, Paint())
        }
        assertEquals("120x40 true", recorded)
        assertTrue(layer.isValid)
        assertEquals(listOf("rect 0.0,0.0,5.0,5.0"), node.displayList)
        // Density and layout direction sit on the shared context only while the block runs.
        // Afterwards they read null again, even after a block that throws, as the end of this test
        // checks.
        assertNull(context.drawParams().density)
        val parent = DrawCanvas().apply { canvas = RenderNode.create("parent", null).start(10, 10) }
        // Drawing into a parent records one renderNode operation naming the node, Compose, rather
        // than replaying its rect.
        layer.drawInto(parent)
        assertEquals(listOf("renderNode Compose"), (parent.canvas as android.view.DisplayListCanvas).ops)
        layer.discard()
        assertFalse(layer.isValid)
        // The exception from the block propagates. isValid is true again afterwards, so recording
        // is ended even when the block throws.
        assertThrows(IllegalStateException::class.java) {
            layer.draw(Density(1f, 1f), LayoutDirection.Rtl, null) { throw IllegalStateException() }
        }
        assertTrue(layer.isValid)
        assertNull(context.drawParams().layoutDirection)
    }

    @Test
    fun semaphoreSegmentCancelsAndCleansSlots() {
        // Two linked segments: second points back to first, and trySetNext links first forward to
        // second.
        val first = SemaphoreSegment(0, null, 0)
        val second = SemaphoreSegment(1, first, 0)
        first.trySetNext(second)
        // Cancelling one slot marks it CANCELLED but leaves the segment in place. Only after all
        // 16 slots are cancelled is first removed, and removal unlinks it, so second.prev becomes
        // null.
        first.onCancellation(3, null, EmptyCoroutineContext)
        assertEquals(SemaphoreSlots.CANCELLED, first.e.get(3))
        assertFalse(first.isRemoved)
        for (i in 0 until 16) if (i != 3) first.onCancellation(i, null, EmptyCoroutineContext)
        assertTrue(first.isRemoved)
        assertNull(second.prev)
        assertEquals(16, first.numberOfSlots)
    }
}
