// Stand-in for the input-mask library's affinity strategy, so the app's code runs without that library.
package masks

import maskinput.MaskInput

/** How well a text fits a mask; a higher affinity is a better fit. */
enum class MatchMode {
    /** The whole text counts: each character kept in place scores +1, each dropped or inserted one -1. */
    WHOLE_STRING;

    fun calculateAffinityOfMask(mask: Mask, maskInput: MaskInput): Int = mask.format(maskInput).affinity
}
