/*
 * Stand-in for Compose's text field value (text with a packed selection range) and for the
 * composer call that stores a node's compound key hash.
 */
package textfield

import androidx.compose.runtime.Composer
import text.RichText

class OfferScreenText(val content: RichText, val selection: Long)

object Calls {
    /** Remembers [remembered] in the node's slot and applies [value] to the node through [setter]. */
    @JvmStatic
    fun <T> setKeyHash(remembered: Int, composer: Composer, value: Int, setter: (T, Any?) -> Unit) {
        composer.updateRememberedValue(remembered)
        composer.apply<Any?, T>(value, setter)
    }
}
