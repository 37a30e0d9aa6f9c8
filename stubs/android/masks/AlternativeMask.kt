// Stand-in for the input-mask library's right-to-left mask, so the app's code runs without that library.
package masks

import maskinput.MaskInput
import maskinput.MaskSlot

/** A mask filled from the end of the text backwards (e.g. amounts whose digits are typed from the right). */
class AlternativeMask(format: String, slots: List<MaskSlot> = emptyList()) : Mask(format, slots) {

    override val tokens: List<Token> = super.tokens.reversed()

    override fun format(input: MaskInput): Result {
        val text = input.formattedText
        val reversed = MaskInput(text.reversed(), text.length - input.cursorPosition.coerceIn(0, text.length), input.modeData)
        val result = super.format(reversed)
        val out = result.maskInput.formattedText
        return result.copy(
            maskInput = MaskInput(out.reversed(), out.length - result.maskInput.cursorPosition, input.modeData),
            extractedValue = result.extractedValue.reversed()
        ).also { lastExtractedValue = it.extractedValue }
    }

    companion object {
        private val cache = HashMap<String, AlternativeMask>()

        fun create(format: String, slots: List<MaskSlot>): AlternativeMask =
            synchronized(cache) { cache.getOrPut(format + slots) { AlternativeMask(format, slots) } }
    }
}
