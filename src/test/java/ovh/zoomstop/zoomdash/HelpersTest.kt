package ovh.zoomstop.zoomdash

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.os.Looper
import android.os.Message
import android.text.Layout
import android.text.TextPaint
import android.view.View
import android.view.WindowInsetsController
import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import app.dash.OfferUpdate
import app.ui2.DashboardHelpers
import fonts.FontEntry
import geometry.Bounds
import graphics.AndroidGraphicsPath
import graphics.ColorValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import runtime.Effects
import sequence.SequenceIterator
import text.RichText
import textfield.OfferScreenText
import ui.ContentHost
import unit.LinearScale
import vector.CloseCommand
import vector.CubicCommand
import vector.LineCommand
import vector.MoveCommand
import vector.RelHorizontalCommand
import vector.RelLineCommand
import vector.RelSmoothCommand
import vector.RelVerticalCommand
import vector.SmoothCommand
import app.ui2.DashboardHelpers.Companion as H

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun packedPairs() {
        val pair = H.packFloatPair(3f, 4f)
        assertEquals(pair, H.packFloat(3f, 4f))
        assertEquals(pair, H.packFloatPairBits(3f, 4f))
        assertEquals(pair, H.packIntPair((3L shl 32) or 4L))
        assertEquals(H.packFloatPair(3f, -1f), H.packIntPair((3L shl 32) or 0xffffffffL))
        assertEquals((1L shl 32) or 0xffffffffL, H.packIntPairRaw(1, -1))
        assertEquals(H.packFloatPair(50f, 20f), H.halfSize(H.packFloatPair(100f, 40f)))
        assertThrows(IllegalStateException::class.java) { H.halfSize(9205357640488583168L) }
        assertTrue(H.isUnspecified(9205357640488583168L) && !H.isSpecified(9205357640488583168L))
        assertTrue(H.isSpecified(pair))
        assertTrue(H.isNaNPacked(pair))
        assertFalse(H.isNaNPacked(H.packFloatPair(Float.NaN, 1f)))
        assertEquals(3, H.getBitField(96, 5))
        val color = ColorValues.colorWithAlpha(ColorValues.BLACK, 0.8f)
        assertEquals(0.4f, ColorValues.alphaOf(H.copyWithAlpha(color, 0.5f)), 0.01f)
        assertEquals(color, H.copyWithAlpha(color, 1f))
        assertEquals(color, H.copyWithAlpha(color, Float.NaN))
    }

    @Test
    fun fillPathReplaysCommandsWithSmoothReflection() {
        val calls = ArrayList<String>()
        val path = object : Path() {
            override fun rewind() { calls += "rewind" }
            override fun moveTo(x: Float, y: Float) { calls += "moveTo $x,$y" }
            override fun lineTo(x: Float, y: Float) { calls += "lineTo $x,$y" }
            override fun rLineTo(x: Float, y: Float) { calls += "rLineTo $x,$y" }
            override fun cubicTo(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) { calls += "cubicTo $a,$b,$c,$d,$e,$f" }
            override fun rCubicTo(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) { calls += "rCubicTo $a,$b,$c,$d,$e,$f" }
            override fun close() { calls += "close" }
        }
        path.fillType = Path.FillType.EVEN_ODD
        H.fillPath(listOf(MoveCommand(10f, 10f), CubicCommand(0f, 0f, 8f, 6f, 10f, 10f), SmoothCommand(14f, 14f, 20f, 20f),
            RelSmoothCommand(1f, 1f, 2f, 2f), CloseCommand.CLOSE, RelSmoothCommand(1f, 0f, 2f, 0f), RelLineCommand(1f, 1f),
            RelHorizontalCommand(3f), RelVerticalCommand(-2f), LineCommand(5f, 5f)), AndroidGraphicsPath(path))
        assertEquals(listOf("rewind", "moveTo 10.0,10.0", "cubicTo 0.0,0.0,8.0,6.0,10.0,10.0", "cubicTo 12.0,14.0,14.0,14.0,20.0,20.0",
            "rCubicTo 6.0,6.0,1.0,1.0,2.0,2.0", "close", "rCubicTo 0.0,0.0,1.0,0.0,2.0,0.0", "rLineTo 1.0,1.0", "rLineTo 3.0,0.0",
            "rLineTo 0.0,-2.0", "lineTo 5.0,5.0"), calls)
        assertEquals(Path.FillType.EVEN_ODD, path.fillType)
    }

    @Test
    fun textSelectionSlices() {
        val text = OfferScreenText(RichText("hello world"), (3L shl 32) or 8L)
        assertEquals("hel", H.textBefore(text, 5).toString())
        assertEquals("lo wo", H.selectedText(text).toString())
        assertEquals("rld", H.textAfter(text, 5).toString())
        assertEquals("o", H.textBefore(OfferScreenText(RichText("hello"), (5L shl 32) or 5L), 1).toString())
    }

    private class OneLine(width: Int, val left: Float, val right: Float, val direction: Int, val at: Float, align: Layout.Alignment) :
        Layout("abcdef", TextPaint(), width, align, 1f, 0f) {
        override fun getLineCount() = 1
        override fun getLineTop(line: Int) = 0
        override fun getLineDescent(line: Int) = 0
        override fun getLineStart(line: Int) = 0
        override fun getParagraphDirection(line: Int) = direction
        override fun getLineContainsTab(line: Int) = false
        override fun getLineDirections(line: Int): Directions? = null
        override fun getTopPadding() = 0
        override fun getBottomPadding() = 0
        override fun getEllipsisStart(line: Int) = 3
        override fun getEllipsisCount(line: Int) = 1
        override fun getLineLeft(line: Int) = left
        override fun getLineRight(line: Int) = right
        override fun getPrimaryHorizontal(offset: Int) = at
    }

    @Test
    fun ellipsisOffsets() {
        val paint = object : Paint() { override fun measureText(text: String) = 10f }
        val normal = Layout.Alignment.ALIGN_NORMAL
        assertEquals(30f, H.getEllipsisLeftOffset(OneLine(100, -20f, 80f, 1, 60f, normal), 0, paint), 0f)
        assertEquals(25f, H.getEllipsisLeftOffset(OneLine(100, -20f, 80f, 1, 60f, Layout.Alignment.ALIGN_CENTER), 0, paint), 0f)
        assertEquals(0f, H.getEllipsisLeftOffset(OneLine(100, 0f, 80f, 1, 60f, normal), 0, paint), 0f)
        assertEquals(-30f, H.getEllipsisRightOffset(OneLine(100, 0f, 120f, -1, 40f, normal), 0, paint), 0f)
        assertEquals(0f, H.getEllipsisRightOffset(OneLine(100, 0f, 120f, 1, 40f, normal), 0, paint), 0f)
    }

    @Test
    fun indexAndRangeChecks() {
        H.checkElementIndex(4, 5)
        assertThrows(IndexOutOfBoundsException::class.java) { H.checkElementIndex(5, 5) }
        H.checkPositionIndex(5, 5)
        assertThrows(IndexOutOfBoundsException::class.java) { H.checkPositionIndex(-1, 5) }
        assertThrows(IndexOutOfBoundsException::class.java) { H.checkRangeBounds(5, 3, 2) }
        assertThrows(IllegalArgumentException::class.java) { H.checkRangeBounds(5, 3, 10) }
        assertTrue(H.isSameValue(2, 2) && !H.isSameValue(2, 3))
        assertTrue(H.containsPoint(Bounds(0f, 0f, 10f, 10f), 10f, 0f))
        assertFalse(H.containsPoint(Bounds(0f, 0f, 10f, 10f), 10.5f, 5f))
    }

    @Test
    fun platformHelpers() {
        assertEquals(-1, H.checkSelfPermission(context, Manifest.permission.CAMERA))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(0, H.checkSelfPermission(context, Manifest.permission.CAMERA))
        assertThrows(NullPointerException::class.java) { H.checkSelfPermission(context, null) }
        val handler = H.createAsyncHandler(Looper.getMainLooper())
        val message = Message.obtain(handler)
        handler.sendMessage(message)
        assertTrue(message.isAsynchronous)
        val view = View(context)
        assertSame(H.getOrCreateTag(view), H.getOrCreateTag(view))
        assertSame(view.getTag(2131034174), H.getOrCreateTag(view))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        H.hideSystemBars(activity.window)
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, activity.window.insetsController!!.systemBarsBehavior)
    }

    @Test
    fun densityUsesTheFontScaleTable() {
        val plain = H.createDensity(context)
        assertEquals(context.resources.displayMetrics.density, plain.density, 0f)
        assertTrue(plain.converter is LinearScale)
        RuntimeEnvironment.setFontScale(2f)
        val large = H.createDensity(context)
        assertEquals(2f, large.fontScale, 0f)
        assertFalse(large.converter is LinearScale)
        assertTrue(large.converter.toDp(30f) < 60f)
    }

    private fun composeSaved(registry: SaveableStateRegistry, init: String): Any? {
        var value: Any? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContentHost.setContent(activity) { c: Composer, _: Int ->
            Effects.provide(arrayOf(LocalSaveableStateRegistry provides registry), { inner: Composer, _: Int ->
                value = H.rememberSaved(arrayOf(), null, { init }, inner, 0, 2)
            }, c)
        }
        return value
    }

    @Test
    fun rememberSavedRestoresFromTheRegistry() {
        val first = SaveableStateRegistry(null) { true }
        assertEquals("made", composeSaved(first, "made"))
        val saved = first.performSave()
        assertEquals(listOf(listOf("made")), saved.values.toList())
        assertEquals("made", composeSaved(SaveableStateRegistry(saved) { true }, "again"))
    }

    @Test
    fun sequenceIteratorYieldsFromItsBlock() {
        val block: suspend SequenceIterator.() -> Unit = { yield(1); yield(2) }
        @Suppress("UNCHECKED_CAST")
        val iterator = H.sequenceIterator(block as (Any?, Any?) -> Any?)
        assertEquals(listOf(1, 2), iterator.asSequence().toList())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
    }

    @Test
    fun bestFontAndUnsaveableMessage() {
        val helpers = object : DashboardHelpers() {
            override fun onError(t: Throwable) {}
            override fun onResult(f: OfferUpdate) {}
            override fun loadTypeface(context: Context, data: Array<FontEntry>): Typeface? = null
        }
        val italic = FontEntry(400, true)
        assertSame(italic, helpers.findBestMatch(arrayOf(FontEntry(700, false), italic, FontEntry(500, false))))
        val first = FontEntry(300, false)
        assertSame(first, helpers.findBestMatch(arrayOf(first, FontEntry(500, false))))
        assertNull(helpers.findBestMatch(arrayOf()))
        assertTrue(H.unsaveableMessage(42).startsWith("42 cannot be saved using the current SaveableStateRegistry."))
    }
}
