/*
 * Stand-in for the Compose UI toolkit's FontWeight constants.
 */
package core

data class FontWeight(val weight: Int)

object FontWeights {
    @JvmField val REGULAR = FontWeight(400)
    @JvmField val EMPHASIS = FontWeight(600)
    @JvmField val BOLD = FontWeight(700)
}
