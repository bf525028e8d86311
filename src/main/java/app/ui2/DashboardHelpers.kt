/*
 * Gathers static helpers for a dashboard app: offer scoring, the Compose main screen with its
 * bottom bar and dashboard WebView, and low-level utilities for packed float pairs, vector path
 * replay, text-selection slicing, ellipsis offsets, index checks and platform compatibility.
 * Scoring data moves from preferences through parseScoring into the cachedScoring field.
 * computeScore then normalizes the store name, looks up that store's wait, and blends hour, mile
 * and store scores through fromDoubleData before adding bonuses. On the UI side, mainScreen draws
 * the content area and two navItem entries and shows either dashboardWebView or the phone screen.
 * Each of these composables must call the composer's group, node and remember operations in the
 * same order on every pass, because slots are matched by position. Companion fields such as
 * homeIcon and cachedScoring are process-wide caches that are filled on first use and never
 * cleared by the code here.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.dash.OfferScreen
import app.dash.OfferUpdate
import app.dash.ScoreResult
import app.dash.ScoringConfig
import app.dash.ScoringTable
import app.dash.ViewFactory
import app.screens.DashWebViewClient
import app.auth.ValueSetterContent
import app.auth.Palette
import app.screens.ReloadEffect
import app.auth.UiAction
import app.screens.ScreenRestart
import app.auth.ResetFlagAction
import app.screens.ThemeColors
import app.screens.ThemeEffect
import app.screens.ThemeLocals
import app.screens.WebViewRestart
import app.shell.Shared
import core.FontWeights
import fonts.FontEntry
import fontscale.FontScaleTable
import geometry.Bounds
import graphics.AndroidGraphicsPath
import graphics.ColorValues
import graphics.GraphicsPath
import graphics.Shapes
import graphics.SolidFill
import handlers.HandlerApi28
import insets.WindowInsetsHelper
import intrinsics.CoroutineStarts
import layouts.Arrangements
import layouts.Paddings
import layouts.Sizes
import layouts.BoxPolicies
import layouts.ColumnPolicies
import layouts.RowPolicies
import material.IconPainter
import material.ProgressIndicators
import material.Texts
import node.NodeOps
import notify.NotificationHelper
import org.json.JSONException
import org.json.JSONObject
import ovh.zoomstop.zoomdash.MainActivity
import ovh.zoomstop.zoomdash.ZoomDashApp
import pooling.ListenerHolder
import runtime.current
import runtime.end
import runtime.keyHash
import runtime.localMap
import runtime.startNode
import runtime.startReplace
import runtime.update
import runtime.Effects
import runtime.PathSpec
import saveable.SaveableHolder
import saveable.SaveableUpdate
import saveable.Savers
import sequence.SequenceIterator
import state.StateSaver
import support.UiSupport
import text.RichText
import text.TextRanges
import textfield.Calls
import textfield.OfferScreenText
import textlayout.LayoutHelpers
import ui.Alignments
import ui.AndroidViews
import ui.Modifiers
import ui.ModifierChain
import ui.ModifierChains
import ui.ModifierRoot
import unit.LinearScale
import unit.ScreenDensity
import vector.CloseCommand
import vector.CubicCommand
import vector.LineCommand
import vector.MoveCommand
import vector.PathCommand
import vector.RelCubicCommand
import vector.RelHorizontalCommand
import vector.RelLineCommand
import vector.RelSmoothCommand
import vector.RelVerticalCommand
import vector.SmoothCommand
import vector.VectorBuilder
import vector.VectorDefaults
import vector.VectorImage
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply typeface loading and the result and error callbacks. All shared state and
 * helpers live in the companion, so they need no instance.
 */
abstract class DashboardHelpers {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(unused: Int)

    abstract fun onError(t: Throwable)

    abstract fun onResult(f: OfferUpdate)

    abstract fun loadTypeface(context: Context, data: Array<FontEntry>): Typeface?

    // Picks the font closest to regular weight, preferring upright styles
    open fun findBestMatch(res: Array<FontEntry>): FontEntry? {
        var bestFont: FontEntry? = null
        var bestScore = Int.MAX_VALUE
        for (f in res) {
            // Distance from weight 400 counts double, and italic adds 1, so italic only breaks
            // ties at equal distance. For example, 400 italic scores 1, 500 upright scores 200,
            // and 400 upright scores 0.
            val score = (abs(f.weight - 400) * 2) + if (f.italic) 1 else 0
            // The null check takes the first entry unconditionally. After that, the strict
            // comparison keeps the earliest font among equal scores.
            if (bestFont == null || bestScore > score) {
                bestFont = f
                bestScore = score
            }
        }
        // An empty array never enters the loop, so the result is null.
        return bestFont
    }

