/*
 * Stand-in for Compose's text layout helper defaults.
 */
package textlayout

object LayoutHelpers {
    @JvmField val DEFAULT: Any = "default"
}
