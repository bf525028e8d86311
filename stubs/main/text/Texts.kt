/*
 * Stand-in for Compose's AnnotatedString and TextRange: plain text and a range packed as two ints,
 * start in the high half and end in the low half.
 */
package text

class RichText(val text: String) : CharSequence by text {
    override fun subSequence(startIndex: Int, endIndex: Int) = RichText(text.substring(startIndex, endIndex))

    override fun toString() = text
}

object TextRanges {
    @JvmStatic
    fun start(range: Long): Int = (range shr 32).toInt()

    @JvmStatic
    fun end(range: Long): Int = range.toInt()
}
