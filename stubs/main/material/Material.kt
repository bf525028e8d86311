/*
 * Stand-in for the Compose Material toolkit's composables (Text, Icon, progress indicator, Button,
 * TextField, Switch) and its typography local. Each emits a stand-in node carrying its text,
 * icon, value or action; nothing is measured or drawn.
 */
package material

import androidx.compose.runtime.Composer
import androidx.compose.runtime.staticCompositionLocalOf
import core.FontWeight
import core.FontWeights
import layouts.RowScope
import layouts.RowScopeInstance
import node.NodeOps
import runtime.Effects
import support.UiSupport
import ui.ModifierChain
import vector.VectorImage

data class TextStyle(val fontSize: Long, val fontWeight: FontWeight?)

class Typography(@JvmField val title: TextStyle) {
    companion object {
        @JvmField val LOCAL = staticCompositionLocalOf { Typography(TextStyle(UiSupport.sp(20), FontWeights.BOLD)) }
    }
}

object Texts {
    /**
     * The Material Text uses the font size, weight, style, line height, overflow and line limits
     * to lay out its text, but this stub ignores all of them and passes only the text and colour
     * to the node.
     */
    @JvmStatic
    fun text(
        text: String, modifier: ModifierChain?, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: FontWeight?,
        fontFamily: Any?, letterSpacing: Long, textDecoration: Any?, textAlign: Any?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: TextStyle?, composer: Composer,
        changed: Int, changed1: Int, default: Int
    ) {
        composer.startRestartGroup(-1876052810)
        NodeOps.emit(composer, "Text", modifier, {
            Effects.set(composer, text, NodeOps.setText)
            Effects.set(composer, color, NodeOps.setColor)
        })
        composer.endRestartGroup()?.updateScope { c, _ ->
            text(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign,
                lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, c, changed or 1, changed1, default)
        }
    }
}

object IconPainter {
    /**
     * If contentDescription is null, this stub records the image's name as the node's text, while
     * the Material Icon then sets no content description at all.
     */
    @JvmStatic
    fun icon(image: VectorImage, contentDescription: String?, modifier: ModifierChain?, tint: Long, composer: Composer, changed: Int, default: Int) {
        composer.startRestartGroup(-1441298150)
        NodeOps.emit(composer, "Icon", modifier, {
            Effects.set(composer, contentDescription ?: image.name, NodeOps.setText)
            Effects.set(composer, tint, NodeOps.setColor)
        })
        composer.endRestartGroup()?.updateScope { c, _ ->
            icon(image, contentDescription, modifier, tint, c, changed or 1, default)
        }
    }
}

object ProgressIndicators {
    /**
     * This stub keeps only the indicator colour and drops the track colour, stroke cap and gap
     * size, which the Material indicator draws with.
     */
    @JvmStatic
    fun circular(modifier: ModifierChain?, color: Long, trackColor: Long, strokeCap: Int, gapSize: Float, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1572372431)
        NodeOps.emit(composer, "Progress", modifier, { Effects.set(composer, color, NodeOps.setColor) })
        composer.endRestartGroup()?.updateScope { c, _ ->
            circular(modifier, color, trackColor, strokeCap, gapSize, c, changed or 1)
        }
    }
}

object Controls {
    @JvmStatic
    fun button(onClick: () -> Unit, modifier: ModifierChain?, enabled: Boolean, content: Function3<RowScope, Composer, Int, Any?>, composer: Composer, changed: Int) {
        composer.startRestartGroup(1289462518)
        NodeOps.emit(composer, "Button", modifier, {
            Effects.set(composer, onClick, NodeOps.setOnClick)
            Effects.set(composer, enabled, NodeOps.setEnabled)
        }) { content.invoke(RowScopeInstance, composer, 0) }
        composer.endRestartGroup()?.updateScope { c, _ -> button(onClick, modifier, enabled, content, c, changed or 1) }
    }

    @JvmStatic
    fun textField(value: String, onValueChange: (String) -> Unit, label: String, enabled: Boolean, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1230549432)
        NodeOps.emit(composer, "TextField", null, {
            Effects.set(composer, label, NodeOps.setText)
            Effects.set(composer, value, NodeOps.setValue)
            Effects.set(composer, onValueChange, NodeOps.setOnValueChange)
            Effects.set(composer, enabled, NodeOps.setEnabled)
        })
        composer.endRestartGroup()?.updateScope { c, _ -> textField(value, onValueChange, label, enabled, c, changed or 1) }
    }

    @JvmStatic
    fun switch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean, composer: Composer, changed: Int) {
        composer.startRestartGroup(1580463220)
        NodeOps.emit(composer, "Switch", null, {
            Effects.set(composer, if (checked) "on" else "off", NodeOps.setValue)
            Effects.set(composer, { onCheckedChange(!checked) }, NodeOps.setOnClick)
            Effects.set(composer, enabled, NodeOps.setEnabled)
        })
        composer.endRestartGroup()?.updateScope { c, _ -> switch(checked, onCheckedChange, enabled, c, changed or 1) }
    }
}