    companion object {
        /**
         * mainScreen builds this on its first pass and stores it here, so every later bottom bar
         * in the process reuses the same image instead of rebuilding the path.
         */
        @JvmField
        var homeIcon: VectorImage? = null

        @JvmField
        var extraIconCache: VectorImage? = null

        @JvmField
        var spareIconCache: VectorImage? = null

        @JvmField
        var otherIconCache: VectorImage? = null

        // Scoring table parsed from prefs, kept once loaded
        @JvmField
        @Volatile
        var cachedScoring: ScoringTable? = null

        /**
         * Returns up to count characters that end exactly at the selection start, clamped at index
         * 0. For example, with the selection starting at 3 and count 5, the range is 0..3.
         */
        @JvmStatic
        fun textBefore(text: OfferScreenText, count: Int): RichText {
            val substring = text.content
            val ds = text.selection
            return substring.subSequence(max(0, TextRanges.start(ds) - count), TextRanges.start(ds))
        }

        /**
         * Shifts right by startIndex and keeps five bits, so the result is always 0..31. For
         * example, 96 shifted by 5 gives 3.
         */
        @JvmStatic
        fun getBitField(index: Int, startIndex: Int): Int {
            return (index shr startIndex) and 31
        }

        // True when neither packed float has an all-ones exponent
        @JvmStatic
        fun isNaNPacked(l: Long): Boolean {
            // XOR turns a 32-bit half into zero exactly when all of its masked bits were set. The
            // subtract, invert and mask expression is nonzero whenever some half is zero, so the
            // function returns true only when no half matched.
            val masked = (l and 0x7f8000007f800000L) xor 0x7f8000007f800000L
            return (masked.inv() and (masked - 4294967297L) and -9223372034707292160L) == 0L
        }

        /**
         * Exact complement of isUnspecified. Both mask off the same bits before comparing, so
         * values that differ only in those bits are judged alike.
         */
        @JvmStatic
        fun isSpecified(l: Long): Boolean {
            return l and 9223372034707292159L != 9205357640488583168L
        }

        /**
         * halfSize tests the unmasked sentinel, so a value can pass this check yet differ from the
         * one halfSize rejects.
         */
        @JvmStatic
        fun isUnspecified(l: Long): Boolean {
            return l and 9223372034707292159L == 9205357640488583168L
        }

        @JvmStatic
        fun sequenceIterator(block: (Any?, Any?) -> Any?): SequenceIterator {
            val iterator = SequenceIterator()
            // The iterator must exist before the step is created, because it is passed to
            // CoroutineStarts.create twice. The created step is stored back on the iterator that
            // is returned.
            iterator.nextStep = CoroutineStarts.create(iterator, iterator, block)
            return iterator
        }

        @JvmStatic
        fun copyWithAlpha(l1: Long, alpha: Float): Long {
            // NaN or any alpha of 1 or more returns the colour untouched instead of scaling it.
            if (alpha.isNaN() || alpha >= 1.0f) {
                return l1
            }
            // Scales the existing alpha rather than replacing it. For example, an alpha of 0.8
            // with a factor of 0.5 becomes 0.4.
            return ColorValues.colorWithAlpha(l1, ColorValues.alphaOf(l1) * alpha)
        }

        // Parsing
        @JvmStatic
        @Throws(JSONException::class)
        fun parseScoring(obj: JSONObject): ScoringTable {
            // getJSONObject throws JSONException when "targets" is absent. computeScore catches
            // that, leaves the cache empty, and tries again on its next call.
            val target = obj.getJSONObject("targets")
            val defaults = ScoringConfig()
            // A missing "config" falls back to the ScoringConfig() defaults as a whole. A present
            // but partial config fills each absent field from the literal defaults below.
            val config = obj.optJSONObject("config")
            val scoringConfig: ScoringConfig
            if (config != null) {
                val weights = config.optJSONObject("weights")
                val bonuses = config.optJSONObject("bonus")
                // fullMarksRatio is floored at 1.05 so that fromDoubleData divides by at least
                // 0.05. mph is floored at 5 so that miles / mph in computeScore never divides by
                // zero or a tiny speed.
                scoringConfig = ScoringConfig(
                    if (weights != null) weights.optDouble("hour", 50.0) else 50.0,
                    if (weights != null) weights.optDouble("mile", 30.0) else 30.0,
                    if (weights != null) weights.optDouble("store", 20.0) else 20.0,
                    if (bonuses != null) bonuses.optDouble("platinum", 3.0) else 3.0,
                    if (bonuses != null) bonuses.optDouble("gold", 2.0) else 2.0,
                    if (bonuses != null) bonuses.optDouble("priority", 0.0) else 0.0,
                    if (bonuses != null) bonuses.optDouble("addon", 4.0) else 4.0,
                    if (bonuses != null) bonuses.optDouble("perExtraStop", -3.0) else -3.0,
                    if (bonuses != null) bonuses.optDouble("perItemOver", -1.0) else -1.0,
                    config.optDouble("itemsFree", 6.0),
                    config.optDouble("onTargetPoints", 70.0),
                    max(1.05, config.optDouble("fullMarksRatio", 1.75)),
                    config.optDouble("storeFastMin", 3.0),
                    config.optDouble("storeSlowMin", 15.5),
                    max(5.0, config.optDouble("mph", 22.0)),
                    config.optDouble("typicalWaitS", 300.0),
                    config.optDouble("unknownWaitS", 420.0),
                    config.optDouble("handoffS", 120.0)
                )
            } else {
                scoringConfig = defaults
            }
            // Stores are optional. Without them the map stays empty, and computeScore treats every
            // store's wait as unknown.
            val stores = obj.optJSONArray("stores")
            val map = HashMap<String, Pair<String, Double>>()
            if (stores != null) {
                val length = stores.length()
                for (i in 0 until length) {
                    val store = stores.getJSONObject(i)
                    // computeScore looks stores up by its normalized store name, so a key matches
                    // only when it is already in that lowercase, single-spaced form.
                    val key = store.getString("key")
                    val name = store.optString("name")
                    // key and waitS are required and throw when missing, which discards the whole
                    // table. name is optional through optString.
                    val waitS = store.getDouble("waitS")
                    // A repeated key overwrites the earlier entry, so the last one in the array
                    // wins.
                    map.put(key, Pair(name, waitS))
                }
            }
            // These fallback targets, 25 per hour and 2 per mile, match the ones computeScore uses
            // when no table is loaded.
            return ScoringTable(
                target.optDouble("perHour", 25.0),
                target.optDouble("perMile", 2.0),
                scoringConfig,
                map
            )
        }

        // Maps a ratio to target onto 0..100 points
        @JvmStatic
        fun fromDoubleData(obj: Double, cfg: ScoringConfig): Double {
            // Zero, negative, NaN and infinite ratios all score 0, so a missing or broken rate
            // never earns points.
            if (obj.isInfinite() || obj.isNaN() || obj <= 0.0) {
                return 0.0
            }
            val d = cfg.onTargetPoints
            // Up to the target, points rise linearly from 0 to onTargetPoints. With the parsed
            // default of 70, a ratio of 0.5 gives 35.
            if (obj <= 1.0) {
                return d * obj
            }
            // Above the target, points rise linearly from onTargetPoints toward 100 at
            // fullMarksRatio and are capped at 100. With defaults 70 and 1.75, a ratio of 1.375
            // gives 0.375 * 30 / 0.75 + 70 = 85, and a ratio of 2.0 gives 110, capped to 100.
            return min(100.0, (obj - 1.0) * (100 - d) / (cfg.fullMarksRatio - 1.0) + d)
        }

        /**
         * Remembers a value across composition and restores it from the saveable registry. It uses
         * two consecutive remembered slots: first the holder, then the update object. Their order
         * must not change.
         */
        @JvmStatic
        fun rememberSaved(
            inputs: Array<Any?>,
            saver: StateSaver?,
            init: () -> Any?,
            composer: Composer,
            changed: Int,
            defaults: Int
        ): Any? {
            var saverToUse = saver
            // Bit 2 of defaults marks the saver as not supplied by the caller, so the automatic
            // saver is used instead.
            if ((defaults and 2) != 0) {
                saverToUse = Savers.AUTO
            }
            val keyHash = composer.keyHash
            // The registry key is the composer's key hash written in base 36, so the same call
            // site restores the same entry.
            val key = keyHash.toString(36)
            val typedSaver = saverToUse as StateSaver
            val registry = composer.current(LocalSaveableStateRegistry) as SaveableStateRegistry?
            var holder = composer.rememberedValue()
            val empty = Composer.Empty
            var value: Any? = null
            if (holder === empty) {
                var saved: Any? = null
                val restored: Any?
                if (registry != null && registry.consumeRestored(key).also { saved = it } != null) {
                    restored = (typedSaver.restore as (Any?) -> Any?)(saved)
                } else {
                    restored = null
                }
                // A restored value that is null is treated as absent, and init() supplies the
                // value instead.
                val initial = if (restored == null) init() else restored
                holder = SaveableHolder(typedSaver, registry, key, initial, inputs)
                composer.updateRememberedValue(holder)
            }
            val saveableHolder = holder as SaveableHolder
            // The remembered value is used only while the current inputs equal the stored ones
            // element by element. Otherwise value stays null and init() runs again below.
            if (Arrays.equals(inputs, saveableHolder.inputs)) {
                value = saveableHolder.value
            }
            // This also runs when the holder's stored value is itself null, so init() can be
            // called on every pass in that case.
            if (value == null) {
                value = init()
            }
            // The update object is rebuilt when any of the holder, saver, registry, key, value or
            // inputs differs from the previous pass.
            val invalid = composer.changedInstance(saveableHolder) or composer.changedInstance(typedSaver) or
                    composer.changedInstance(registry) or composer.changed(key) or
                    composer.changedInstance(value) or composer.changedInstance(inputs)
            // Reads the second slot. On the first pass it is empty, which forces the update object
            // to be created.
            var update = composer.rememberedValue()
            if (invalid || update === empty) {
                update = SaveableUpdate(saveableHolder, typedSaver, registry, key, value, inputs)
                composer.updateRememberedValue(update)
            }
            // The update is registered as a side effect, so it runs after the composition is
            // applied rather than during this call.
            Effects.sideEffect(update as () -> Any?, composer)
            return value
        }

        @JvmStatic
        fun hideSystemBars(window: Window) {
            val i = Build.VERSION.SDK_INT
            // API 35 and API 30 each have their own helper path. Only older releases fall back to
            // systemUiVisibility flags.
            if (i >= 35) {
                WindowInsetsHelper.hideApi35(window)
            } else if (i >= 30) {
                WindowInsetsHelper.hideApi30(window)
            } else {
                // Below API 30, only layout flags are added, so content is laid out as if the bars
                // were hidden. OR-ing keeps any flags that were already set.
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }

        // Replays vector path commands onto an Android path
        @JvmStatic
        fun fillPath(nodes: List<*>, target: GraphicsPath) {
            val graphicsPath = target as AndroidGraphicsPath
            // The fill type is read before rewinding, then written back through setFillType, which
            // takes 1 for even-odd and 0 otherwise.
            val fillType = graphicsPath.path.fillType
            val evenOdd = Path.FillType.EVEN_ODD
            var index = 0
            val fillRule = if (fillType == evenOdd) 1 else 0
            graphicsPath.path.rewind()
            graphicsPath.setFillType(fillRule)
            var previous: PathCommand
            // On the first iteration, previous is the first node itself. An empty list skips the
            // loop, leaving the path empty.
            if (nodes.isEmpty()) {
                previous = CloseCommand.CLOSE
            } else {
                previous = nodes[0] as PathCommand
            }
            val size = nodes.size
            // start* holds the current subpath's starting point, restored on close. control* holds
            // the last second control point, used to reflect smooth curves. current* holds the pen
            // position.
            var startX = 0.0f
            var startY = 0.0f
            var currentX = 0.0f
            var currentY = 0.0f
            var controlX = 0.0f
            var controlY = 0.0f
            while (index < size) {
                val node = nodes[index] as PathCommand
                val androidPath = graphicsPath.path
                // Close returns the pen to the subpath start and sets the control point to the
                // same spot. A following smooth curve therefore reflects nothing.
                if (node is CloseCommand) {
                    androidPath.close()
                    currentX = startX
                    controlX = currentX
                    currentY = startY
                    controlY = currentY
                } else if (node is MoveCommand) {
                    startX = node.x
                    startY = node.y
                    androidPath.moveTo(startX, startY)
                    currentX = startX
                    currentY = startY
                } else if (node is RelLineCommand) {
                    val dx = node.dx
                    val dy = node.dy
                    androidPath.rLineTo(dx, dy)
                    currentX += node.dx
                    currentY += dy
                } else if (node is LineCommand) {
                    val x = node.x
                    currentY = node.y
                    androidPath.lineTo(x, currentY)
                    currentX = node.x
                } else if (node is RelHorizontalCommand) {
                    androidPath.rLineTo(node.dx, 0.0f)
                    currentX += node.dx
                } else if (node is RelVerticalCommand) {
                    androidPath.rLineTo(0.0f, node.dy)
                    currentY += node.dy
                } else if (node is RelCubicCommand) {
                    // The control point is stored in absolute terms (offset plus the current
                    // point), so that either smooth form can reflect it later.
                    androidPath.rCubicTo(node.dx1, node.dy1, node.dx2, node.dy2, node.dx3, node.dy3)
                    controlX = node.dx2 + currentX
                    controlY = node.dy2 + currentY
                    currentX += node.dx3
                    currentY += node.dy3
                } else if (node is CubicCommand) {
                    androidPath.cubicTo(node.x1, node.y1, node.x2, node.y2, node.x3, node.y3)
                    controlX = node.x2
                    controlY = node.y2
                    currentX = node.x3
                    currentY = node.y3
                } else if (node is RelSmoothCommand) {
                    val reflectedX: Float
                    val reflectedY: Float
                    // The reflected first control point is the offset from the current point away
                    // from the last control point. For example, with current (10,10) and control
                    // (8,6), the offset is (2,4). After a non-curve, the offset is zero, which
                    // means the current point itself.
                    if (previous.isCurve) {
                        reflectedX = currentX - controlX
                        reflectedY = currentY - controlY
                    } else {
                        reflectedX = 0.0f
                        reflectedY = 0.0f
                    }
                    androidPath.rCubicTo(reflectedX, reflectedY, node.dx1, node.dy1, node.dx2, node.dy2)
                    controlX = node.dx1 + currentX
                    controlY = node.dy1 + currentY
                    currentX += node.dx2
                    currentY += node.dy2
                } else if (node is SmoothCommand) {
                    // The absolute reflection is 2 * current - control. For example, current
                    // (10,10) and control (8,6) give (12,14). current* is overwritten here
                    // temporarily and reset to the curve's end just below.
                    if (previous.isCurve) {
                        val two = 2f
                        currentX = currentX * two - controlX
                        currentY = two * currentY - controlY
                    }
                    androidPath.cubicTo(currentX, currentY, node.x1, node.y1, node.x2, node.y2)
                    controlX = node.x1
                    controlY = node.y1
                    currentX = node.x2
                    currentY = node.y2
                }
                // Command types not matched above add nothing to the path and leave every tracked
                // point unchanged, but they still become previous.
                index++
                previous = node
            }
        }

        // Converts a packed int pair into a packed float pair
        @JvmStatic
        fun packIntPair(l: Long): Long {
            // The high 32 bits and the low 32 bits are each read as signed ints and converted to
            // floats. For example, (3 shl 32) or 4 becomes the pair (3.0, 4.0), and a low half of
            // all ones becomes -1.0.
            return packFloatPairBits((l shr 32).toInt().toFloat(), (l and 4294967295L).toInt().toFloat())
        }

        @JvmStatic
        fun createDensity(context: Context): ScreenDensity {
            val fontScale = context.resources.configuration.fontScale
            // Density comes from display metrics. Font scaling uses the table's converter when one
            // exists for this scale and a linear one otherwise.
            return ScreenDensity(
                context.resources.displayMetrics.density,
                fontScale,
                FontScaleTable.lookup(fontScale) ?: LinearScale(fontScale)
            )
        }

        @JvmStatic
        fun packFloat(v1: Float, v2: Float): Long {
            val i1 = java.lang.Float.floatToRawIntBits(v1)
            val i2 = java.lang.Float.floatToRawIntBits(v2)
            // The first float goes into the high half. The second is masked to 32 bits, so a
            // negative bit pattern such as -1.0f cannot sign-extend over the high half.
            return 4294967295L and i2.toLong() or ((i1.toLong() shl 32))
        }

        @JvmStatic
        fun packIntPairRaw(index: Int, startIndex: Int): Long {
            // Masking startIndex keeps a negative value, such as -1, inside the low 32 bits
            // instead of filling the high half with ones.
            return (startIndex.toLong() and 4294967295L) or (index.toLong() shl 32)
        }

        // Bottom bar entry: icon above label
        @JvmStatic
        fun navItem(
            label: String,
            icon: VectorImage,
            selected: Boolean,
            onClick: () -> Unit,
            composer: Composer,
            changed: Int
        ) {
            // The restart group key must stay unique to this function, because the composer
            // matches groups by key and position.
            composer.startRestartGroup(-237381934)
            var dirty: Int
            // Each parameter has a three-bit slot in changed: label 0x6, icon 0x30, selected 0x180
            // and onClick 0xc00. A slot the caller left at zero is filled by comparing with the
            // last argument, 4 for changed or 2 for unchanged, shifted into place. A slot the
            // caller filled is kept as is.
            if ((changed and 6) == 0) {
                dirty = (if (composer.changed(label)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(icon)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changed(selected)) 256 else 128)
            }
            val flags = if ((changed and 0xc00) == 0) dirty or (if (composer.changedInstance(onClick)) 2048 else 1024) else dirty
            // 1170 is the pattern where every slot reads as unchanged and the lowest bit is clear.
            // Only then, and only when the composer allows skipping, is the previous output
            // reused.
            if ((flags and 0x493) == 1170 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val modifier = Paddings.padding(
                    Modifiers.clickable(ModifierRoot.EMPTY, onClick), 28, 4
                )
                val alignment = Alignments.CENTER_HORIZONTALLY
                val policy = ColumnPolicies.column(Arrangements.TOP, alignment, composer, 48)
                val keyHash = composer.keyHash
                val locals = composer.localMap()
                val materialized = ModifierChains.materialize(composer, modifier)
                val factory = NodeOps.factory
                composer.startNode()
                // A new node is created on the first insertion. On later passes the existing node
                // is reused, and only the properties set below are refreshed.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Effects.set(composer, policy, NodeOps.setPolicy)
                Effects.set(composer, locals, NodeOps.setLocals)
                val setKeyHash = NodeOps.setKeyHash
                // The key hash is written only on insertion or when the remembered one differs,
                // which avoids rewriting the node on every pass.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    Calls.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                Effects.set(composer, materialized, NodeOps.setModifier)
                val iconTint: Long
                if (selected) {
                    // Each branch opens a group with its own key, so toggling selected replaces
                    // the group instead of reusing the other branch's slots.
                    composer.startReplace(1659237022)
                    iconTint = Palette.primary(composer)
                } else {
                    composer.startReplace(1659237469)
                    iconTint = Palette.secondary(composer)
                }
                composer.end(false)
                // The shifts move the icon's change slot into the callee's first slot and the
                // label's into its second, matching the argument order icon, label.
                IconPainter.icon(icon, label, null, iconTint, composer, ((flags shr 3) and 0xe) or ((flags shl 3) and 0x70), 4)
                val textColor: Long
                if (selected) {
                    composer.startReplace(1659238908)
                    textColor = Palette.primaryText(composer)
                } else {
                    composer.startReplace(1659239293)
                    textColor = Palette.secondary(composer)
                }
                composer.end(false)
                // flags and 0xe passes the label's change slot straight through, because label is
                // the first text argument. The weight switches to emphasis for the selected entry.
                Texts.text(
                    label, null, textColor, UiSupport.sp(12), null,
                    if (selected) FontWeights.EMPHASIS else FontWeights.REGULAR,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                    (flags and 0xe) or 0xc00, 0, 131026
                )
                // Closes the node opened by startNode. Every startNode here needs a matching
                // end(true).
                composer.end(true)
            }
            // When a restart scope comes back, it receives a ValueSetterContent carrying this call's
            // arguments and original changed flags.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.update = ValueSetterContent(label, icon, selected, onClick, changed, 1)
            }
        }

        /**
         * Same layout as packFloat: x in the high 32 bits and y masked into the low 32 bits.
         */
        @JvmStatic
        fun packFloatPair(x: Float, y: Float): Long {
            val l1 = java.lang.Float.floatToRawIntBits(x).toLong()
            val l2 = java.lang.Float.floatToRawIntBits(y).toLong()
            return (l1 shl 32) or (l2 and 4294967295L)
        }

        // Main screen: content area above a two-tab bottom bar
        @JvmStatic
        fun mainScreen(activity: MainActivity, onUnpaired: () -> Unit, composer: Composer, changed: Int) {
            // The changed slots are activity 0x6 and onUnpaired 0x30. Skipping requires both to
            // read as unchanged and the lowest bit to be clear, which is the value 18 below.
            composer.startRestartGroup(-1149263142)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composer.changedInstance(activity)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onUnpaired)) 32 else 16)
            }
            if ((dirty and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                composer.startReplace(1612069144)
                // Selected tab state, remembered once with structural equality: 0 shows the
                // dashboard and 1 shows the phone screen. Both click actions capture this same
                // object.
                var tabState = composer.rememberedValue()
                val empty = Composer.Empty
                val policy = structuralEqualityPolicy<Any?>()
                if (tabState === empty) {
                    tabState = mutableStateOf<Any?>(0, policy)
                    composer.updateRememberedValue(tabState)
                }
                val selectedTab = tabState as MutableState<Any?>
                composer.end(false)
                composer.startReplace(1612070840)
                // A counter handed to dashboardWebView as its reload key. A new value there
                // relaunches its reload effect.
                var reloadState = composer.rememberedValue()
                if (reloadState === empty) {
                    reloadState = mutableStateOf<Any?>(0, policy)
                    composer.updateRememberedValue(reloadState)
                }
                val reloadCount: State<Any?> = reloadState as MutableState<Any?>
                composer.end(false)
                val fill: FillElement = Sizes.FILL_MAX_SIZE
                val columnPolicy = ColumnPolicies.column(Arrangements.TOP, Alignments.START, composer, 0)
                val keyHash = composer.keyHash
                val locals = composer.localMap()
                val materialized = ModifierChains.materialize(composer, fill)
                val factory = NodeOps.factory
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setPolicy = NodeOps.setPolicy
                Effects.set(composer, columnPolicy, setPolicy)
                val setLocals = NodeOps.setLocals
                Effects.set(composer, locals, setLocals)
                val setKeyHash = NodeOps.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    Calls.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = NodeOps.setModifier
                Effects.set(composer, materialized, setModifier)
                // Weight 1 with fill lets the content box take all the height the bottom bar
                // leaves free.
                val weighted: ModifierChain = LayoutWeightElement(UiSupport.atMost(1.0f, Float.MAX_VALUE), true)
                val fillSize: FillElement = Sizes.FILL_MAX_WIDTH
                val contentModifier = weighted.then(fillSize)
                val boxPolicy = BoxPolicies.box(Alignments.TOP_START, false)
                val contentKeyHash = composer.keyHash
                val contentLocals = composer.localMap()
                val contentMaterialized = ModifierChains.materialize(composer, contentModifier)
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Effects.set(composer, boxPolicy, setPolicy)
                Effects.set(composer, contentLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != contentKeyHash) {
                    Calls.setKeyHash(contentKeyHash, composer, contentKeyHash, setKeyHash)
                }
                Effects.set(composer, contentMaterialized, setModifier)
                // Reading the tab's value here subscribes this composable, so a tab change
                // recomposes it and swaps the replace group below.
                if ((selectedTab.value as Number).toInt() == 0) {
                    composer.startReplace(1957249328)
                    // dirty and 0xe forwards only the activity slot, the callee's first parameter.
                    dashboardWebView(activity, (reloadCount.value as Number).toInt(), composer, dirty and 0xe)
                } else {
                    composer.startReplace(1957250291)
                    // dirty and 0x7e forwards both the activity and onUnpaired slots, in the same
                    // positions the callee uses.
                    Shared.phoneScreen(activity, onUnpaired, composer, dirty and 0x7e)
                }
                composer.end(false)
                composer.end(true)
                val scheme = Palette.scheme
                // The bar takes the full-width fill modifier with the theme's surface colour
                // behind it.
                val barModifier = Paddings.padding(
                    Modifiers.background(
                        fillSize,
                        (composer.current(ThemeLocals.COLORS) as ThemeColors).surface,
                        Shapes.RECTANGLE
                    ), 0, 6
                )
                val rowPolicy = RowPolicies.row(Arrangements.SPREAD, Alignments.CENTER_VERTICALLY, composer, 6)
                val barKeyHash = composer.keyHash
                val barLocals = composer.localMap()
                val barMaterialized = ModifierChains.materialize(composer, barModifier)
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Effects.set(composer, rowPolicy, setPolicy)
                Effects.set(composer, barLocals, setLocals)
                if (composer.inserting || composer.rememberedValue() != barKeyHash) {
                    Calls.setKeyHash(barKeyHash, composer, barKeyHash, setKeyHash)
                }
                Effects.set(composer, barMaterialized, setModifier)
                // The home icon is built once and cached in the companion. Later passes and other
                // screens reuse it without rebuilding the path.
                var home = homeIcon
                if (home == null) {
                    val builder = VectorBuilder("Filled.Home")
                    val defaultFillType = VectorDefaults.FILL_TYPE
                    val solidFill = SolidFill(ColorValues.BLACK)
                    val pathSpec = PathSpec(1)
                    pathSpec.moveTo(10.0f, 20.0f)
                    pathSpec.verticalLineToRelative(-6.0f)
                    pathSpec.horizontalLineToRelative(4.0f)
                    pathSpec.verticalLineToRelative(6.0f)
                    pathSpec.horizontalLineToRelative(5.0f)
                    pathSpec.verticalLineToRelative(-8.0f)
                    pathSpec.horizontalLineToRelative(3.0f)
                    pathSpec.lineTo(12.0f, 3.0f)
                    pathSpec.lineTo(2.0f, 12.0f)
                    pathSpec.horizontalLineToRelative(3.0f)
                    pathSpec.verticalLineToRelative(8.0f)
                    pathSpec.close()
                    VectorBuilder.addPath(builder, pathSpec.nodes, solidFill)
                    home = builder.build()
                    homeIcon = home
                }
                // The same tab value drives both highlights, so exactly one of the two entries is
                // shown as selected.
                val dashboardSelected = (selectedTab.value as Number).toInt() == 0
                composer.startReplace(1957258883)
                // The click action is remembered without keys and reused as long as this slot
                // survives. It stays valid because the state objects it holds are remembered too.
                var dashboardClick = composer.rememberedValue()
                if (dashboardClick === empty) {
                    dashboardClick = UiAction(selectedTab, 3, reloadCount)
                    composer.updateRememberedValue(dashboardClick)
                }
                val onDashboard = dashboardClick as () -> Unit
                composer.end(false)
                // 3078 fills the label and onClick slots, so navItem skips its own comparisons for
                // those two and checks only the icon and selected.
                navItem("Dashboard", home, dashboardSelected, onDashboard, composer, 3078)
                val phone = Shared.phoneIcon()
                val phoneSelected = (selectedTab.value as Number).toInt() == 1
                composer.startReplace(1957262243)
                var phoneClick = composer.rememberedValue()
                if (phoneClick === empty) {
                    phoneClick = ResetFlagAction(selectedTab, 1)
                    composer.updateRememberedValue(phoneClick)
                }
                val onPhone = phoneClick as () -> Unit
                composer.end(false)
                navItem("Phone", phone, phoneSelected, onPhone, composer, 3078)
                // The two ends close the bar row node and then the outer column node, in the
                // reverse order of opening.
                composer.end(true)
                composer.end(true)
            }
            // A returned scope gets a ScreenRestart holding this call's arguments and original
            // changed flags.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.update = ScreenRestart(activity, onUnpaired, changed, 2)
            }
        }

        /**
         * Identical packing to packFloatPair: f1's raw bits go high and f2's low.
         */
        @JvmStatic
        fun packFloatPairBits(f1: Float, f2: Float): Long {
            val i1 = java.lang.Float.floatToRawIntBits(f1)
            return (4294967295L and java.lang.Float.floatToRawIntBits(f2).toLong()) or (i1.toLong() shl 32)
        }

        // Dashboard web page with session cookie, theme sync and back handling
        @JvmStatic
        fun dashboardWebView(activity: MainActivity, reloadKey: Int, composer: Composer, changed: Int) {
            // The changed slots are activity 0x6 and reloadKey 0x30. A reload key compared as
            // different sets 32, which later forces the reload effect to be rebuilt.
            composer.startRestartGroup(-887010238)
            val activityDirty: Int
            if ((changed and 6) == 0) {
                activityDirty = (if (composer.changedInstance(activity)) 4 else 2) or changed
            } else {
                activityDirty = changed
            }
            val dirty = if ((changed and 0x30) == 0) activityDirty or (if (composer.changed(reloadKey)) 32 else 16) else activityDirty
            if ((dirty and 0x13) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val app = ZoomDashApp.instance
                val session = app.prefs()
                val context = composer.current(AndroidCompositionLocals_androidKt.LocalContext) as Context
                // Trailing slashes are removed so that the page address is built with a single
                // slash. For example, a base ending in "/" still yields ".../dashboard".
                val baseUrl = session.getServerUrl().trimEnd('/')
                // The parsed host goes to the web client. It is null when baseUrl has no host
                // part.
                val host = Uri.parse(baseUrl).host
                composer.startReplace(529210474)
                // The loading flag starts true so the spinner shows before the first page
                // finishes. The client and the back action receive the state objects, not their
                // values.
                var loadingState = composer.rememberedValue()
                val empty = Composer.Empty
                val policy = structuralEqualityPolicy<Any?>()
                if (loadingState === empty) {
                    loadingState = mutableStateOf<Any?>(true, policy)
                    composer.updateRememberedValue(loadingState)
                }
                val loading = loadingState as MutableState<Any?>
                composer.end(false)
                composer.startReplace(529212235)
                var backState = composer.rememberedValue()
                if (backState === empty) {
                    backState = mutableStateOf<Any?>(false, policy)
                    composer.updateRememberedValue(backState)
                }
                val canGoBack = backState as MutableState<Any?>
                composer.end(false)
                composer.startReplace(529215171)
                var created = composer.rememberedValue()
                // The WebView is created once and kept in this slot. Recompositions reuse it with
                // its page and history until this group leaves the composition.
                if (created === empty) {
                    val view = WebView(context)
                    // JavaScript and DOM storage must be on for applyTheme's script and its
                    // localStorage call to work.
                    view.settings.javaScriptEnabled = true
                    view.settings.domStorageEnabled = true
                    // The existing user agent is kept and an app marker is appended, so the page
                    // can tell it is running inside the app.
                    view.settings.userAgentString = view.settings.userAgentString + " ZoomDashApp"
                    view.webViewClient = DashWebViewClient(host, context, loading, activity, canGoBack)
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    // The cookie is set only when the session has a device token. Without one, the
                    // page loads without that cookie.
                    val deviceToken = session.getApiKey()
                    if (deviceToken != null) {
                        cookieManager.setCookie(baseUrl, "zd_device=$deviceToken; Path=/; Secure; HttpOnly; SameSite=Lax")
                    }
                    // Flushing before loadUrl persists the cookie store ahead of the first
                    // request.
                    cookieManager.flush()
                    view.loadUrl("$baseUrl/dashboard")
                    composer.updateRememberedValue(view)
                    created = view
                }
                val webView = created as WebView
                composer.end(false)
                val reloadKeyBoxed: Int = reloadKey
                composer.startReplace(529259693)
                // The reload effect is rebuilt when the reload key's slot reads as changed,
                // meaning 32 under the 0x70 mask, or when a different WebView instance is in use.
                val reloadChanged = ((dirty and 0x70) == 32) or composer.changedInstance(webView)
                var reloadEffect = composer.rememberedValue()
                if (reloadChanged || reloadEffect === empty) {
                    reloadEffect = ReloadEffect(reloadKey, webView, null)
                    composer.updateRememberedValue(reloadEffect)
                }
                val reloadBlock = reloadEffect as (Any?, Any?) -> Any?
                composer.end(false)
                // Keyed on the reload key, so each new value cancels the running block and
                // launches it again. The first composition also launches it once.
                Effects.launched(composer, reloadKeyBoxed, reloadBlock)
                val themeState = activity.themeMode
                val theme = themeState.value as String
                composer.startReplace(529261699)
                // changed(themeState) compares the state object itself. The launch below is keyed
                // on the theme string, so a new theme value relaunches the block.
                val themeChanged = composer.changedInstance(webView) or composer.changed(themeState)
                var themeEffect = composer.rememberedValue()
                if (themeChanged || themeEffect === empty) {
                    themeEffect = ThemeEffect(webView, themeState, null)
                    composer.updateRememberedValue(themeEffect)
                }
                val themeBlock = themeEffect as (Any?, Any?) -> Any?
                composer.end(false)
                Effects.launched(composer, theme, themeBlock)
                val backEnabled = canGoBack.value as Boolean
                composer.startReplace(529263766)
                val backViewChanged = composer.changedInstance(webView)
                var backAction = composer.rememberedValue()
                // The back action is rebuilt only for a new WebView. It receives the canGoBack
                // state so it can read and update the current value.
                if (backViewChanged || backAction === empty) {
                    backAction = UiAction(webView, canGoBack, 4)
                    composer.updateRememberedValue(backAction)
                }
                val onBack = backAction as () -> Unit
                composer.end(false)
                // System back is intercepted only while canGoBack is true. Otherwise it falls
                // through to the default behaviour.
                UiSupport.backHandler(backEnabled, onBack, composer, 0)
                val fill: FillElement = Sizes.FILL_MAX_SIZE
                val boxPolicy = BoxPolicies.box(Alignments.TOP_START, false)
                val keyHash = composer.keyHash
                val locals = composer.localMap()
                val materialized = ModifierChains.materialize(composer, fill)
                val factory = NodeOps.factory
                composer.startNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Effects.set(composer, boxPolicy, NodeOps.setPolicy)
                Effects.set(composer, locals, NodeOps.setLocals)
                val setKeyHash = NodeOps.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    Calls.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                Effects.set(composer, materialized, NodeOps.setModifier)
                composer.startReplace(582719151)
                val factoryViewChanged = composer.changedInstance(webView)
                var viewFactory = composer.rememberedValue()
                if (factoryViewChanged || viewFactory === empty) {
                    viewFactory = ViewFactory(1, webView)
                    composer.updateRememberedValue(viewFactory)
                }
                val createView = viewFactory as (Any?) -> Any?
                composer.end(false)
                // The remembered factory hands back the existing WebView instead of creating one,
                // so the view embedded here is always the remembered instance.
                AndroidViews.view(createView, fill, null, composer, 48)
                composer.startReplace(582720910)
                // The spinner is drawn after the WebView inside the same box, so it sits on top of
                // the page while loading is true.
                if (loading.value as Boolean) {
                    ProgressIndicators.circular(
                        Sizes.FILL_MAX_WIDTH,
                        Palette.primary(composer),
                        Palette.trackColor(composer),
                        0,
                        0.0f,
                        composer,
                        6
                    )
                }
                composer.end(false)
                // Closes the box node opened by startNode above.
                composer.end(true)
            }
            // A returned scope gets a WebViewRestart with this call's arguments.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.update = WebViewRestart(activity, reloadKey, changed)
            }
        }

        // Applies "light"/"dark" to the page, anything else clears the override
        @JvmStatic
        fun applyTheme(view: WebView, theme: String?) {
            // Only the literals "light" and "dark" are ever joined into the script, so the theme
            // text cannot reach the page in any other form. Null or any other value removes the
            // stored key and the dataset override. The try/catch keeps storage errors inside the
            // page.
            view.evaluateJavascript(
                if (theme != "light" && theme != "dark")
                    "try{localStorage.removeItem('zd-theme');delete document.documentElement.dataset.theme}catch(e){}"
                else
                    "try{localStorage.setItem('zd-theme','" + theme + "');document.documentElement.dataset.theme='" + theme +
                            "'}catch(e){}",
                null
            )
        }

        /**
         * Valid indices are 0..size-1. For example, index 5 with size 5 throws.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Unlike checkElementIndex, index equal to size is allowed, which is the insertion
         * position at the end.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Bounds are tested first. For example, (5, 3, 2) throws IndexOutOfBoundsException because
         * 3 exceeds 2, while (5, 3, 10) reaches the order check and throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String?): Int {
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            // Before API 33 the notification permission is implied by the notification setting
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                // Returns 0 when notifications are enabled and -1 when they are not, the same
                // granted and denied values checkPermission uses.
                return if (NotificationHelper(context).manager.areNotificationsEnabled()) 0 else -1
            }
            // Checks against this process's own pid and uid, so the answer is for the app itself.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
        }

        /**
         * All four edges count as inside. For example, with left 0 and right 10, x = 10 is
         * contained.
         */
        @JvmStatic
        fun containsPoint(bounds: Bounds, x: Float, y: Float): Boolean {
            val left = bounds.left
            return x <= bounds.right && left <= x && y <= bounds.bottom && bounds.top <= y
        }

        @JvmStatic
        fun createAsyncHandler(looper: Looper): Handler {
            // From API 28 a public factory exists. Earlier releases need the hidden three-argument
            // constructor reached by reflection.
            if (Build.VERSION.SDK_INT >= 28) {
                return HandlerApi28.createAsync(looper)
            }
            try {
                // The argument types must match the constructor exactly. The true passed for the
                // boolean requests an async handler.
                val types = arrayOf<Class<*>>(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
                return Handler::class.java.getDeclaredConstructor(*types).newInstance(looper, null, true) as Handler
            } catch (e: InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                throw RuntimeException(cause)
            } catch (e: ReflectiveOperationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            }
        }

        @JvmStatic
        fun isSameValue(i1: Int, i2: Int): Boolean {
            return i1 == i2
        }

        // Scores an offer against the configured targets
        @JvmStatic
        fun computeScore(app: ZoomDashApp, offer: OfferScreen, addon: Boolean): Pair<ScoreResult, String?>? {
            // The field is read once into a local, so one call works with a single consistent
            // table even if another thread fills the cache.
            var scoring = cachedScoring
            if (scoring == null) {
                // A missing key leaves scoring null, and the built-in targets and default config
                // below are used.
                val raw = (app.prefs().sharedPrefs as SharedPreferences).getString("scoringJson", null)
                if (raw != null) {
                    // A parse failure leaves the cache empty, so every later call reads and parses
                    // the preference again until it succeeds.
                    scoring = runCatching { parseScoring(JSONObject(raw)) }.getOrNull()
                    if (scoring != null) {
                        cachedScoring = scoring
                    }
                }
            }
            val storeName = offer.store
            var storeKey: String?
            if (storeName != null) {
                // Normalization lowercases, replaces "#" plus digits with a space, turns & into "
                // and ", drops straight and curly apostrophes, and collapses other runs into
                // single spaces. For example, "Joe's Pizza & Grill #42" becomes "joes pizza and
                // grill".
                val lower = storeName.lowercase(Locale.ROOT)
                val numberPattern = Pattern.compile("#\\s*\\d+")
                val withoutNumbers = numberPattern.matcher(lower).replaceAll(" ")
                val withAnd = withoutNumbers.replace("&", " and ")
                val apostrophePattern = Pattern.compile("['\u2019]")
                val withoutApostrophes = apostrophePattern.matcher(withAnd).replaceAll("")
                val separatorPattern = Pattern.compile("[^a-z0-9]+")
                val spaced = separatorPattern.matcher(withoutApostrophes).replaceAll(" ")
                // A name made entirely of separators trims to empty and is treated as no store.
                storeKey = spaced.trim()
                if (storeKey.length == 0) {
                    storeKey = null
                }
            } else {
                storeKey = null
            }
            val storeInfo: Pair<String, Double>?
            if (storeKey != null && scoring != null) {
                // An unmatched key gives null, and the wait is then treated as unknown.
                storeInfo = scoring.stores[storeKey]
            } else {
                storeInfo = null
            }
            val payBase = offer.payout
            val miles = offer.miles
            val minutes = offer.minutes
            val stops = offer.stops
            val items = offer.items
            val tier = offer.tier
            val storeWait: Double?
            if (storeInfo != null) {
                storeWait = storeInfo.second
            } else {
                storeWait = null
            }
            // These fallbacks equal parseScoring's target defaults, so a missing table and a table
            // without targets score alike.
            val perHour = if (scoring != null) scoring.perHour else 25.0
            val perMile = if (scoring != null) scoring.perMile else 2.0
            val cfg: ScoringConfig
            if (scoring != null) {
                cfg = scoring.config
            } else {
                cfg = ScoringConfig()
            }
            val result: ScoreResult?
            if (payBase != null && !(payBase <= 0.0)) {
                // A missing stop count counts as 1, and values below 1 are raised to 1, so the
                // extra-stop bonus is never positive from a count below one.
                val stopCount = max(1, stops ?: 1)
                // A wait of zero or less counts as unknown, so the configured unknown wait is used
                // instead.
                val knownWait = storeWait != null && storeWait > 0.0
                val waitS: Double
                if (knownWait) {
                    waitS = storeWait!!
                } else {
                    waitS = cfg.unknownWaitS
                }
                val totalMinutes: Double?
                if (minutes != null && minutes > 0.0) {
                    // With an offered duration, only the wait beyond the typical wait is added.
                    // For example, 30 minutes with a 600 s wait and a 300 s typical wait gives 35.
                    totalMinutes = max(0.0, waitS - cfg.typicalWaitS) / 60 + minutes
                } else if (miles != null && miles > 0.0) {
                    val driveHours = miles / cfg.mph
                    val sixty = 60.0
                    // Without minutes, the time is estimated from handoffs, wait and driving. For
                    // example, 11 miles at 22 mph is 30 minutes, plus 7 for a 420 s wait and 2 for
                    // one 120 s handoff, for 39 minutes.
                    totalMinutes = stopCount * cfg.handoffS / sixty + (waitS / sixty + driveHours * sixty)
                } else {
                    totalMinutes = null
                }
                val perHourRate: Double?
                if (totalMinutes != null) {
                    // Converts minutes to hours. For example, 13 over 39 minutes is 13 / 0.65,
                    // which is 20 per hour.
                    perHourRate = payBase / (totalMinutes / 60)
                } else {
                    perHourRate = null
                }
                val perMileRate: Double?
                if (miles != null && miles > 0.0) {
                    perMileRate = payBase / miles
                } else {
                    perMileRate = null
                }
                // A missing rate scores a neutral 50 rather than 0. For example, a rate of 20
                // against a target of 25 is a ratio of 0.8, which scores 56.
                val hourScore = if (perHourRate != null) fromDoubleData(perHourRate / perHour, cfg) else 50.0
                val mileScore = if (perMileRate != null) fromDoubleData(perMileRate / perMile, cfg) else 50.0
                val slow = cfg.storeSlowMin
                // The store score is 100 at or below the fast minutes, 0 at or above the slow
                // minutes, and linear in between. For example, with 3 and 15.5, a 7-minute wait
                // gives (15.5 - 7) * 100 / 12.5 = 68.
                val storeScore = max(0.0, min(100.0, (slow - waitS / 60) * 100 / (slow - cfg.storeFastMin)))
                // Negative weights are clamped to 0, so they drop their component instead of
                // subtracting it.
                val wHour = max(0.0, cfg.wHour)
                val wMile = max(0.0, cfg.wMile)
                val wStore = max(0.0, cfg.wStore)
                val weightSum = wHour + wMile + wStore
                val base: Double
                // The result is a weighted average, so it stays within the component range. For
                // example, with weights 50/30/20, scores 56, 41.4 and 68 give 54.02. All-zero
                // weights give a neutral 50.
                if (weightSum > 0.0) {
                    base = (wStore * storeScore + (wMile * mileScore + hourScore * wHour)) / weightSum
                } else {
                    base = 50.0
                }
                val tierKey = tier?.lowercase(Locale.ROOT)
                var bonus = 0.0
                // The tier match ignores case. An unknown or null tier adds no bonus.
                when (tierKey) {
                    "platinum" -> bonus += cfg.bPlatinum
                    "gold" -> bonus += cfg.bGold
                    "priority" -> bonus += cfg.bPriority
                }
                if (addon) {
                    bonus += cfg.bAddon
                }
                // Each stop beyond the first adds bPerExtraStop, which is -3 by parsed default. A
                // single stop adds nothing.
                bonus += (stopCount - 1) * cfg.bPerExtraStop
                if (items != null) {
                    val itemCount = items.toDouble()
                    val free = cfg.itemsFree
                    // Only items above the free count are penalized. For example, 9 items with 6
                    // free gives 3 * bPerItemOver, which is -3 by parsed default.
                    if (itemCount > free) {
                        bonus += (items - free) * cfg.bPerItemOver
                    }
                }
                val ten = 10.0
                // The overall score is clamped to 1..100, so even a very poor offer shows at least
                // 1. The scale by ten and divide by 10.0 around Shared.round keep one decimal
                // place for base and bonus.
                result = ScoreResult(
                    max(1, min(100, Shared.round(base + bonus))),
                    perHourRate,
                    perMileRate,
                    totalMinutes,
                    waitS,
                    knownWait,
                    Shared.round(hourScore),
                    Shared.round(mileScore),
                    Shared.round(storeScore),
                    Shared.round(base * ten) / 10.0,
                    Shared.round(bonus * ten) / 10.0
                )
            } else {
                result = null
            }
            if (result == null) {
                return null
            }
            // The table's store name is preferred. Without a match, the offer's own store text is
            // shown.
            val storeLabel = storeInfo?.first ?: offer.store
            return Pair(result, storeLabel)
        }

        /**
         * Builds the error text for a value the registry cannot store, naming the value through
         * its string form.
         */
        @JvmStatic
        fun unsaveableMessage(value: Any?): String {
            return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
        }

        @JvmStatic
        fun halfSize(l: Long): Long {
            // Only this exact value is rejected. Every other value is split into two floats, each
            // halved and repacked, so (100, 40) becomes (50, 20).
            if (l == 9205357640488583168L) {
                throw IllegalStateException("Size is unspecified")
            }
            return packFloatPair(
                java.lang.Float.intBitsToFloat((l shr 32).toInt()) / 2.0f,
                java.lang.Float.intBitsToFloat((l and 4294967295L).toInt()) / 2.0f
            )
        }

        @JvmStatic
        fun getEllipsisLeftOffset(layout: Layout, line: Int, paint: Paint): Float {
            val lineLeft = layout.getLineLeft(line)
            val layoutDefaults = LayoutHelpers.DEFAULT
            // Applies only to left-to-right paragraphs whose line is ellipsized and starts left of
            // the layout's edge. Any other case returns 0.
            if (layout.getEllipsisCount(line) > 0 && layout.getParagraphDirection(line) == 1 && lineLeft < 0f) {
                val lineStart = layout.getLineStart(line)
                // The ellipsis position is measured from the line's left, and the ellipsis glyph's
                // width is then added to find its right end.
                val ellipsisLeft = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft
                val ellipsisRight = paint.measureText("\u2026") + ellipsisLeft
                val paragraphAlignment = layout.getParagraphAlignment(line)
                val lineShift = abs(lineLeft)
                // For example, with width 100, line left -20 and the ellipsis starting at x = 60,
                // the right end is 90 after a 10-wide glyph. The result is 30, or 25 when
                // centered, because centering takes half the leftover.
                return if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                    (layout.width - ellipsisRight) / 2f + lineShift
                } else {
                    (layout.width - ellipsisRight) + lineShift
                }
            }
            return 0f
        }

        @JvmStatic
        fun getEllipsisRightOffset(layout: Layout, line: Int, paint: Paint): Float {
            val layoutDefaults = LayoutHelpers.DEFAULT
            if (layout.getEllipsisCount(line) > 0) {
                val paragraphDirection = layout.getParagraphDirection(line)
                // This is the right-to-left mirror: it applies only when the line is ellipsized
                // and extends past the layout's right edge.
                if (paragraphDirection == -1 && layout.width < layout.getLineRight(line)) {
                    val lineStart = layout.getLineStart(line)
                    val primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
                    val ellipsisLeft = layout.getLineRight(line) - primaryHorizontal
                    val ellipsisRight = paint.measureText("\u2026") + ellipsisLeft
                    val paragraphAlignment = layout.getParagraphAlignment(line)
                    val lineOffset = layout.width - layout.getLineRight(line)
                    // For example, with width 100, line right 120 and the ellipsis at 40, the
                    // distance is 80 plus a 10-wide glyph, giving 90. The offset is -20 - 10 =
                    // -30, or -25 when centered.
                    return if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                        lineOffset - (layout.width - ellipsisRight) / 2f
                    } else {
                        lineOffset - (layout.width - ellipsisRight)
                    }
                }
            }
            return 0f
        }

        @JvmStatic
        fun getOrCreateTag(view: View): ListenerHolder {
            // One ListenerHolder is kept per view under a fixed tag key. The first call creates
            // it, and later calls return the same instance.
            var tag = view.getTag(2131034174) as ListenerHolder?
            if (tag == null) {
                tag = ListenerHolder()
                view.setTag(2131034174, tag)
            }
            return tag
        }

        @JvmStatic
        fun selectedText(text: OfferScreenText): RichText {
            val substring = text.content
            val ds = text.selection
            // Returns exactly the selected range. A collapsed selection yields an empty sequence.
            return substring.subSequence(TextRanges.start(ds), TextRanges.end(ds))
        }

        @JvmStatic
        fun textAfter(text: OfferScreenText, count: Int): RichText {
            val substring = text.content
            val ds = text.selection
            // Returns up to count characters after the selection end, clamped to the text length.
            // For example, with length 10, end 8 and count 5, the range is 8..10.
            return substring.subSequence(TextRanges.end(ds), min(TextRanges.end(ds) + count, text.content.text.length))
        }
    }
}
