/*
 * Stand-in for the Compose foundation's fill and weight modifier elements, as plain values.
 */
package androidx.compose.foundation.layout

import ui.ModifierChain

data class FillElement(val direction: String) : ModifierChain

data class LayoutWeightElement(val weight: Float, val fill: Boolean) : ModifierChain
