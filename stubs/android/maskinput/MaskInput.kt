// Stand-in for the input-mask library's input/caret model (text, caret position, typing or deletion), so the app's code runs without that library.
package maskinput

/** A text with its caret. As a mask's result, formattedText is the masked text and cursorPosition the caret in it. */
data class MaskInput(val formattedText: String, val cursorPosition: Int, val modeData: Mode) {

    sealed class Mode {
        /** formatOnFocusLost: with the caret at the end, the literals that follow the input are appended. */
        data class Typing(val formatOnFocusLost: Boolean) : Mode()

        /** allowDeletionMask: the literals at the end stay; otherwise they go with the caret at the end, so a deletion is not undone. */
        data class Deletion(val allowDeletionMask: Boolean) : Mode()
    }
}
