// Stand-in for the input-mask library's custom slot notation, so the app's code runs without that library.
package maskinput

/** A custom slot: `character` inside [] in a mask accepts any of characterSet; an optional slot may stay empty. */
data class MaskSlot(val character: Char, val characterSet: String, val isOptional: Boolean)
