/*
 * Stand-in for a font provider's font entry (FontsContractCompat.FontInfo): its weight and style.
 */
package fonts

class FontEntry(val weight: Int, val italic: Boolean)
