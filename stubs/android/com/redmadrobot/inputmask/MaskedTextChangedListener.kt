// Stand-in for the input-mask library's MaskedTextChangedListener (a small digit mask), so the app's code runs without that library.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the field as the user types. In the format, "[0]" is a required digit, "[9]" an optional
 * digit, and characters outside brackets are literals, e.g. "+7 ([000]) [000]-[00]-[00]".
 * An input character equal to the next literal is taken as that literal; other non-digits are dropped.
 */
open class MaskedTextChangedListener(
    format: String,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    /** Each slot is '0' (required digit) or '9' (optional digit); literals are kept as they are. */
    private class Token(val char: Char, val isSlot: Boolean)

    private val tokens = mutableListOf<Token>().apply {
        var inSlots = false
        for (c in format) when {
            c == '[' -> inSlots = true
            c == ']' -> inSlots = false
            inSlots -> add(Token(if (c == '9') '9' else '0', true))
            else -> add(Token(c, false))
        }
    }

    private var formatting = false

    /** The format with every slot shown as '0'. */
    fun placeholder() = tokens.joinToString("") { if (it.isSlot) "0" else it.char.toString() }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var filled = true
        var i = 0
        for (token in tokens) {
            while (token.isSlot && i < s.length && !s[i].isDigit()) i++
            if (i >= s.length) {
                if (token.isSlot && token.char == '0') filled = false
                continue
            }
            if (token.isSlot) {
                formatted.append(s[i]); extracted.append(s[i]); i++
            } else {
                formatted.append(token.char)
                if (s[i] == token.char) i++
            }
        }
        val text = formatted.toString()
        if (text != s.toString()) {
            formatting = true
            s.replace(0, s.length, text)
            formatting = false
            field.setSelection(s.length)
        }
        valueListener?.onTextChanged(filled, extracted.toString(), text)
    }

    companion object {
        @JvmStatic
        fun installOn(field: EditText, format: String, valueListener: ValueListener?) =
            MaskedTextChangedListener(format, field, valueListener).also { field.addTextChangedListener(it) }
    }
}
