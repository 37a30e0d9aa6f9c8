/*
 * Editing helpers for text fields: a decimal input normalizer run on each change, clearing a
 * TextInputLayout error once the user edits, and setting text without firing a given watcher.
 */
package app.ui.util

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewParent
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Edits the Editable in place, pushes it back into the view after each change and moves the cursor
 * to the end. An empty input is returned untouched.
 */
fun Editable.formatDecimalInput(view: TextInputEditText, isBackspace: Boolean): Editable {
    if (this.length > 0) {
        when (this[0]) {
            '.' -> {
                // A leading dot gets a zero, so ".5" becomes "0.5".
                this.insert(0, "0")
                view.setText(this)
            }
            '0' -> {
                // A lone typed "0" becomes "0.", so its length is 2 and the backspace branch below
                // is skipped. Erasing back to a lone "0" clears the field instead.
                if (this.length == 1 && !isBackspace) {
                    this.append('.')
                    view.setText(this)
                }

                if (isBackspace && this.length == 1)
                    view.setText(this.delete(this.length - 1, this.length))
            }
            else -> {
                // ignore
            }
        }

        // Allow a single dot and at most three digits after it
        var c: Char
        var count = 0
        var isAfterDot = false
        var digitsAfterDot = 0
        for (i in 0 until this.length) {
            c = this[i]
            when (c) {
                '.' -> {
                    isAfterDot = true
                    count++
                }
                else -> {
                    // ignore
                }
            }
            if (isAfterDot && c != '.')
                digitsAfterDot++
        }
        // Each check drops only the last character, so "1.2." becomes "1.2" and "1.2345" (four
        // digits after the dot) becomes "1.234".
        if (count > 1) {
            view.setText(this.delete(this.length - 1, this.length))
        }
        if (digitsAfterDot > 3) {
            view.setText(this.delete(this.length - 1, this.length))
        }

        view.setSelection(this.length)
    }
    return this
}

fun EditText.clearErrorOnChange() {
    // The listener is registered only if a TextInputLayout is found. It then clears a shown error
    // after each change.
    findTextInputLayout(this.parent, 5)?.let { layout ->
        this.addAfterTextChangedListener { _ ->
            if (layout.error != null) {
                layout.error = null
            }
        }
    }
}

/**
 * Tests the parent of the given view, so the search starts two levels above the EditText. With
 * depth 5 it checks up to six ancestors before returning null.
 */
fun EditText.findTextInputLayout(view: ViewParent, depth: Int): TextInputLayout? = when {
    view.parent is TextInputLayout -> view.parent as TextInputLayout
    depth > 0 -> view.parent?.let { findTextInputLayout(it, depth - 1) }
    else -> null
}

fun EditText.setTextWithoutWatcher(text: String, watcher: TextWatcher) {
    // The watcher is removed before setText and added back after, so it sees none of this change.
    removeTextChangedListener(watcher)
    setText(text)
    addTextChangedListener(watcher)
}
