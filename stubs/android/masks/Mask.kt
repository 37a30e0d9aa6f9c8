// Stand-in for the input-mask library's Mask (formats a text against a mask such as "+7 ([000]) [000]-[00]-[00]"), so the app's code runs without that library.
package masks

import maskinput.MaskInput
import maskinput.MaskSlot

/**
 * Mask format: inside [] each character is a slot: 0 digit, 9 optional digit, A letter, a optional
 * letter, _ letter or digit, - optional letter or digit, … repeats the slot before it, or a custom
 * MaskSlot's character. Characters inside {} are fixed and go into the extracted value; characters
 * outside brackets are literals shown but not extracted. A backslash escapes the next character.
 */
open class Mask(format: String, private val slots: List<MaskSlot> = emptyList()) {

    class Token(
        val accepts: ((Char) -> Boolean)?,
        val char: Char = ' ',
        val optional: Boolean = false,
        val repeats: Boolean = false,
        val extracted: Boolean = false
    ) {
        val isSlot get() = accepts != null
    }

    data class Result(val maskInput: MaskInput, val extractedValue: String, val affinity: Int, val isComplete: Boolean)

    protected open val tokens: List<Token> = parse(format)

    /** The extracted value of the last text this mask formatted. */
    @Volatile
    protected var lastExtractedValue = ""

    fun extractedValue(): String = lastExtractedValue

    private fun parse(format: String): List<Token> {
        val tokens = mutableListOf<Token>()
        var inSlots = false
        var inFixed = false
        var escaped = false
        for (c in format) {
            when {
                escaped -> { tokens.add(Token(null, c, extracted = inSlots || inFixed)); escaped = false }
                c == '\\' -> escaped = true
                c == '[' && !inFixed -> inSlots = true
                c == ']' && inSlots -> inSlots = false
                c == '{' && !inSlots -> inFixed = true
                c == '}' && inFixed -> inFixed = false
                inFixed -> tokens.add(Token(null, c, extracted = true))
                inSlots && c == '…' -> tokens.lastOrNull()?.takeIf { it.isSlot }?.let {
                    tokens[tokens.size - 1] = Token(it.accepts, it.char, optional = true, repeats = true, extracted = true)
                }
                inSlots -> tokens.add(slotToken(c))
                else -> tokens.add(Token(null, c))
            }
        }
        return tokens
    }

    private fun slotToken(c: Char): Token {
        val custom = slots.firstOrNull { it.character == c }
        // A slot character that matches no custom MaskSlot and none of 0, 9, A, a, _ or - falls to
        // the last branch here and becomes a fixed, extracted character, unlike the input-mask
        // library, whose compiler rejects such a format with a format error.
        return when {
            custom != null -> Token({ it in custom.characterSet }, c, custom.isOptional, extracted = true)
            c == '0' || c == '9' -> Token(Char::isDigit, c, c == '9', extracted = true)
            c == 'A' || c == 'a' -> Token(Char::isLetter, c, c == 'a', extracted = true)
            c == '_' || c == '-' -> Token(Char::isLetterOrDigit, c, c == '-', extracted = true)
            else -> Token(null, c, extracted = true)
        }
    }

    open fun format(input: MaskInput): Result {
        val text = input.formattedText
        val caret = input.cursorPosition.coerceIn(0, text.length)
        val out = StringBuilder()
        val extracted = StringBuilder()
        var affinity = 0
        var newCaret = 0
        var t = 0
        var i = 0
        while (i < text.length && t < tokens.size) {
            val c = text[i]
            val token = tokens[t]
            if (token.isSlot) {
                when {
                    token.accepts!!(c) -> {
                        out.append(c); extracted.append(c); affinity++; i++
                        if (!token.repeats) t++
                    }
                    token.optional -> { t++; continue }
                    else -> { affinity--; i++ }
                }
            } else {
                out.append(token.char)
                if (token.extracted) extracted.append(token.char)
                if (c == token.char) { affinity++; i++ } else affinity--
                t++
            }
            if (i <= caret) newCaret = out.length
        }
        affinity -= text.length - i
        if (caret >= text.length) newCaret = out.length

        val mode = input.modeData
        if (mode is MaskInput.Mode.Typing && mode.formatOnFocusLost && caret >= text.length) {
            while (t < tokens.size && !tokens[t].isSlot) {
                out.append(tokens[t].char)
                if (tokens[t].extracted) extracted.append(tokens[t].char)
                t++
            }
            newCaret = out.length
        }
        if (mode is MaskInput.Mode.Deletion && !mode.allowDeletionMask) {
            var end = out.length
            var back = t - 1
            while (end > 0 && back >= 0 && !tokens[back].isSlot && out[end - 1] == tokens[back].char) { end--; back-- }
            if (newCaret >= end) {
                out.setLength(end)
                newCaret = end
            }
        }
        val complete = tokens.drop(t).none { it.isSlot && !it.optional }
        lastExtractedValue = extracted.toString()
        return Result(MaskInput(out.toString(), newCaret, mode), lastExtractedValue, affinity, complete)
    }

    companion object {
        private val cache = HashMap<String, Mask>()

        fun create(format: String, slots: List<MaskSlot>): Mask =
            synchronized(cache) { cache.getOrPut(format + slots) { Mask(format, slots) } }
    }
}
